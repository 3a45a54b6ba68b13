/*
 * Drives SeriesInfoActivity through Robolectric with intents built by info, after login from
 * SeriesTestData has stored a playlist profile for USER. Each test either reads the views the
 * screen fills from its extras, or clicks a tile and follows the captured intent into the next
 * screen (YouTubePlayerActivity, SeasonsActivitiy, EpisodeDetailActivity) by building that
 * activity from it. Only the season and episode tests call playlist first, because those screens
 * list the rows it inserts; the detail, favourite and popup tests work from the extras alone.
 */
package com.pribeNo.Activity;

import com.pribeNo.R;
import static com.pribeNo.Activity.SeriesTestData.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.iptv.data.local.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class SeriesInfoActivityTest {

    /**
     * Every extra is passed as a string, and only the trailer varies, so tests can reach the cases
     * they check: an id opens the player, an empty string hides the tile, and null gives a note
     * popup on click. The series id "1" and category "DRAMA" are the keys favouriteToggles later
     * queries favourites by.
     */
    private static Intent info(String trailer) {
        return new Intent(app(), SeriesInfoActivity.class)
                .putExtra("series_name", "Show A").putExtra("series_seriesID", "1")
                .putExtra("series_categoryId", "DRAMA").putExtra("series_num", "1")
                .putExtra("series_plot", "Two friends.").putExtra("series_rating", "8")
                .putExtra("series_director", "Jane Doe").putExtra("series_genre", "Drama")
                .putExtra("series_releaseDate", "2020-01-01").putExtra("series_cover", "")
                .putExtra("series_youtube_trailer", trailer);
    }

    /**
     * The cast is unchecked, so the id must name a TextView in the current layout; an unknown id
     * returns null and fails on getText with a NullPointerException.
     */
    private static String text(SeriesInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSeriesDetails() {
        login("m3u");
        SeriesInfoActivity activity = Robolectric.buildActivity(SeriesInfoActivity.class, info("abc")).setup().get();
        assertEquals("Show A", text(activity, R.id.seriesNameTv));
        assertEquals("Two friends.", text(activity, R.id.tv_series_info));
        // The extra rating "8" is expected as 4.0 on the bar, so the screen halves the rating; the
        // 0.01 delta absorbs float rounding.
        assertEquals(4.0f, ((RatingBar) activity.findViewById(R.id.rating)).getRating(), 0.01);
        // Labels come from resources and are joined to the extra's value by one space, so the
        // check holds whatever the resource text is.
        assertEquals(activity.getString(R.string.genre) + " Drama", text(activity, R.id.tv_genre_info1));
        assertEquals(activity.getString(R.string.diected_by) + " Jane Doe", text(activity, R.id.tv_director_info));
        assertEquals(activity.getString(R.string.release_date) + " 2020-01-01", text(activity, R.id.tv_release_date_info));
    }

    @Test
    public void favouriteToggles() {
        login("m3u");
        SeriesInfoActivity activity = Robolectric.buildActivity(SeriesInfoActivity.class, info("")).setup().get();
        // A separate ApiClient on the application context reads what the click stored; the query
        // keys (1, "DRAMA", "series", USER) match the extras from info.
        ApiClient favourites = new ApiClient(app());
        activity.findViewById(R.id.favseriesCL).performClick();
        assertEquals(1, favourites.getFavourites(1, "DRAMA", "series", USER).size());
        assertEquals(activity.getString(R.string.add_to_favourite), text(activity, R.id.favTV));
        // A second click on the same tile removes the row again, so the count falls from 1 back to
        // 0.
        activity.findViewById(R.id.favseriesCL).performClick();
        assertEquals(0, favourites.getFavourites(1, "DRAMA", "series", USER).size());
    }

    @Test
    public void trailerOpensThePlayerStandInWithItsId() {
        login("m3u");
        SeriesInfoActivity activity = Robolectric.buildActivity(SeriesInfoActivity.class, info("abc")).setup().get();
        activity.findViewById(R.id.trailerCL).performClick();
        // getNextStartedActivity pops the intent the click started; if nothing started it is null
        // and the next line fails.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("abc", next.getStringExtra("you_tube_trailer"));
        // The player is built from the captured intent, so the id reaches it exactly as the click
        // packed it; its label is trailer_id formatted with that id.
        YouTubePlayerActivity player = Robolectric.buildActivity(YouTubePlayerActivity.class, next).setup().get();
        assertEquals(player.getString(R.string.trailer_id, "abc"), ((TextView) player.findViewById(R.id.tv_trailer_id)).getText().toString());
    }

    /** The no-trailer note and the plot and genre read-more popups open over the screen and close. */
    @Test
    public void popupsShowAndClose() {
        login("m3u");
        // visible() is added here so the activity has a shown window for the popup windows the
        // clicks open.
        SeriesInfoActivity activity = Robolectric.buildActivity(SeriesInfoActivity.class, info(null)).setup().visible().get();
        activity.findViewById(R.id.trailerCL).performClick();
        // With a null trailer the click opens a popup instead of starting an activity; the note
        // sits in the popup's view with id et_password.
        assertEquals("Series trailer is not available", ((TextView) activity.getPopupWindow().getContentView().findViewById(R.id.et_password)).getText().toString());
        int[] ids = {R.id.tv_readmore, R.id.tv_readmore_genre};
        String[] texts = {"Two friends.", "Drama"};
        // Index 0 is the plot read-more, expected to show the plot extra; index 1 is the genre
        // read-more, showing the genre extra; the same index picks which popup view to read.
        for (int i = 0; i < 2; i++) {
            // The handler chooses its branch by the clicked view's id, so a bare View given that
            // id reaches the branch without the real read-more view being tapped.
            View tap = new View(activity);
            tap.setId(ids[i]);
            activity.onClick(tap);
            // The popup is fetched again on each pass, since each click replaces the one
            // getPopupWindow returns.
            View popup = activity.getPopupWindow().getContentView();
            assertEquals(texts[i], ((TextView) popup.findViewById(i == 0 ? R.id.tv_casts_info_popup : R.id.tv_genre_info_popup)).getText().toString());
            popup.findViewById(R.id.bt_close).performClick();
            // Closing is checked inside the loop so each popup is shown to close by its own
            // bt_close button before the next opens.
            assertEquals(false, activity.getPopupWindow().isShowing());
        }
    }

    @Test
    public void noTrailerHidesItsTile() {
        login("m3u");
        SeriesInfoActivity activity = Robolectric.buildActivity(SeriesInfoActivity.class, info("")).setup().get();
        // An empty trailer id hides the tile as GONE, not merely INVISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.trailerCL).getVisibility());
    }

    @Test
    public void seasonsListTheSeasonsAndOpenTheirEpisodes() {
        login("m3u");
        playlist();
        SeriesInfoActivity activity = Robolectric.buildActivity(SeriesInfoActivity.class, info("")).setup().get();
        activity.findViewById(R.id.seasonCL).performClick();
        Intent seasonsIntent = Shadows.shadowOf(activity).getNextStartedActivity();
        SeasonsActivitiy seasons = Robolectric.buildActivity(SeasonsActivitiy.class, seasonsIntent).setup().get();
        ListView list = seasons.findViewById(R.id.lv_seasons);
        // Show A has episodes in seasons 1 and 2, giving two items; item 1 is the second season,
        // labelled through the season_number format with 2.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(seasons.getString(R.string.season_number, 2), list.getAdapter().getItem(1));
        // Clicking position 1 starts the episode list with season 2, one more than the position in
        // this case.
        Shadows.shadowOf(list).performItemClick(1);
        Intent episodesIntent = Shadows.shadowOf(seasons).getNextStartedActivity();
        assertEquals(2, episodesIntent.getIntExtra("season", -1));
        EpisodeDetailActivity episodes = Robolectric.buildActivity(EpisodeDetailActivity.class, episodesIntent).setup().get();
        // Only one inserted row, "Show A S02 E01", belongs to season 2, so the adapter holds a
        // single episode.
        assertEquals(1, episodes.getAdapter().getItemCount());
        assertEquals("Show A S02 E01", episodes.getAdapter().getEpisodes().get(0).title);
    }

    @Test
    public void episodesOpenWithTheSeries() {
        login("m3u");
        playlist();
        SeriesInfoActivity activity = Robolectric.buildActivity(SeriesInfoActivity.class, info("")).setup().get();
        activity.findViewById(R.id.episodeCL).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EpisodeDetailActivity.class.getName(), next.getComponent().getClassName());
        EpisodeDetailActivity episodes = Robolectric.buildActivity(EpisodeDetailActivity.class, next).setup().get();
        // DRAMA holds five rows: four series entries and one movie; the count of 3 means only Show
        // A's three episodes are listed, leaving out Show B and the movie.
        assertEquals(3, episodes.getAdapter().getItemCount());
    }
}
