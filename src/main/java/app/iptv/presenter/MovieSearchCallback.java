/*
 * Retrofit callback for the search request. On success it hides progress and delivers the parsed
 * results. On failure it passes the error text to hideProgress and reports that no data was found.
 */
package app.iptv.presenter;

import app.iptv.data.response.MovieDetailsResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The search answer: hides the progress and hands the results (null body if not 2xx) to the view. */
public class MovieSearchCallback implements Callback<MovieDetailsResponse> {
    private final MovieDetailsPresenter presenter;

    public MovieSearchCallback(MovieDetailsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Call<MovieDetailsResponse> call, Response<MovieDetailsResponse> response) {
        presenter.post(() -> {
            // Both calls share one posted runnable, so progress is always hidden before the
            // results reach the view.
            presenter.getView().hideProgress(null);
            presenter.getView().onMovieDetails(response.body());
        });
    }

    @Override
    public void onFailure(Call<MovieDetailsResponse> call, Throwable t) {
        presenter.post(() -> {
            // The exception message becomes the progress text, possibly null, and onNoData takes
            // the place of onMovieDetails.
            presenter.getView().hideProgress(t.getMessage());
            presenter.getView().onNoData();
        });
    }
}
