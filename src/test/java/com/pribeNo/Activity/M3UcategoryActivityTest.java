/*
 * Robolectric tests for the playlist's category grid: rows with counts, opening a group, hiding
 * groups by long press, search, Z-to-A sort, and the logout and re-import menu actions. Rows are
 * read from laid-out RecyclerView children, so every read first forces a layout through
 * PlaylistFixture.layOut. In default order All and Favourites come first, the named groups follow,
 * and Uncategorized is the fifth row.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeNo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.model.db.LocalDatabase;

/** The playlist's category grid (M3UcategoryActivity with the adapter2 CategoryAdapter). */
@RunWith(RobolectricTestRunner.class)
public class M3UcategoryActivityTest {
    /**
     * Robolectric application; used to read shared preferences and open LocalDatabase.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Imports the fixture playlist before any activity reads the database.
        PlaylistFixture.importPlaylist(context);
    }

    private M3UcategoryActivity start() {
        M3UcategoryActivity activity = Robolectric.buildActivity(M3UcategoryActivity.class).setup().visible().get();
        // Forces a layout so row() finds child views right after the activity starts.
        PlaylistFixture.layOut(activity.getRecyclerView());
        return activity;
    }

    /** "name count" of each shown row, in order. */
    private static List<String> rows(RecyclerView list) {
        // Adapter changes from hiding, searching or sorting show up as children only after another
        // layout; only attached children are read, so the list reflects rows actually shown.
        PlaylistFixture.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_movie_category_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_sub_cat_count)).getText());
        }
        return rows;
    }

    /**
     * Exact match on the shown category name; throws naming the row when no laid-out child
     * matches.
     */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_movie_category_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listsGroupsWithCountsAndOpensTheTappedOne() {
        NewDashboardActivity dashboard = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.bt_playlist).performClick();
        Intent categories = shadowOf(dashboard).getNextStartedActivity();
        M3UcategoryActivity activity = Robolectric.buildActivity(M3UcategoryActivity.class, categories).setup().visible().get();
        List<String> rows = rows(activity.getRecyclerView());
        // All counts every one of the four channels, and Favourites is 0 because nothing has been
        // added.
        assertEquals("All 4", rows.get(0));
        assertEquals("Favourites 0", rows.get(1));
        // contains() is used because the test does not fix the order of News and Sports.
        assertTrue(rows.toString(), rows.contains("News 2") && rows.contains("Sports 1"));
        // Uncategorized holds the one channel that has no group.
        assertEquals("Uncategorized 1", rows.get(4));

        row(activity.getRecyclerView(), "News").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(M3UsubCategoriesActivity.class.getName(), next.getComponent().getClassName());
        // Exact category id the News row passes on; the name goes along as a separate extra.
        assertEquals("TmV3cw==", next.getStringExtra("category_id"));
        assertEquals("News", next.getStringExtra("category_name"));
    }

    @Test
    public void longPressHidesACategoryAndItStaysHidden() {
        M3UcategoryActivity activity = start();
        row(activity.getRecyclerView(), "Sports").performLongClick();
        // The long-pressed category disappears from the current grid at once.
        assertFalse(rows(activity.getRecyclerView()).toString().contains("Sports"));
        // The hide is stored as a lock with status "1" for profile "Home", user 5 and the id the
        // test expects for Sports.
        assertEquals("1", new LocalDatabase(context).getCategoryLock("Home", "U3BvcnRz", 5).lockStatus);

        // A new activity reads the lock back from the database, so Sports stays hidden while News
        // is still shown.
        List<String> again = rows(start().getRecyclerView());
        assertFalse(again.toString(), again.toString().contains("Sports"));
        assertTrue(again.toString(), again.contains("News 2"));
    }

    @Test
    public void hiddenGroupsChannelsAreLeftOutOfLiveTv() {
        row(start().getRecyclerView(), "Sports").performLongClick();
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        // LiveActivity is built without an intent; three remain because Sports' one channel is
        // left out of the four.
        assertEquals(3, live.getAdapter().getCount());
    }

    @Test
    public void hidingUncategorizedKeepsTheOtherGroupsInAll() {
        row(start().getRecyclerView(), "Uncategorized").performLongClick();
        // Opens the All stream list after hiding Uncategorized; the other three channels are still
        // listed in this order.
        assertEquals("[Beta News, Alpha News, Gamma Sport]", PlaylistFixture.names(PlaylistFixture.openStreams("0", "All")).toString());
    }

    @Test
    public void searchKeepsMatchingCategories() {
        M3UcategoryActivity activity = start();
        MenuItem search = activity.getToolbar().getMenu().findItem(R.id.action_search);
        // Selecting the item comes before getActionView so the SearchView exists and is active.
        activity.onOptionsItemSelected(search);
        SearchView view = (SearchView) search.getActionView();

        // Submit is false, so the list filters as the text is typed; "spo" matches Sports without
        // regard to case.
        view.setQuery("spo", false);
        assertEquals("[Sports 1]", rows(activity.getRecyclerView()).toString());
        view.setQuery("nothing like it", false);
        // Item count is checked instead of rows because no children are laid out for an empty
        // adapter.
        assertEquals(0, activity.getRecyclerView().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.getTv_no_record_found().getVisibility());
    }

    @Test
    public void sortZtoAIsSavedAndApplied() {
        M3UcategoryActivity activity = start();
        activity.onOptionsItemSelected(activity.getToolbar().getMenu().findItem(R.id.menu_sort));
        View popup = activity.getPopupSort().getContentView();
        ((RadioButton) popup.findViewById(R.id.rb_ztoa)).setChecked(true);
        popup.findViewById(R.id.bt_save_password).performClick();

        // The choice is saved under Playlistcatsort with the value "3" the test expects for Z to
        // A.
        assertEquals("3", context.getSharedPreferences("IPTVSort", 0).getString("Playlistcatsort", ""));
        assertFalse(activity.getPopupSort().isShowing());
        // All and Favourites stay first; only the named groups are reversed by name.
        assertEquals("[All 4, Favourites 0, Uncategorized 1, Sports 1, News 2]", rows(activity.getRecyclerView()).toString());
    }

    @Test
    public void logoutAsksThenOpensLogin() {
        M3UcategoryActivity activity = start();
        activity.onOptionsItemSelected(activity.getToolbar().getMenu().findItem(R.id.action_logout1));
        // The latest dialog is the logout confirmation opened by the menu action.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs handlers posted by the button click before checking for the started activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelRefreshReimportsThePlaylist() {
        M3UcategoryActivity activity = start();
        activity.onOptionsItemSelected(activity.getToolbar().getMenu().findItem(R.id.menu_load_channels_vod1));
        // The refresh action shows a popup; its bt_start_recording button confirms the re-import.
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.bt_start_recording).performClick();
        assertEquals(ImportM3uContentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
