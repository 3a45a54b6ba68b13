package app.iptv.callback;

import app.iptv.model.response.MovieResponse;

/** What StreamReporter tells the movie details screen while it fetches the panel's movie info. */
public interface MovieInfoCallback {
    void onLoadStart();

    void onMessage(String message);

    void onInfoLoaded(MovieResponse response);

    void onFinish();

    void onError(String message);
}
