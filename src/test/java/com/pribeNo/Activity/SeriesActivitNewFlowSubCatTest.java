/*
 * Tests the panel ("api") series list screen. panelSeries inserts rows into iptv_api_streams under
 * category "10" for the test user, and PanelBrowseTest.open starts the screen from an intent.
 * names reads the SeriesAdapter's items directly, so order checks do not depend on layout. One
 * test sorts through the popup and checks that the choice is shown again; the other searches and
 * then uses the reload and logout menu items, each of which asks for confirmation first.
 */
package com.pribeNo.Activity;

import com.pribeNo.R;
import static com.pribeNo.Activity.SeriesTestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.SeriesAdapter;
import app.iptv.data.model.SeriesItem;

@RunWith(RobolectricTestRunner.class)
public class SeriesActivitNewFlowSubCatTest {

    private static void panelSeries(int id, String name) {
        ContentValues v = new ContentValues();
        // stream_id is stored as text; the type "series" and category "10" match the category id
        // the first test passes in its intent.
        v.put("stream_id", String.valueOf(id));
        v.put("name", name);
        v.put("stream_type", "series");
        v.put("category_id", "10");
        v.put("user_id_referred", USER);
        insert("iptv_api_streams", v);
    }

    private static List<String> names(SeriesActivitNewFlowSubCat activity) {
        List<String> names = new ArrayList<>();
        for (SeriesItem item : ((SeriesAdapter) ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getAdapter()).items) {
            names.add(item.name);
        }
        return names;
    }

    @Test
    public void panelCategoryListsItsSeriesAndSorts() {
        login("api");
        panelSeries(7, "Alpha");
        panelSeries(8, "Beta");
        Intent intent = new Intent(app(), SeriesActivitNewFlowSubCat.class).putExtra("category_id", "10").putExtra("category_name", "Panel");
        SeriesActivitNewFlowSubCat activity = PanelBrowseTest.open(intent);
        // Before any sort is chosen, the list shows A to Z, which here is also insertion order.
        assertEquals("[Alpha, Beta]", names(activity).toString());
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_sort);
        // Checking rb_ztoa does nothing by itself; the sort is applied only when bt_save_password
        // is pressed.
        View popup = activity.getPopupWindow().getContentView();
        ((RadioButton) popup.findViewById(R.id.rb_ztoa)).setChecked(true);
        popup.findViewById(R.id.bt_save_password).performClick();
        assertEquals("[Beta, Alpha]", names(activity).toString());
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_sort);
        // Opening the sort popup again shows the saved choice as checked.
        assertTrue(((RadioButton) activity.getPopupWindow().getContentView().findViewById(R.id.rb_ztoa)).isChecked());
    }

    @Test
    public void menuSearchesRefreshesAndLogsOut() {
        login("api");
        panelSeries(7, "Alpha");
        panelSeries(8, "Beta");
        // Category id "0" lists panel series from every category.
        SeriesActivitNewFlowSubCat activity = PanelBrowseTest.open(new Intent(app(), SeriesActivitNewFlowSubCat.class).putExtra("category_id", "0").putExtra("category_name", "All"));
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Selecting the search item first makes the SearchView's query listener live for the
        // queries that follow.
        activity.onOptionsItemSelected(search);
        ((SearchView) search.getActionView()).setQuery("bet", false);
        // The lowercase "bet" matches "Beta", so this match ignores case.
        assertEquals("[Beta]", names(activity).toString());
        ((SearchView) search.getActionView()).setQuery("zzz", false);
        // A query with no match shows tv_no_record_found instead of an empty list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_record_found).getVisibility());

        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_load_channels_vod1);
        // Each reload item shows a confirm popup, reached through the application shadow; pressing
        // bt_start_recording starts the import screen.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_start_recording).performClick();
        assertEquals(ImportApiContentActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_load_tv_guide1);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_start_recording).performClick();
        assertEquals(ImportEPGActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_logout1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's positive button leads on to LoginActivity only after posted work runs,
        // which is why the looper is idled before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
