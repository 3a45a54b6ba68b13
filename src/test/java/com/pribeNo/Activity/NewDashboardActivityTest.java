/*
 * Builds NewDashboardActivity once and clicks its six buttons in turn, checking after each click
 * which class the started intent names.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.pribeNo.R;
import com.pribeNo.view.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each dashboard button opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class NewDashboardActivityTest {
    @Test
    public void buttonsOpenTheirScreens() {
        NewDashboardActivity dashboard = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        // buttons and screens are parallel arrays: the button at index i must open the class at
        // that index, for example bt_playlist opens M3UcategoryActivity.
        int[] buttons = {R.id.bt_live_tv, R.id.bt_movies, R.id.bt_series, R.id.bt_playlist, R.id.bt_settings, R.id.bt_profiles};
        Class<?>[] screens = {LiveActivity.class, MoviesActivity.class, SeriesActivity.class, M3UcategoryActivity.class,
                SettingsActivity.class, MultiUserActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration reads the
            // one started by its own click.
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
