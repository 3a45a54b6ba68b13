/*
 * Drives MoviesActivity under Robolectric against a playlist (m3u) profile seeded in shared
 * preferences and LocalDatabase. It checks the category grid and its counts, then search, sort,
 * hiding, the movie panel, the options menu and recently watched. setUp writes the profile first
 * and then categories and entries with user_id_referred 1, so every activity built later by
 * start() or buildActivity reads that data. The fixture holds four movies: Heat and Alien in
 * Action, Amelie in Drama, and Loose with no group, plus one non-movie entry in News. In every
 * listing asserted here, positions 0 to 2 are the All, Favourites and Recently watched rows, so
 * position 3 is the first real category.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import com.pribeNo.exoplayer.EXOPlayerMoviesActivity;

import app.adapter.CategoryAdapter;
import app.iptv.model.CategoryItem;
import app.model.db.LocalDatabase;
import com.pribeNo.R;
import app.stub.PanelFixture;

@RunWith(RobolectricTestRunner.class)
public class MoviesActivityTest {
    /**
     * Robolectric's application context; rows and preferences written through it stay in place for
     * every activity built within one test.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        playlistProfile(context);
        SQLiteDatabase db = new LocalDatabase(context).getWritableDatabase();
        group(db, "A", "Action");
        group(db, "D", "Drama");
        // News ("L") gets no movie below, which is why no News row appears in any asserted grid.
        group(db, "L", "News");
        row(db, "1", "Heat", "movie", "A", "http://127.0.0.1/heat.mp4");
        row(db, "2", "Alien", "movie", "A", "http://127.0.0.1/alien.mp4");
        row(db, "3", "Amelie", "movie", "D", "http://127.0.0.1/amelie.mp4");
        // An empty group makes this entry the Uncategorized row with an empty id, asserted as
        // "Uncategorized::1".
        row(db, "4", "Loose", "movie", "", "http://127.0.0.1/loose.mp4");
        // stream_type "" marks this entry as not a movie, so it is left out of every count: All is
        // 4, not 5.
        row(db, "5", "News 24", "", "L", "http://127.0.0.1/news.ts");
    }

    /** A logged-in playlist (m3u) profile with user id 1. */
    static void playlistProfile(Context context) {
        // Mode 0 is MODE_PRIVATE, and commit() writes synchronously, so the values are in place
        // before any activity is built; userID 1 matches the user_id_referred written by group()
        // and row().
        context.getSharedPreferences("loginprefsmultiuser", 0).edit().putInt("userID", 1).putString("current_app_type", "m3u").commit();
        context.getSharedPreferences("loginPrefs", 0).edit().putString("username", "playlist").putString("password", "playlist").commit();
    }

    /**
     * Adds a category for user 1; a category is listed in the movie grid only when some movie
     * entry points at it, as the News group shows.
     */
    static void group(SQLiteDatabase db, String id, String name) {
        ContentValues values = new ContentValues();
        values.put("category_id", id);
        values.put("category_name", name);
        values.put("user_id_referred", 1);
        db.insert("iptv_m3u_categories", null, values);
    }

    /** A playlist entry as the import stores it; movies carry stream_type "movie". */
    static void row(SQLiteDatabase db, String num, String name, String type, String group, String url) {
        // The group is stored as both categoryID and category_name; num is what the details screen
        // later receives as its "num" extra, for example "2" for Alien.
        ContentValues values = new ContentValues();
        values.put("num", num);
        values.put("name", name);
        values.put("stream_type", type);
        values.put("stream_id", "");
        values.put("stream_icon", "");
        values.put("categoryID", group);
        values.put("category_name", group);
        values.put("container_extension", "");
        values.put("url", url);
        values.put("user_id_referred", 1);
        db.insert("iptv_live_streams_m3u_all", null, values);
    }

    /**
     * Builds, creates, resumes and shows the activity, then polls until the grid has an adapter;
     * the wrapping assertTrue fails the test if PanelFixture.await gives up.
     */
    private MoviesActivity start() throws InterruptedException {
        MoviesActivity activity = Robolectric.buildActivity(MoviesActivity.class).setup().visible().get();
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view);
        assertTrue(PanelFixture.await(() -> grid.getAdapter() != null));
        return activity;
    }

    /**
     * The grid adapter, whose displayList is the filtered and sorted list of rows the grid shows.
     */
    private static CategoryAdapter categories(MoviesActivity activity) {
        return (CategoryAdapter) ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getAdapter();
    }

    /**
     * Renders displayList as name:id:count entries through List.toString, for example
     * "[Action:A:2]", so a whole listing is compared in one assertion.
     */
    private static String rows(MoviesActivity activity) {
        List<String> rows = new ArrayList<>();
        for (CategoryItem item : categories(activity).displayList) {
            rows.add(item.categoryName + ":" + item.categoryId + ":" + item.count);
        }
        return rows.toString();
    }

    /**
     * Measures and lays out the list at 1080 by 4000 so the requested view holder is bound;
     * without a layout pass findViewHolderForAdapterPosition returns null and itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsMovieCategoriesWithSpecialRowsAndCounts() throws Exception {
        MoviesActivity activity = start();
        // Traced from setUp: All 4 (News 24 is not a movie), Action 2 (Heat, Alien), Drama 1,
        // Uncategorized 1 (Loose, empty id); Favourites -1 and Recently watched -4 start at 0. The
        // second check reads the bound row at position 3, Action, and finds the same 2 on screen.
        assertEquals("[All:0:4, Favourites:-1:0, Recently watched:-4:0, Action:A:2, Drama:D:1, Uncategorized::1]", rows(activity));
        assertEquals("2", ((TextView) row(activity.findViewById(R.id.my_recycler_view), 3).findViewById(R.id.tv_sub_cat_count)).getText().toString());
    }

    @Test
    public void lockedCategoryIsLeftOut() throws Exception {
        // A lock_status "1" record for Drama, written before the activity is built so its first
        // load sees it.
        ContentValues lock = new ContentValues();
        lock.put("category_id", "D");
        lock.put("lock_status", "1");
        lock.put("user_id_referred", 1);
        new LocalDatabase(context).getWritableDatabase().insert("iptv_category_locks", null, lock);
        // Drama's row disappears while All stays at 4, so in this listing the lock removes the row
        // but not its movie from the All count.
        assertEquals("[All:0:4, Favourites:-1:0, Recently watched:-4:0, Action:A:2, Uncategorized::1]", rows(start()));
    }

    @Test
    public void searchFiltersCategoriesByName() throws Exception {
        MoviesActivity activity = start();
        // The search item is selected through onOptionsItemSelected first, then text is typed into
        // its SearchView with submit false.
        android.view.MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        activity.onOptionsItemSelected(search);
        ((SearchView) search.getActionView()).setQuery("AC", false);
        // Filtering is awaited, not read at once; "AC" matches Action regardless of case, and the
        // special rows drop out too, leaving one row.
        assertTrue(PanelFixture.await(() -> categories(activity).displayList.size() == 1));
        assertEquals("[Action:A:2]", rows(activity));
        ((SearchView) search.getActionView()).setQuery("zzz", false);
        assertTrue(PanelFixture.await(() -> categories(activity).displayList.isEmpty()));
        // With no match at all, empty_view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void sortPopupSavesZtoAAndReloads() throws Exception {
        MoviesActivity activity = start();
        // The sort item opens a PopupWindow, read back as the application's latest one.
        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((RadioButton) content.findViewById(R.id.rb_ztoa)).setChecked(true);
        // Saving stores the choice, dismisses the popup and reloads the grid.
        content.findViewById(R.id.bt_save_password).performClick();
        // Z-to-A is stored as "2" under vodcatsort in the IPTVSort preferences.
        assertEquals("2", context.getSharedPreferences("IPTVSort", 0).getString("vodcatsort", ""));
        assertFalse(popup.isShowing());
        // Waits for the reload: in Z-to-A order Uncategorized is the first real category, so
        // position 3 names it once the new order is shown.
        assertTrue(PanelFixture.await(() -> categories(activity).displayList.get(3).categoryName.equals("Uncategorized")));
        // The three special rows keep their places while the real categories reverse:
        // Uncategorized, Drama, Action.
        assertEquals("[All:0:4, Favourites:-1:0, Recently watched:-4:0, Uncategorized::1, Drama:D:1, Action:A:2]", rows(activity));
        // Position 4 is now Drama; hiding it lowers All from 4 to 3 and the Z-to-A order survives
        // the change.
        row(activity.findViewById(R.id.my_recycler_view), 4).performLongClick();
        assertEquals("[All:0:3, Favourites:-1:0, Recently watched:-4:0, Uncategorized::1, Action:A:2]", rows(activity));
    }

    @Test
    public void longPressHidesCategoryAndLowersAll() throws Exception {
        MoviesActivity activity = start();
        // In default order position 4 is Drama; the long press removes its row at once, with no
        // await, and All drops by its one movie, from 4 to 3.
        row(activity.findViewById(R.id.my_recycler_view), 4).performLongClick();
        assertEquals("[All:0:3, Favourites:-1:0, Recently watched:-4:0, Action:A:2, Uncategorized::1]", rows(activity));
    }

    @Test
    public void categoryTapShowsItsMoviesAndBackHidesThem() throws Exception {
        MoviesActivity activity = start();
        // Tapping Action (position 3) shows the fl_frame panel with that category's movies, Heat
        // then Alien.
        row(activity.findViewById(R.id.my_recycler_view), 3).performClick();
        View frame = activity.findViewById(R.id.fl_frame);
        assertEquals(View.VISIBLE, frame.getVisibility());
        RecyclerView movies = activity.findViewById(R.id.rv_vod_movies);
        assertEquals(2, movies.getAdapter().getItemCount());
        assertEquals("Heat", ((TextView) row(movies, 0).findViewById(R.id.tv_movie_name)).getText().toString());

        // Alien sits at position 1; the details intent carries its name and the num "2" from its
        // seeded row.
        row(movies, 1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Alien", details.getStringExtra("movie"));
        assertEquals("2", details.getStringExtra("num"));

        // The first back press only closes the movie panel; the second finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, frame.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sectionRowsShowAllFavouritesAndRecent() throws Exception {
        MoviesActivity activity = start();
        // Any category tap opens the panel; Drama is used here, and in rv_vod_sections position 0
        // is All and position 1 Favourites.
        row(activity.findViewById(R.id.my_recycler_view), 4).performClick();
        RecyclerView sections = activity.findViewById(R.id.rv_vod_sections);
        // The All section shows the total of 4, and tapping it lists all four movies.
        assertEquals("4", ((TextView) row(sections, 0).findViewById(R.id.tv_sub_cat_count)).getText().toString());
        row(sections, 0).performClick();
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_vod_movies)).getAdapter().getItemCount());
        // Nothing is a favourite in this fixture, so the list is empty and tv_vod_empty is shown.
        row(sections, 1).performClick();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_vod_movies)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_vod_empty).getVisibility());
    }

    @Test
    public void menuOpensHomeSettingsAndRefreshPopups() throws Exception {
        MoviesActivity activity = start();
        // Menu items are checked in turn on one activity; getNextStartedActivity removes the
        // intent it returns, so each check sees only the start caused by the step before it.
        shadowOf(activity).clickMenuItem(R.id.nav_settings);
        assertEquals(com.pribeNo.view.activity.SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Refreshing the channels asks for confirmation in a popup; its bt_start_recording button
        // launches ImportM3uContentActivity.
        shadowOf(activity).clickMenuItem(R.id.menu_load_channels_vod1);
        View refresh = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(context.getString(R.string.confirm_to_channel_refresh), ((TextView) refresh.findViewById(R.id.tv_delete_recording)).getText().toString());
        refresh.findViewById(R.id.bt_start_recording).performClick();
        assertEquals(ImportM3uContentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The TV guide item opens a similar popup with the EPG text; it is only read here, not
        // confirmed.
        shadowOf(activity).clickMenuItem(R.id.menu_load_tv_guide1);
        View guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(context.getString(R.string.confirm_to_epg_refresh), ((TextView) guide.findViewById(R.id.tv_delete_recording)).getText().toString());

        // Logout also asks first; the negative button cancels it and the activity keeps running.
        shadowOf(activity).clickMenuItem(R.id.action_logout1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        // Home starts NewDashboardActivity and finishes this screen.
        shadowOf(activity).clickMenuItem(R.id.nav_home);
        assertEquals(NewDashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playlistWithoutMoviesOffersExploreAll() throws Exception {
        // Removing every movie leaves only News 24; the activity is built directly, not through
        // start(), and the test waits for rl_no_arrangement_found instead of a grid adapter.
        new LocalDatabase(context).getWritableDatabase().delete("iptv_live_streams_m3u_all", "stream_type = 'movie'", null);
        MoviesActivity activity = Robolectric.buildActivity(MoviesActivity.class).setup().visible().get();
        View none = activity.findViewById(R.id.rl_no_arrangement_found);
        assertTrue(PanelFixture.await(() -> none.getVisibility() == View.VISIBLE));
        // The explore-all button leads to M3UcategoryActivity.
        activity.findViewById(R.id.moviesexploreallBT).performClick();
        assertEquals(M3UcategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playedMovieIsListedUnderRecentlyWatched() throws Exception {
        MoviesActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view);
        // Plays Heat the way a user does: Action row, first movie, details screen, play button,
        // each activity built from the intent the previous one started.
        row(grid, 3).performClick();
        row(activity.findViewById(R.id.rv_vod_movies), 0).performClick();
        ViewDetailsActivity details = Robolectric.buildActivity(ViewDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        details.findViewById(R.id.playmoviebtCL).performClick();
        // The player is only set up with its intent, never shown or finished; that is enough to
        // record Heat as recently watched.
        Robolectric.buildActivity(EXOPlayerMoviesActivity.class, shadowOf(details).getNextStartedActivity()).setup();

        // A new MoviesActivity reads the same database, so the Recently watched row (-4) now
        // counts 1.
        MoviesActivity again = start();
        assertTrue(rows(again).contains("Recently watched:-4:1"));
        // Position 2 is Recently watched, and its panel lists only Heat.
        row(again.findViewById(R.id.my_recycler_view), 2).performClick();
        RecyclerView movies = again.findViewById(R.id.rv_vod_movies);
        assertEquals(1, movies.getAdapter().getItemCount());
        assertEquals("Heat", ((TextView) row(movies, 0).findViewById(R.id.tv_movie_name)).getText().toString());
    }
}
