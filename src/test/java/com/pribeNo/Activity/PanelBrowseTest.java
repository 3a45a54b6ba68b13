/*
 * Runs each test against a fresh local stub panel from PanelFixture. setUp logs user 1 in as alice
 * and runs ImportApiContentActivity until it finishes; only then are the Movies, Series, series
 * info, episode and Live TV screens built over the imported data. Screens are chained by building
 * each activity from the intent the previous one started. Slow loads are polled for or the main
 * looper is advanced. Favourites are read back through ApiClient.getFavourites, and recently
 * watched through ContentStore.getRecentCount for user 1.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeNo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.CategoryAdapter;
import app.adapter2.EpisodeAdapter;
import app.iptv.data.local.ApiClient;
import app.iptv.model.CategoryItem;
import app.model.db.ContentStore;
import app.stub.PanelFixture;
import app.stub.PanelServer;
import com.pribeNo.exoplayer.EXOPlayerMoviesActivity;

/** A panel profile's imported content in Movies, Series and Live TV, its favourites and recently watched. */
@RunWith(RobolectricTestRunner.class)
public class PanelBrowseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private PanelServer panel;

    @Before
    public void setUp() throws Exception {
        // A new stub panel for each test; the logged-in profile points at its url().
        panel = PanelFixture.startPanel();
        PanelFixture.loggedIn(context, panel.url(), "alice", "secret1", 1);
        ImportApiContentActivity importer = Robolectric.buildActivity(ImportApiContentActivity.class).setup().get();
        // Every test expects the import to be done before any screen loads, so setUp waits until
        // the importer finishes.
        assertTrue(PanelFixture.await(importer::isFinishing));
    }

    @After
    public void tearDown() {
        // Stops this test's stub; the next setUp starts its own.
        panel.stop();
    }

    /**
     * Lays out the list at 1080 by 4000 so the requested view holder is bound; without that,
     * findViewHolderForAdapterPosition returns null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text with id textId from each row in adapter order, laying the list out again for
     * each one, and returns a list string such as "[Lost Reel]".
     */
    private static String names(RecyclerView list, int textId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return names.toString();
    }

    /** A panel category's series list, once its loader (posted 1 s on) has run. */
    static SeriesActivitNewFlowSubCat open(Intent intent) {
        SeriesActivitNewFlowSubCat activity = Robolectric.buildActivity(SeriesActivitNewFlowSubCat.class, intent).setup().visible().get();
        // Advancing the main looper by 2 s runs every task posted up to then, the delayed loader
        // included, before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void moviesShowThePanelCategoriesMoviesAndDetails() throws Exception {
        MoviesActivity activity = Robolectric.buildActivity(MoviesActivity.class).setup().visible().get();
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view);
        // The grid adapter is polled for, since the categories are not yet shown when setup()
        // returns.
        assertTrue(PanelFixture.await(() -> grid.getAdapter() != null));
        List<String> rows = new ArrayList<>();
        for (CategoryItem item : ((CategoryAdapter) grid.getAdapter()).displayList) {
            rows.add(item.categoryName + ":" + item.categoryId);
        }
        // The movie without a category is the "-3" row.
        assertEquals("[All:0, Favourites:-1, Recently watched:-4, Drama:10, Comedy:11, Uncategorized:-3]", rows.toString());

        // Position 5 is Uncategorized; its panel lists the one movie without a category.
        row(grid, 5).performClick();
        RecyclerView movies = activity.findViewById(R.id.rv_vod_movies);
        assertEquals("[Lost Reel]", names(movies, R.id.tv_movie_name));
        // Position 3, Drama (id 10), replaces the panel's list with its two movies, in that order.
        row(grid, 3).performClick();
        assertEquals("[The Long Road, Quiet Harbour]", names(movies, R.id.tv_movie_name));

        // The details screen reads what the panel gives for the movie, and keeps its favourite.
        row(movies, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The details intent carries the panel stream id as a string: 201 for The Long Road, the
        // first Drama movie.
        assertEquals("201", next.getStringExtra("Stream Id"));
        ViewDetailsActivity details = Robolectric.buildActivity(ViewDetailsActivity.class, next).setup().visible().get();
        // The plot arrives from the panel after the screen starts, so it is polled for.
        assertTrue(PanelFixture.await(() -> "A journey across the country.".equals(details.getPlot())));
        // favmovieCL toggles: the first tap stores one vod favourite for stream 201 in category
        // "10" for user 1, and the second removes it.
        details.findViewById(R.id.favmovieCL).performClick();
        assertEquals(1, new ApiClient(context).getFavourites(201, "10", "vod", 1).size());
        details.findViewById(R.id.favmovieCL).performClick();
        assertEquals(0, new ApiClient(context).getFavourites(201, "10", "vod", 1).size());
    }

    @Test
    public void seriesShowThePanelCategoriesAndTheirSeries() throws Exception {
        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class).setup().visible().get();
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view);
        assertTrue(PanelFixture.await(() -> grid.getAdapter() != null));
        // The series without a category is the "-5" row.
        assertEquals("[All, Favourites, Recently watched, Crime, Mystery, Uncategorized]", names(grid, R.id.tv_movie_category_name));

        // Series rows are tapped on rl_outer; Crime at position 3 opens SeriesActivitNewFlowSubCat
        // with its one series.
        row(grid, 3).findViewById(R.id.rl_outer).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesActivitNewFlowSubCat.class.getName(), next.getComponent().getClassName());
        SeriesActivitNewFlowSubCat crime = open(next);
        RecyclerView crimeList = crime.findViewById(R.id.my_recycler_view);
        assertEquals(1, crimeList.getAdapter().getItemCount());

        // The series info screen gets what the panel gives for the series, and keeps its heart.
        row(crimeList, 0).findViewById(R.id.ll_menu).performClick();
        Intent info = shadowOf(crime).getNextStartedActivity();
        // The info intent already carries the series plot and director as extras.
        assertEquals("Two detectives work the night shift.", info.getStringExtra("series_plot"));
        assertEquals("C. Director", info.getStringExtra("series_director"));
        SeriesInfoActivity seriesInfo = Robolectric.buildActivity(SeriesInfoActivity.class, info).setup().visible().get();
        // Its seasons and episodes are the panel's (get_series_info), and an episode plays from the panel.
        assertTrue(PanelFixture.await(() -> EpisodeAdapter.episodesOf(context, "Night Watch").size() == 2));
        // The season button opens SeasonsActivitiy, which lists Night Watch's single season.
        seriesInfo.findViewById(R.id.seasonCL).performClick();
        SeasonsActivitiy seasons = Robolectric.buildActivity(SeasonsActivitiy.class, shadowOf(seriesInfo).getNextStartedActivity()).setup().get();
        assertEquals(1, ((ListView) seasons.findViewById(R.id.lv_seasons)).getAdapter().getCount());
        // Cached episodes are titled "series - SxxEyy - name", and the pilot keeps the panel's
        // episode id 3011.
        EpisodeAdapter.Episode pilot = EpisodeAdapter.episodesOf(context, "Night Watch").get(0);
        assertEquals("Night Watch - S01E01 - Pilot", pilot.title);
        assertEquals(3011, pilot.id);
        // The info screen's heart stores a series favourite for 301 in category "20"; the
        // Favourites row (position 1) then lists that one series.
        seriesInfo.findViewById(R.id.favseriesCL).performClick();
        assertEquals(1, new ApiClient(context).getFavourites(301, "20", "series", 1).size());
        row(grid, 1).findViewById(R.id.rl_outer).performClick();
        SeriesActivitNewFlowSubCat favourites = open(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, ((RecyclerView) favourites.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());

        // Position 5, Uncategorized, lists the one series that has no category.
        row(grid, 5).findViewById(R.id.rl_outer).performClick();
        SeriesActivitNewFlowSubCat uncategorized = open(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, ((RecyclerView) uncategorized.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
    }

    /** The info screen of the first series under a row of the Series screen, as taps open it; it caches that series' episodes. */
    private static SeriesInfoActivity seriesInfo(int categoryRow) throws Exception {
        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class).setup().visible().get();
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view);
        assertTrue(PanelFixture.await(() -> grid.getAdapter() != null));
        // Row 3 is Crime (Night Watch) and row 4 is Mystery (Harbour Lights).
        row(grid, categoryRow).findViewById(R.id.rl_outer).performClick();
        SeriesActivitNewFlowSubCat list = open(shadowOf(activity).getNextStartedActivity());
        row(list.findViewById(R.id.my_recycler_view), 0).findViewById(R.id.ll_menu).performClick();
        return Robolectric.buildActivity(SeriesInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
    }

    /** The episodes screen of "Harbour Lights" (the Mystery row). */
    private EpisodeDetailActivity harbourEpisodes() throws Exception {
        SeriesInfoActivity info = seriesInfo(4);
        // Harbour Lights has three episodes; the episode button is pressed only once all three are
        // cached.
        assertTrue(PanelFixture.await(() -> EpisodeAdapter.episodesOf(context, "Harbour Lights").size() == 3));
        info.findViewById(R.id.episodeCL).performClick();
        return Robolectric.buildActivity(EpisodeDetailActivity.class, shadowOf(info).getNextStartedActivity()).setup().visible().get();
    }

    /** Plays the episode of that row and lets the player record it as recently watched. */
    private static View play(EpisodeDetailActivity episodes, int position) {
        // The tapped row is returned so callers can act on the same episode again, as the menu
        // test does.
        View episode = row(episodes.findViewById(R.id.my_recycler_view), position);
        episode.performClick();
        Robolectric.buildActivity(EXOPlayerMoviesActivity.class, shadowOf(episodes).getNextStartedActivity()).setup();
        return episode;
    }

    @Test
    public void seriesWithACoverShowsItsInfoAndOneOfItsBackdrops() throws Exception {
        SeriesInfoActivity info = seriesInfo(4);
        assertEquals("Harbour Lights", ((TextView) info.findViewById(R.id.seriesNameTv)).getText().toString());
        // The backdrop is picked from the series' two images, so either URL is accepted.
        assertTrue(Arrays.asList("http://127.0.0.1:9/harbour1.jpg", "http://127.0.0.1:9/harbour2.jpg").contains(info.getBackdropUrl()));
    }

    @Test
    public void eachSeriesKeepsItsOwnEpisodes() throws Exception {
        seriesInfo(3);
        assertTrue(PanelFixture.await(() -> EpisodeAdapter.episodesOf(context, "Night Watch").size() == 2));
        seriesInfo(4);
        assertTrue(PanelFixture.await(() -> EpisodeAdapter.episodesOf(context, "Harbour Lights").size() == 3));
        // Loading Harbour Lights later must leave Night Watch's two cached episodes in place.
        assertEquals(2, EpisodeAdapter.episodesOf(context, "Night Watch").size());
    }

    @Test
    public void playedEpisodeListsItsSeriesUnderRecentlyWatched() throws Exception {
        play(harbourEpisodes(), 1);
        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class).setup().visible().get();
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view);
        assertTrue(PanelFixture.await(() -> grid.getAdapter() != null));
        // Position 2 is Recently watched; one played episode counts as one series there.
        assertEquals("1", ((TextView) row(grid, 2).findViewById(R.id.tv_sub_cat_count)).getText().toString());
        row(grid, 2).findViewById(R.id.rl_outer).performClick();
        SeriesActivitNewFlowSubCat recent = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("Harbour Lights", recent.getSeriesAdapter().items.get(0).name);
        // The delete-all item is visible only for this recently watched list; its confirmation
        // popup is sortPopup, whose bt_start_recording button confirms.
        assertTrue(((Toolbar) recent.findViewById(R.id.toolbar)).getMenu().findItem(R.id.nav_delete_all).isVisible());
        shadowOf(recent).clickMenuItem(R.id.nav_delete_all);
        recent.sortPopup.getContentView().findViewById(R.id.bt_start_recording).performClick();
        // Confirming clears both the stored recent entries for user 1 and the list on screen.
        assertEquals(0, new ContentStore(context).getRecentCount(1));
        assertEquals(0, recent.getSeriesAdapter().getItemCount());
    }

    @Test
    public void episodeMenuActsOnItsOwnEpisode() throws Exception {
        // Position 1 is the second episode, Storm; it is played first so the delete item has a
        // recent entry to remove.
        View storm = play(harbourEpisodes(), 1);
        storm.performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(R.id.nav_details, 0);
        // The details item shows a dialog titled with this episode's own full title, not another
        // row's.
        assertEquals("Harbour Lights - S01E02 - Storm", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Deleting asks in a popup; confirming removes the only recent entry, so the count falls
        // to 0.
        menu.getMenu().performIdentifierAction(R.id.iv_delete, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_start_recording).performClick();
        assertEquals(0, new ContentStore(context).getRecentCount(1));
    }

    @Test
    public void liveTvListsThePanelChannelsAndKeepsTheirFavourites() throws Exception {
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.lv_live_channels);
        // The three panel channels are listed; getView with a null convertView builds a fresh row.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Morning News", ((TextView) first.findViewById(R.id.list_view)).getText().toString());

        // Tapping the heart stores channel 101 in category "1" as a live favourite for user 1.
        first.findViewById(R.id.iv_favourite).performClick();
        assertEquals(1, new ApiClient(context).getFavourites(101, "1", "live", 1).size());
        View favourite = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, favourite.findViewById(R.id.iv_favourite).getVisibility());
        // Reusing the favourite's row for position 1, a channel that is not a favourite, must
        // reset its heart to ic_empty_heart_live; getCreatedFromResId names the resource the
        // drawable came from.
        list.getAdapter().getView(1, favourite, list);
        assertEquals(R.drawable.ic_empty_heart_live, shadowOf(((ImageView) favourite.findViewById(R.id.iv_favourite)).getDrawable()).getCreatedFromResId());
    }
}
