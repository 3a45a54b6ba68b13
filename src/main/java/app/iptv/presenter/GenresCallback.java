/*
 * Retrofit callback for the details request. It sends the genres and runtime answer to the view
 * through the presenter's post, so the view only ever runs on the main thread.
 */
package app.iptv.presenter;

import app.iptv.data.response.GenreDurationResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The details answer (genres, runtime) goes to onGenreAndDuration; a failure passes null. */
public class GenresCallback implements Callback<GenreDurationResponse> {
    private final MovieDetailsPresenter presenter;

    public GenresCallback(MovieDetailsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Call<GenreDurationResponse> call, Response<GenreDurationResponse> response) {
        // Retrofit calls onResponse for every HTTP status, and body() is null when the status is
        // not 2xx. The view therefore must accept null here as well.
        presenter.post(() -> presenter.getView().onGenreAndDuration(response.body()));
    }

    @Override
    public void onFailure(Call<GenreDurationResponse> call, Throwable t) {
        presenter.post(() -> presenter.getView().onGenreAndDuration(null));
    }
}
