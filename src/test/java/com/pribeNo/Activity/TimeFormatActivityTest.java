/*
 * Checks TimeFormatActivity's 12/24-hour choice end to end: a radio button plus save writes a
 * pattern to the timeFormat preferences, and a freshly started activity reads it back to check its
 * button and format its clock. setUp stores credentials in loginPrefs before each test builds a
 * screen. The clock is awaited in real time because ticks come from another thread via the main
 * looper. The menu and back tests check dialogs and finishing; the last test compares live
 * ClockTickRunnable threads, counted through ClockThreads, before and after the screen is
 * destroyed.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pribeNo.R;
import com.pribeNo.view.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("loginPrefs", 0).edit().putString("username", "u").putString("password", "p").commit();
    }

    private TimeFormatActivity start() {
        return Robolectric.buildActivity(TimeFormatActivity.class).setup().get();
    }

    /** The clock thread posts its first tick at once; waits (real time) until it has shown. */
    private static String clock(TimeFormatActivity activity) throws InterruptedException {
        TextView time = activity.findViewById(R.id.time);
        // Up to 50 rounds of 100 ms, about five seconds, ending once the text is non-empty; the
        // sleep gives the clock thread time to post and idle runs the posted update. On timeout
        // the empty text is returned and the caller's pattern match fails.
        for (int i = 0; i < 50 && time.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return time.getText().toString();
    }

    /** 12 hours is saved under timeFormat/timeFormat, and the clock then ticks with AM/PM. */
    @Test
    public void savingTwelveHoursIsReadByTheClock() throws InterruptedException {
        TimeFormatActivity activity = start();
        activity.findViewById(R.id.rb_12hr).performClick();
        activity.findViewById(R.id.saveBT).performClick();

        // hh is the 12-hour field and a the AM/PM marker, so the clock reads like 03:04:05 PM.
        assertEquals("hh:mm:ss a", context.getSharedPreferences("timeFormat", 0).getString("timeFormat", ""));
        assertEquals(context.getString(R.string.player_setting_save), ShadowToast.getTextOfLatestToast());
        // One save click both shows the player_setting_save toast and finishes the screen.
        assertTrue(activity.isFinishing());

        // A second activity is started, so its checked button and clock can only come from the
        // stored preference.
        TimeFormatActivity reopened = start();
        assertTrue(((RadioButton) reopened.findViewById(R.id.rb_12hr)).isChecked());
        assertTrue(clock(reopened).matches("\\d\\d:\\d\\d:\\d\\d [AP]M"));
    }

    /** Rule: 24 hours is saved as HH:mm:ss and reopens on the 24-hour button. */
    @Test
    public void savingTwentyFourHours() throws InterruptedException {
        // The 12-hour pattern is seeded first, so saving 24 hours must overwrite a stored value,
        // not fill an empty one.
        context.getSharedPreferences("timeFormat", 0).edit().putString("timeFormat", "hh:mm:ss a").commit();
        TimeFormatActivity activity = start();
        activity.findViewById(R.id.rb_24hr).performClick();
        activity.findViewById(R.id.saveBT).performClick();

        // HH is the 24-hour field and there is no marker, so the clock text has no AM/PM suffix,
        // as the match below checks.
        assertEquals("HH:mm:ss", context.getSharedPreferences("timeFormat", 0).getString("timeFormat", ""));
        TimeFormatActivity reopened = start();
        assertTrue(((RadioButton) reopened.findViewById(R.id.rb_24hr)).isChecked());
        assertTrue(clock(reopened).matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    /** The menu: settings opens Settings; logout and the two refreshes ask first. */
    @Test
    public void menuOpensSettingsAndAsksBeforeLogoutOrRefresh() {
        TimeFormatActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.logout_title), shadowOf(logout).getTitle().toString());
        // The negative button dismisses the logout question, so nothing is cleared and the same
        // activity can take the next menu item.
        logout.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        shadowOf(activity).clickMenuItem(R.id.menu_load_tv_guide);
        AlertDialog refresh = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.confirm_to_refresh), shadowOf(refresh).getTitle().toString());
        // The refresh dialog is only checked for showing; none of its buttons is pressed, so no
        // refresh starts.
        assertTrue(refresh.isShowing());

        shadowOf(activity).clickMenuItem(R.id.nav_settings);
        // The settings item starts SettingsActivity and finishes this screen in the same step.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Back (icon) closes without saving. */
    @Test
    public void backClosesWithoutSaving() {
        TimeFormatActivity activity = start();
        activity.findViewById(R.id.rb_12hr).performClick();
        // backIV finishes without the save path, so the preference keeps its empty default even
        // though 12 hours was selected.
        activity.findViewById(R.id.backIV).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("", context.getSharedPreferences("timeFormat", 0).getString("timeFormat", ""));
    }

    /** Rule: the clock threads, also the one save starts, stop when the screen is destroyed. */
    @Test
    public void clockThreadsStopWithTheScreen() throws InterruptedException {
        // Threads already running from earlier tests are recorded first, so only threads this
        // screen started are judged.
        Set<Thread> before = ClockThreads.running(TimeFormatActivity.ClockTickRunnable.class);
        ActivityController<TimeFormatActivity> controller = Robolectric.buildActivity(TimeFormatActivity.class).setup();
        controller.get().findViewById(R.id.saveBT).performClick();
        // The lifecycle is walked down through pause and stop to destroy, after which no clock
        // thread may be left.
        controller.pause().stop().destroy();
        assertTrue(ClockThreads.leftOver(TimeFormatActivity.ClockTickRunnable.class, before).isEmpty());
    }
}
