/*
 * Walks the settings flow under Robolectric, from the dashboard's settings button to the settings
 * screen. It checks that each row of the settings list starts its own screen, in a fixed order,
 * and that the back button returns to the dashboard and finishes settings.
 */
package com.pribeNo.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.pribeNo.Activity.AddedExternalPlayerActivity;
import com.pribeNo.Activity.GeneralSettingsActivity;
import com.pribeNo.Activity.NewDashboardActivity;
import com.pribeNo.Activity.ParentalControlActivitity;
import com.pribeNo.Activity.PlayerSettingsActivity;
import com.pribeNo.Activity.TimeFormatActivity;
import com.pribeNo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Dashboard → Settings; each row opens its screen; back returns to the dashboard. */
    @Test
    public void listReachesEverySettingsScreenAndBackGoesToDashboard() {
        // setup() runs the dashboard through its lifecycle up to resume, so its click listeners
        // are in place before the button is clicked.
        NewDashboardActivity dashboard = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.bt_settings).performClick();
        // The settings screen is then built from the exact intent the dashboard started, not from
        // a fresh one.
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().visible().get();

        ListView list = settings.findViewById(R.id.lv_settings);
        // The order is the contract: row i must open screens[i].
        Class<?>[] screens = {GeneralSettingsActivity.class, PlayerSettingsActivity.class,
                AddedExternalPlayerActivity.class, TimeFormatActivity.class, ParentalControlActivitity.class};
        // Equal counts mean that no row goes untested and no screen is left without a row.
        assertEquals(screens.length, list.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            shadowOf(list).performItemClick(i);
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // launch from the row just clicked.
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }

        // The back icon has to do two things, both asserted below: start the dashboard and finish
        // the settings screen.
        settings.findViewById(R.id.backIV).performClick();
        assertEquals(NewDashboardActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
