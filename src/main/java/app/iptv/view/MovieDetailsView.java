/*
 * Callback contract a details screen implements to get the movie database's results: each kind of
 * answer has its own method, with further calls to reset, to end progress with a message, or to
 * report no data.
 */
package app.iptv.view;

import app.iptv.data.response.CastResponse;
import app.iptv.data.response.GenreDurationResponse;
import app.iptv.data.response.MovieDetailsResponse;
import app.iptv.data.response.TrailerResponse;

/** The screen that shows the movie database's answers. */
public interface MovieDetailsView {
    void onReset();

    void onMovieDetails(MovieDetailsResponse movieDetailsResponse);

    void onTrailerLoaded(TrailerResponse trailerResponse);

    void onCastLoaded(CastResponse castResponse);

    void onGenreAndDuration(GenreDurationResponse genreDurationResponse);

    void hideProgress(String message);

    void onNoData();
}
