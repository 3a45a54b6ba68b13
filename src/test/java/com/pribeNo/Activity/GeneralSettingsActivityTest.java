/*
 * Tests the general settings screen through its SharedPreferences files. setUp marks user 1 as the
 * current m3u profile, start builds a fresh screen, and next reads the class of the activity
 * started next. The cases cover saving, changing the language, refusing an empty user agent, the
 * EPG days dialog, stored automation strings, the live-play switch for other profiles, stopping
 * the clock threads, and looking up the language position.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.pribeNo.R;
import com.pribeNo.view.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsActivityTest {
    /**
     * Set in setUp from the Robolectric application.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the profile is stored before any screen reads it in
        // setup.
        context.getSharedPreferences("loginprefsmultiuser", 0).edit().putInt("userID", 1).putString("current_app_type", "m3u").commit();
    }

    /**
     * Each call builds a new screen, so a second call rereads everything that was saved.
     */
    private GeneralSettingsActivity start() {
        return Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
    }

    /**
     * If nothing was started, getNextStartedActivity returns null and this throws, so it is only
     * used where a screen is expected.
     */
    private String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Save with the stored language: switches and user agent are written, then back to Settings. */
    @Test
    public void saveKeepsLanguageWritesPrefsAndReturnsToSettings() {
        // Storing German makes this a same-language save.
        context.getSharedPreferences("selected_language", 0).edit().putString("selected_language", "German").commit();
        GeneralSettingsActivity activity = start();
        Spinner language = activity.findViewById(R.id.language_select);
        assertEquals("German", language.getSelectedItem().toString());

        ((SwitchCompat) activity.findViewById(R.id.auto_start)).setChecked(false);
        ((SwitchCompat) activity.findViewById(R.id.cb_automation_live_vod)).setChecked(false);
        ((EditText) activity.findViewById(R.id.et_user_agent)).setText("MyAgent");
        activity.findViewById(R.id.bt_save_changes).performClick();

        // The default here is true, so reading false proves that the save wrote the switch.
        assertFalse(context.getSharedPreferences("auto_start", 0).getBoolean("auto_start", true));
        // The automation is stored as the string "unchecked" or "checked", not as a boolean.
        assertEquals("unchecked", context.getSharedPreferences("automation_channels", 0).getString("automation_channels", ""));
        assertEquals("MyAgent", context.getSharedPreferences("user_agent", 0).getString("user_agent", ""));
        // The language is also written to a second file under the SelectedLanguage key.
        assertEquals("German", context.getSharedPreferences("LanguageSelectionPref", 0).getString("SelectedLanguage", ""));
        // A same-language save goes back to SettingsActivity, while a changed language restarts
        // from NewDashboardActivity, as the next test shows.
        assertEquals(SettingsActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    /** A new language is saved under its spinner title and the app restarts from the dashboard. */
    @Test
    public void newLanguageIsSavedByTitleAndRestartsFromDashboard() {
        GeneralSettingsActivity activity = start();
        ((Spinner) activity.findViewById(R.id.language_select)).setSelection(4);
        // Spinner position 4 is expected to be French, and the save stores the title, not the
        // index.
        activity.findViewById(R.id.bt_save_changes).performClick();

        assertEquals("French", context.getSharedPreferences("selected_language", 0).getString("selected_language", ""));
        assertEquals(NewDashboardActivity.class.getName(), next(activity));
    }

    /** An empty user agent is refused: message, default put back, the screen stays. */
    @Test
    public void emptyUserAgentIsRefused() {
        GeneralSettingsActivity activity = start();
        EditText agent = activity.findViewById(R.id.et_user_agent);
        // An empty user agent makes the save show a message instead of writing.
        agent.setText("");
        activity.findViewById(R.id.bt_save_changes).performClick();

        assertEquals(context.getString(R.string.please_enter_useragent_name), ShadowToast.getTextOfLatestToast());
        // The field is reset to the default "iptvAgilePlayer".
        assertEquals("iptvAgilePlayer", agent.getText().toString());
        assertFalse(activity.isFinishing());
    }

    /** The EPG days row opens the 1-7 dialog; the picked entry is saved as days. */
    @Test
    public void epgDaysDialogSavesThePickedDays() {
        GeneralSettingsActivity activity = start();
        // Clicking the row shows the activity's dialog field.
        activity.findViewById(R.id.fl_auto_update_epg_days).performClick();
        assertTrue(activity.dialog.isShowing());

        ListView days = activity.dialog.getListView();
        // The stored value is the position plus one, so clicking position 2 saves 3 days.
        days.performItemClick(days.getAdapter().getView(2, null, days), 2, 2);

        // The default of 1 cannot be mistaken for the expected 3.
        assertEquals(3, context.getSharedPreferences("automation_epg", 0).getInt("automation_epg_days", 1));
        // Picking an entry also dismisses the dialog.
        assertFalse(activity.dialog.isShowing());
    }

    /** Rule: a stored "unchecked" loads as off ("checked" no longer matches inside it), for both automations. */
    @Test
    public void uncheckedAutomationLoadsOff() {
        // "unchecked" contains "checked", so a plain contains test would load it as on; the screen
        // must load it as off.
        context.getSharedPreferences("automation_channels", 0).edit().putString("automation_channels", "unchecked").commit();
        SharedPreferences epg = context.getSharedPreferences("automation_epg", 0);
        epg.edit().putString("automation_epg", "checked").commit();
        GeneralSettingsActivity activity = start();

        assertFalse(((SwitchCompat) activity.findViewById(R.id.cb_automation_live_vod)).isChecked());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.cb_automation_epg)).isChecked());
        epg.edit().putString("automation_epg", "unchecked").commit();
        // The stored value is changed and a new screen is built, because a screen only reads the
        // preference in its setup.
        assertFalse(((SwitchCompat) start().findViewById(R.id.cb_automation_epg)).isChecked());
    }

    /** Rule: a profile other than m3u shows the live-play switch, and its save keeps it. */
    @Test
    public void livePlaySwitchIsSavedForPanelProfiles() {
        // Switching the current profile to "api" makes the live-play switch show.
        context.getSharedPreferences("loginprefsmultiuser", 0).edit().putString("current_app_type", "api").commit();
        GeneralSettingsActivity activity = start();
        ((SwitchCompat) activity.findViewById(R.id.SCLiveplay)).setChecked(false);
        activity.findViewById(R.id.bt_save_changes).performClick();
        // The second screen reads back the false that the first one saved.
        assertFalse(((SwitchCompat) start().findViewById(R.id.SCLiveplay)).isChecked());
    }

    /** Rule: the clock threads stop with the screen, also after a same-language save reran the setup. */
    @Test
    public void clockThreadsStopWithTheScreen() throws InterruptedException {
        context.getSharedPreferences("selected_language", 0).edit().putString("selected_language", "German").commit();
        // Threads that are already running, for example from earlier tests, are recorded so they
        // are not counted.
        Set<Thread> before = ClockThreads.running(GeneralSettingsActivity.ClockUpdater.class);
        ActivityController<GeneralSettingsActivity> controller = Robolectric.buildActivity(GeneralSettingsActivity.class).setup();
        // A same-language save reruns the setup, which can start another clock.
        controller.get().findViewById(R.id.bt_save_changes).performClick();
        // The screen is taken through pause, stop and destroy, so every shutdown path runs.
        controller.pause().stop().destroy();
        // leftOver polls every 100 ms for up to 3 s before reporting the threads that still run
        // the clock.
        assertTrue(ClockThreads.leftOver(GeneralSettingsActivity.ClockUpdater.class, before).isEmpty());
    }

    /** Rule: the stored language name selects its position; an unknown one falls back to the first. */
    @Test
    public void languageIndexFollowsTheStoredName() {
        context.getSharedPreferences("selected_language", 0).edit().putString("selected_language", "Turkish").commit();
        // "Turkish" is expected at spinner position 12.
        assertEquals(12, ((Spinner) start().findViewById(R.id.language_select)).getSelectedItemPosition());
        context.getSharedPreferences("selected_language", 0).edit().putString("selected_language", "Klingon").commit();
        // A name with no match falls back to position 0.
        assertEquals(0, ((Spinner) start().findViewById(R.id.language_select)).getSelectedItemPosition());
    }
}
