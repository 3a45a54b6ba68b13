/*
 * Tests the M3U series list for one category. open starts the screen with the category id and the
 * name "Name <id>", then advances the main looper two seconds so loading finishes. names reads
 * getSeriesAdapter() items directly. The tests pass these category ids: "DRAMA" for one group,
 * "-1" for favourites, "0" for all, "" for series with no group and "-4" for recently watched.
 * Each test logs in as m3u and loads the same playlist data first.
 */
package com.pribeNo.Activity;

import com.pribeNo.R;
import static com.pribeNo.Activity.SeriesTestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.iptv.data.FavouriteItem;
import app.iptv.data.local.ApiClient;
import app.iptv.data.model.SeriesItem;
import app.model.db.ContentStore;

@RunWith(RobolectricTestRunner.class)
public class SeriesActivityNewFlowSubCategoriesM3UTest {

    private SeriesActivityNewFlowSubCategoriesM3U open(String id) {
        Intent intent = new Intent(app(), SeriesActivityNewFlowSubCategoriesM3U.class)
                .putExtra("category_id", id).putExtra("category_name", "Name " + id);
        SeriesActivityNewFlowSubCategoriesM3U activity =
                Robolectric.buildActivity(SeriesActivityNewFlowSubCategoriesM3U.class, intent).setup().visible().get();
        // Moves the paused looper's clock forward two seconds so that any loading posted with a
        // delay runs before the activity is returned.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static List<String> names(SeriesActivityNewFlowSubCategoriesM3U activity) {
        List<String> names = new ArrayList<>();
        for (SeriesItem item : activity.getSeriesAdapter().items) {
            names.add(item.name);
        }
        return names;
    }

    private static MenuItem toolbarItem(SeriesActivityNewFlowSubCategoriesM3U activity, int id) {
        // Reads the item from the toolbar's menu, whose action view and visibility are the ones
        // the screen changes.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    @Test
    public void categoryListsItsSeriesAndOpensTheirInfo() {
        login("m3u");
        playlist();
        SeriesActivityNewFlowSubCategoriesM3U activity = open("DRAMA");
        assertEquals("[Show A, Show B]", names(activity).toString());
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // Measures and lays out the list so that the view holder at position 0 exists and can be
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_movie).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Show A", next.getStringExtra("series_name"));
        // The series id travels as the string "1", Show A's id in the playlist data.
        assertEquals("1", next.getStringExtra("series_seriesID"));
    }

    @Test
    public void gridListSwitchIsRemembered() {
        login("m3u");
        playlist();
        SeriesActivityNewFlowSubCategoriesM3U activity = open("DRAMA");
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        Shadows.shadowOf(activity).clickMenuItem(R.id.layout_view_linear);
        // The linear layout is stored as 1 under key "series" in "listgridview".
        assertEquals(1, app().getSharedPreferences("listgridview", Context.MODE_PRIVATE).getInt("series", 0));
        // GridLayoutManager extends LinearLayoutManager, so the check first rules out grid and
        // then requires linear.
        assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager) && list.getLayoutManager() instanceof LinearLayoutManager);
        Shadows.shadowOf(activity).clickMenuItem(R.id.layout_view_grid);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void searchFiltersTheSeries() {
        login("m3u");
        playlist();
        SeriesActivityNewFlowSubCategoriesM3U activity = open("DRAMA");
        MenuItem search = toolbarItem(activity, R.id.action_search);
        activity.onOptionsItemSelected(search);
        ((SearchView) search.getActionView()).setQuery("b", false);
        // Only "Show B" contains a "b", so exactly one series remains.
        assertEquals("[Show B]", names(activity).toString());
        ((SearchView) search.getActionView()).setQuery("nothing", false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_record_found).getVisibility());
    }

    @Test
    public void sortPopupSavesZtoA() {
        login("m3u");
        playlist();
        SeriesActivityNewFlowSubCategoriesM3U activity = open("DRAMA");
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_sort);
        View popup = activity.sortPopup.getContentView();
        ((RadioButton) popup.findViewById(R.id.rb_ztoa)).setChecked(true);
        popup.findViewById(R.id.bt_save_password).performClick();
        // Z to A is stored as "3" under SeriesSort.
        assertEquals("3", app().getSharedPreferences("IPTVSort", Context.MODE_PRIVATE).getString("SeriesSort", ""));
        assertEquals("[Show B, Show A]", names(activity).toString());
    }

    @Test
    public void favouritesListTheHeartedSeries() {
        login("m3u");
        playlist();
        FavouriteItem heart = new FavouriteItem();
        // A favourite on stream 4 in DRAMA; the favourites list ("-1") then shows Show B, which is
        // stream 4.
        heart.streamId = 4;
        heart.categoryId = "DRAMA";
        heart.profileId = USER;
        new ApiClient(app()).addFavourite(heart, "series");
        assertEquals("[Show B]", names(open("-1")).toString());
    }

    @Test
    public void allAndUncategorized() {
        login("m3u");
        playlist();
        assertEquals("[Show A, Show B, Cartoon, Loose]", names(open("0")).toString());
        // "0" lists all four series and "" lists only the one without a group.
        assertEquals("[Loose]", names(open("")).toString());
    }

    @Test
    public void deleteAllClearsTheRecentSeries() {
        login("m3u");
        playlist();
        // The recent entry is keyed by series id "1", so the recent list shows the series name
        // Show A, not the episode title.
        new ContentStore(app()).addRecent(USER, "series", "1", "Show A S01 E01", "http://127.0.0.1:9/1.mkv");
        SeriesActivityNewFlowSubCategoriesM3U activity = open("-4");
        assertEquals("[Show A]", names(activity).toString());
        assertTrue(toolbarItem(activity, R.id.nav_delete_all).isVisible());
        Shadows.shadowOf(activity).clickMenuItem(R.id.nav_delete_all);
        // The delete-all confirmation reuses the sortPopup field, so its content view holds the
        // confirm button.
        activity.sortPopup.getContentView().findViewById(R.id.bt_start_recording).performClick();
        // Idles so the deletion and the reload finish before the count and the empty state are
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new ContentStore(app()).getRecentCount(USER));
        assertEquals("[]", names(activity).toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noStream).getVisibility());
    }
}
