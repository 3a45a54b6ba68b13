/*
 * Runs PlayerSettingsActivity under Robolectric with exactly one external player (VLC) stored in
 * the local database. Because of that row, each of the four radio groups in GROUPS should hold two
 * buttons: index 0 is the built-in player and index 1 is VLC. Tests click these buttons and then
 * read the "MyPrefPlayer" preferences to check which keys each group writes. They also start a
 * second activity to check that the saved choice comes back. Further tests cover the add-player
 * button, the reset popup, fallback for an out-of-range index, the EPG and recordings spinners,
 * and shutdown of the clock thread.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.pribeNo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import app.model.db.LocalDatabase;

@RunWith(RobolectricTestRunner.class)
public class PlayerSettingsActivityTest {
    /**
     * Ids of the LinearLayout containers whose first child is the RadioGroup; the first test
     * checks the same two-button shape in each one.
     */
    private static final int[] GROUPS = {R.id.ll_radio, R.id.ll_radio_movies, R.id.ll_radio_series, R.id.ll_radio_catchup};
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The credentials are written with commit, which is synchronous, so they are already
        // stored when start() creates the activity.
        context.getSharedPreferences("loginPrefs", 0).edit().putString("username", "u").putString("password", "p").commit();
        ContentValues vlc = new ContentValues();
        vlc.put("app_name", "VLC");
        vlc.put("package_name", "org.videolan.vlc");
        // This row is the only external player, so button index 1 in every group and spinner
        // position 1 refer to it.
        new LocalDatabase(context).getWritableDatabase().insert("iptv_external_players", null, vlc);
    }

    /**
     * setup() runs create, start and resume; every call builds a new instance that reads the same
     * shared preferences.
     */
    private PlayerSettingsActivity start() {
        return Robolectric.buildActivity(PlayerSettingsActivity.class).setup().get();
    }

    private static RadioGroup group(PlayerSettingsActivity activity, int id) {
        // Takes the RadioGroup to be the container's first child; a different layout fails here
        // with a ClassCastException.
        return (RadioGroup) ((LinearLayout) activity.findViewById(id)).getChildAt(0);
    }

    /** Each content type lists the built-in player and the added one; a tap saves it for that type only. */
    @Test
    public void choosingAPlayerSavesItPerContentType() {
        PlayerSettingsActivity activity = start();
        for (int id : GROUPS) {
            RadioGroup group = group(activity, id);
            assertEquals(2, group.getChildCount());
            assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
        }
        ((RadioButton) group(activity, R.id.ll_radio_movies).getChildAt(1)).performClick();

        SharedPreferences prefs = context.getSharedPreferences("MyPrefPlayer", 0);
        assertEquals("org.videolan.vlc", prefs.getString("VODPkgName", ""));
        assertEquals("VLC", prefs.getString("VODAppName", ""));
        // The index key stores the button position: 1 means the second button, which is VLC.
        assertEquals(1, prefs.getInt("moviesradiochecked", 0));
        // The live key stays empty, which shows that a click in the movies group writes only that
        // group's keys.
        assertEquals("", prefs.getString("LivePkgName", ""));

        ((RadioButton) group(activity, R.id.ll_radio_catchup).getChildAt(1)).performClick();
        assertEquals("org.videolan.vlc", prefs.getString("CatchUpPkgName", ""));

        // A fresh instance must check the saved movies index, while ll_radio, which was never
        // clicked, stays on the built-in button.
        PlayerSettingsActivity again = start();
        assertTrue(((RadioButton) group(again, R.id.ll_radio_movies).getChildAt(1)).isChecked());
        assertTrue(((RadioButton) group(again, R.id.ll_radio).getChildAt(0)).isChecked());
    }

    /** "Add player" opens the installed apps list. */
    @Test
    public void addPlayerOpensTheInstalledApps() {
        PlayerSettingsActivity activity = start();
        activity.findViewById(R.id.ll_add_player).performClick();
        assertEquals(PlayExternalPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Reset: the popup's yes forgets every choice and the built-in player is checked again. */
    @Test
    public void resetForgetsTheChoices() {
        PlayerSettingsActivity activity = start();
        ((RadioButton) group(activity, R.id.ll_radio_series).getChildAt(1)).performClick();
        activity.findViewById(R.id.btn_reset_player_selection).performClick();
        // The popup comes from the application shadow, which records the most recent popup window
        // shown anywhere.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.bt_start_recording).performClick();

        // Confirming removes the series key entirely instead of writing an empty value.
        assertFalse(context.getSharedPreferences("MyPrefPlayer", 0).contains("SeriesPkgName"));
        assertTrue(((RadioButton) group(activity, R.id.ll_radio_series).getChildAt(0)).isChecked());
        assertFalse(popup.isShowing());
    }

    /** Rule: a saved choice whose player was removed falls back to the built-in player. */
    @Test
    public void choiceOfARemovedPlayerFallsBackToBuiltIn() {
        // Index 5 has no button because only two exist, so the activity must fall back to index 0.
        context.getSharedPreferences("MyPrefPlayer", 0).edit().putInt("playeradiochecked", 5).commit();
        assertTrue(((RadioButton) group(start(), R.id.ll_radio).getChildAt(0)).isChecked());
    }

    /** Rule: the saved EPG and recordings players are selected again, and showing them keeps them saved. */
    @Test
    public void savedSpinnerPlayersAreSelectedAgain() {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefPlayer", 0);
        prefs.edit().putString("EPGPkgName", "org.videolan.vlc").putString("EPGAppName", "VLC")
                .putString("RecordingPkgName", "org.videolan.vlc").putString("RecordingAppName", "VLC").commit();
        PlayerSettingsActivity activity = start();
        // Idles the main looper so posted work, such as spinner selection callbacks, runs before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ((Spinner) activity.findViewById(R.id.sp_epg)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.sp_recordings)).getSelectedItemPosition());
        // Showing the spinners fires their selection callbacks; these checks confirm the callbacks
        // rewrite the stored values and do not clear them.
        assertEquals("VLC", prefs.getString("EPGAppName", ""));
        assertEquals("VLC", prefs.getString("RecordingAppName", ""));
    }

    /** Rule: the clock thread stops when the screen is recreated or destroyed. */
    @Test
    public void clockThreadStopsWithTheScreen() throws InterruptedException {
        // Records the ticker threads already running, so threads left over from earlier tests are
        // not counted.
        Set<Thread> before = ClockThreads.running(PlayerSettingsActivity.ClockTicker.class);
        // recreate() swaps in a second instance; the threads of both instances must end once the
        // final destroy has run.
        Robolectric.buildActivity(PlayerSettingsActivity.class).setup().recreate().pause().stop().destroy();
        assertTrue(ClockThreads.leftOver(PlayerSettingsActivity.ClockTicker.class, before).isEmpty());
    }
}
