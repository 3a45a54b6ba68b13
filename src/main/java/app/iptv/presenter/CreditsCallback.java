/*
 * Retrofit callback for the credits request. It hands the result to the view inside the
 * presenter's post, so the view is updated on the main thread.
 */
package app.iptv.presenter;

import app.iptv.data.response.CastResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The credits answer goes to onCastLoaded; a failure passes null (the screen shows N/A). */
public class CreditsCallback implements Callback<CastResponse> {
    private final MovieDetailsPresenter presenter;

    public CreditsCallback(MovieDetailsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Call<CastResponse> call, Response<CastResponse> response) {
        // A non-2xx answer still arrives here with a null body(), so the view gets null just as on
        // failure.
        presenter.post(() -> presenter.getView().onCastLoaded(response.body()));
    }

    @Override
    public void onFailure(Call<CastResponse> call, Throwable t) {
        presenter.post(() -> presenter.getView().onCastLoaded(null));
    }
}
