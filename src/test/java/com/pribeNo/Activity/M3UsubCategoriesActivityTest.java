/*
 * Robolectric tests for the stream list of one playlist category, opened through PlaylistFixture
 * with ids "0" for All, "-1" for Favourites and "-4" for Recent as these tests use them. They
 * check group and favourite contents, the saved list-or-grid choice, search, Z-to-A sort, emptying
 * the recent list, and the confirmation dialogs before refresh and logout. The small static
 * helpers are shared so the same lookups read the same way in every test.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeNo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.model.CategoryItem2;
import app.model.M3uChannel;
import app.model.db.ContentStore;
import app.model.db.LocalDatabase;

/** The streams of one playlist category (M3UsubCategoriesActivity with MovieListAdapter rows). */
@RunWith(RobolectricTestRunner.class)
public class M3UsubCategoriesActivityTest {
    /**
     * Robolectric application; used for preferences, strings and database access.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Every test starts from the imported fixture playlist.
        PlaylistFixture.importPlaylist(context);
    }

    private static M3UsubCategoriesActivity open(String id, String name) {
        return PlaylistFixture.openStreams(id, name);
    }

    private static RecyclerView list(M3UsubCategoriesActivity activity) {
        return PlaylistFixture.streamList(activity);
    }

    private static List<String> names(M3UsubCategoriesActivity activity) {
        return PlaylistFixture.names(activity);
    }

    /**
     * Looks up a toolbar menu item by id; package-visible so other tests can reuse it.
     */
    static MenuItem menuItem(M3UsubCategoriesActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * Scans the All list from the database for the channel's number; throws with the name if it is
     * absent.
     */
    static String numOf(Context context, String name) {
        for (CategoryItem2 item : new LocalDatabase(context).getStreamsByCategory("0", true)) {
            if (item.name.equals(name)) return item.number;
        }
        throw new AssertionError(name);
    }

    @Test
    public void showsAllStreamsAndAGroupsStreams() {
        assertEquals(4, names(open("0", "All")).size());
        // Only News' two streams show, in this exact order.
        assertEquals("[Beta News, Alpha News]", names(open("TmV3cw==", "News")).toString());
    }

    @Test
    public void favouritesShowOnlyFavouritesStillInThePlaylist() {
        M3uChannel alpha = new M3uChannel();
        // Alpha's favourite carries only number, user and name, yet it is listed below.
        alpha.num = numOf(context, "Alpha News");
        alpha.userId = 5;
        alpha.name = "Alpha News";
        LocalDatabase db = new LocalDatabase(context);
        db.addToFavourites(alpha);
        M3uChannel gone = new M3uChannel();
        // A favourite whose number is not among the imported channels, though its category id is
        // one that exists.
        gone.num = "99";
        gone.userId = 5;
        gone.name = "Gone";
        gone.url = "http://127.0.0.1:9/gone.ts";
        gone.categoryId = "TmV3cw==";
        db.addToFavourites(gone);

        // The favourite that has no matching channel is left out, so only Alpha is listed.
        assertEquals("[Alpha News]", names(open("-1", "Favourites")).toString());
    }

    @Test
    public void noFavouritesSaysSo() {
        M3UsubCategoriesActivity activity = open("-1", "Favourites");
        TextView empty = activity.findViewById(R.id.tv_noStream);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With no favourites the empty view shows the no_fav_found text rather than a generic
        // message.
        assertEquals(context.getString(R.string.no_fav_found), empty.getText().toString());
    }

    @Test
    public void listOrGridIsRemembered() {
        M3UsubCategoriesActivity activity = open("0", "All");
        // Grid is the default before any choice is made.
        assertTrue(list(activity).getLayoutManager() instanceof GridLayoutManager);
        activity.onOptionsItemSelected(menuItem(activity, R.id.layout_view_linear));
        // Choosing linear saves 1 under "playlist" in listgridview.
        assertEquals(1, context.getSharedPreferences("listgridview", 0).getInt("playlist", -1));

        RecyclerView again = list(open("TmV3cw==", "News"));
        // GridLayoutManager extends LinearLayoutManager, so the grid case must be ruled out before
        // the linear check means anything.
        assertFalse(again.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(again.getLayoutManager() instanceof LinearLayoutManager);
        // The remembered layout also applies to a different category, here with News' two streams.
        assertEquals(2, again.getAdapter().getItemCount());
    }

    @Test
    public void searchKeepsMatchingStreams() throws Exception {
        M3UsubCategoriesActivity activity = open("0", "All");
        MenuItem search = menuItem(activity, R.id.action_search);
        activity.onOptionsItemSelected(search);
        ((SearchView) search.getActionView()).setQuery("alpha", false);
        RecyclerView list = list(activity);
        // Up to 100 passes of 20 ms sleep plus a looper idle, about two seconds, until the filter
        // leaves one item.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[Alpha News]", names(activity).toString());
    }

    @Test
    public void sortZtoAIsSavedAndApplied() {
        M3UsubCategoriesActivity activity = open("0", "All");
        activity.onOptionsItemSelected(menuItem(activity, R.id.menu_sort));
        View popup = activity.getPopupWindow().getContentView();
        ((RadioButton) popup.findViewById(R.id.rb_ztoa)).setChecked(true);
        popup.findViewById(R.id.bt_save_password).performClick();

        // Stream sort is saved under PlaylistSort, a separate key from the category sort.
        assertEquals("3", context.getSharedPreferences("IPTVSort", 0).getString("PlaylistSort", ""));
        // All four names in reverse alphabetical order.
        assertEquals("[Gamma Sport, Delta Free, Beta News, Alpha News]", names(activity).toString());
    }

    @Test
    public void deleteAllEmptiesTheRecentList() {
        ContentStore recent = new ContentStore(context);
        // Records one recent entry for user 5 so the Recent list has something to delete.
        recent.addRecent(5, "movie", numOf(context, "Delta Free"), "Delta Free", "http://127.0.0.1:9/delta.ts");
        M3UsubCategoriesActivity activity = open("-4", "Recent");
        MenuItem deleteAll = menuItem(activity, R.id.nav_delete_all);
        // The delete-all action is visible when the Recent list is open.
        assertTrue(deleteAll.isVisible());

        activity.onOptionsItemSelected(deleteAll);
        // The popup's bt_start_recording button confirms deleting everything.
        activity.getPopupWindow().getContentView().findViewById(R.id.bt_start_recording).performClick();
        assertEquals(0, recent.getRecentCount(5));
    }

    @Test
    public void logoutAndRefreshAskFirst() {
        M3UsubCategoriesActivity activity = open("0", "All");
        activity.onOptionsItemSelected(menuItem(activity, R.id.menu_load_channels_vod1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so the later check sees only the
        // logout's intent.
        assertEquals(ImportM3uContentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onOptionsItemSelected(menuItem(activity, R.id.action_logout1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
