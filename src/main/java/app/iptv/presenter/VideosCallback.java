/*
 * Retrofit callback for the videos request. It forwards the trailer list to the view through the
 * presenter's main-thread post, and a failed request forwards null.
 */
package app.iptv.presenter;

import app.iptv.data.response.TrailerResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The videos answer goes to onTrailerLoaded; a failure passes null (no trailer). */
public class VideosCallback implements Callback<TrailerResponse> {
    private final MovieDetailsPresenter presenter;

    public VideosCallback(MovieDetailsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Call<TrailerResponse> call, Response<TrailerResponse> response) {
        // A non-2xx status also reaches this method, with a null body(), so the view receives null
        // here too.
        presenter.post(() -> presenter.getView().onTrailerLoaded(response.body()));
    }

    @Override
    public void onFailure(Call<TrailerResponse> call, Throwable t) {
        presenter.post(() -> presenter.getView().onTrailerLoaded(null));
    }
}
