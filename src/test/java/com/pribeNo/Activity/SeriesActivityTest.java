/*
 * Tests the series category grid for an m3u profile. open waits until either an adapter exists or
 * the no-data layout shows, and rows lays the grid out and reads each row as "name count". The
 * tests cover counts and special rows, row navigation, locked categories, sorting, search, toolbar
 * menu actions, the explore button shown for playlists without series, and the adapter's
 * favourites count used on its own.
 */
package com.pribeNo.Activity;

import com.pribeNo.R;
import static com.pribeNo.Activity.SeriesTestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.core.adapters.SeriesCategoryAdapter;
import app.iptv.model.CategoryItem;
import app.model.db.ContentStore;

@RunWith(RobolectricTestRunner.class)
public class SeriesActivityTest {

    private SeriesActivity open() {
        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class).setup().visible().get();
        // Both outcomes end the wait; waiting only for an adapter would never succeed when there
        // are no series categories.
        waitFor(() -> activity.getAdapter() != null || activity.findViewById(R.id.rl_no_arrangement_found).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** "name count" of every row the grid shows. */
    private static List<String> rows(SeriesActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view);
        grid.measure(0, 0);
        // A 4000-pixel height gives every row a view holder; a row left off-screen would make
        // findViewHolderForAdapterPosition return null.
        grid.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View row = grid.findViewHolderForAdapterPosition(i).itemView;
            // Builds strings such as "Drama 4", the name followed by the count text.
            rows.add(((TextView) row.findViewById(R.id.tv_movie_category_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_sub_cat_count)).getText());
        }
        return rows;
    }

    @Test
    public void categoriesWithCountsAndSpecialRows() {
        login("m3u");
        playlist();
        SeriesActivity activity = open();
        // The movie row counts nowhere; the entry without group is Uncategorized; Recent shows once something was watched.
        assertEquals("[All 6, Favourites 0, Drama 4, Kids 1, Uncategorized 1]", rows(activity).toString());
        // Once a series is in recents, a freshly opened grid adds "Recently watched 1" right after
        // Favourites; All stays 6, the sum 4 + 1 + 1 of the groups.
        new ContentStore(app()).addRecent(USER, "series", "5", "Cartoon S01E01", "http://127.0.0.1:9/5.mkv");
        assertEquals("[All 6, Favourites 0, Recently watched 1, Drama 4, Kids 1, Uncategorized 1]", rows(open()).toString());
    }

    @Test
    public void rowClickOpensTheCategorysSeries() {
        login("m3u");
        playlist();
        SeriesActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view);
        // Called only to lay the grid out so the view holders exist.
        rows(activity);
        // With no recents, position 2 is Drama, after All and Favourites.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_outer).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesActivityNewFlowSubCategoriesM3U.class.getName(), next.getComponent().getClassName());
        assertEquals("DRAMA", next.getStringExtra("category_id"));
        assertEquals("Drama", next.getStringExtra("category_name"));
    }

    @Test
    public void lockedCategoriesAreLeftOut() {
        login("m3u");
        playlist();
        ContentValues lock = new ContentValues();
        lock.put("category_id", "DRAMA");
        lock.put("lock_status", "1");
        lock.put("user_id_referred", USER);
        // A lock row for DRAMA with status "1" for this user removes the category from the grid.
        insert("iptv_category_locks", lock);
        assertFalse(rows(open()).toString().contains("Drama"));
    }

    @Test
    public void sortPopupZtoAKeepsSpecialRowsOnTop() {
        login("m3u");
        playlist();
        SeriesActivity activity = open();
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_sort);
        View popup = activity.getPopupWindow().getContentView();
        ((RadioButton) popup.findViewById(R.id.rb_ztoa)).setChecked(true);
        // Saving the sort installs a new adapter, so the test waits for a different instance and
        // not for a count.
        SeriesCategoryAdapter before = activity.getAdapter();
        popup.findViewById(R.id.bt_save_password).performClick();
        waitFor(() -> activity.getAdapter() != before);
        // Category sort Z to A is stored as "2" under seriescatsort, a different key and value
        // from the series list's SeriesSort "3".
        assertEquals("2", app().getSharedPreferences("IPTVSort", Context.MODE_PRIVATE).getString("seriescatsort", ""));
        // Only the playlist categories are reversed (Uncategorized, Kids, Drama); All and
        // Favourites stay first.
        assertEquals("[All 6, Favourites 0, Uncategorized 1, Kids 1, Drama 4]", rows(activity).toString());
    }

    @Test
    public void searchFiltersByName() {
        login("m3u");
        playlist();
        SeriesActivity activity = open();
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        activity.onOptionsItemSelected(search);
        ((SearchView) search.getActionView()).setQuery("KID", false);
        waitFor(() -> activity.getAdapter().getItemCount() == 1);
        // displayList holds the filtered rows that the adapter shows.
        assertEquals("Kids", activity.getAdapter().displayList.get(0).categoryName);
        ((SearchView) search.getActionView()).setQuery("zzz", false);
        waitFor(() -> activity.getAdapter().getItemCount() == 0);
        // A search with no result shows empty_view, not the no-data layout that open waits for.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void menuHomeAndChannelRefresh() {
        login("m3u");
        playlist();
        SeriesActivity activity = open();
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_load_channels_vod1);
        // For an m3u profile the confirmed reload starts ImportM3uContentActivity, whereas the
        // panel screen starts ImportApiContentActivity.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_start_recording).performClick();
        assertEquals(ImportM3uContentActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Shadows.shadowOf(activity).clickMenuItem(R.id.nav_home);
        assertEquals(NewDashboardActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Going home also finishes this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyPlaylistOffersExploreAll() {
        login("m3u");
        category("NEWS", "News");
        entry(1, "News 1", "", "NEWS");
        SeriesActivity activity = open();
        // With only this News data the grid offers seriesexploreallBT, which leads to the m3u
        // category screen.
        activity.findViewById(R.id.seriesexploreallBT).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(M3UcategoryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void favouritesRowCountsTheSeriesHearts() {
        login("m3u");
        ArrayList<CategoryItem> list = new ArrayList<>();
        CategoryItem fav = new CategoryItem();
        fav.categoryId = "-1";
        fav.categoryName = "Favourites";
        list.add(fav);
        ContentValues heart = new ContentValues();
        heart.put("stream_id", 1);
        heart.put("type", "series");
        heart.put("user_id_referred", USER);
        insert("iptv_api_favourites", heart);
        // Builds an adapter over a one-item list without any activity; countOf on the "-1" row
        // counts this user's favourites of type "series", here the one inserted.
        assertEquals(1, new SeriesCategoryAdapter(list, app()).countOf(fav));
    }
}
