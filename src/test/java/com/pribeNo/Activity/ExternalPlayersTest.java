/*
 * Covers both external-player screens and the play path. Picking an installed package in
 * PlayExternalPlayerActivity stores it as a player. AddedExternalPlayerActivity lists the rows of
 * iptv_external_players and removes one through a popup menu and a confirm window. Starting
 * PlayExternalPlayerActivity with url, app_name and packagename extras opens a VIEW intent for
 * that package.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeNo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import app.iptv.db.AppDatabaseHelper;
import app.model.TextState;
import app.model.db.LocalDatabase;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExternalPlayersTest {
    /**
     * Set fresh in setUp from the Robolectric application.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** The installed apps are listed; the tapped one is saved as an external player. */
    @Test
    public void tappedInstalledAppIsSavedAsPlayer() {
        // The package is registered with the shadow package manager, so the screen's list finds
        // exactly this one app; nonLocalizedLabel gives the label that the row shows.
        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc";
        vlc.applicationInfo = new ApplicationInfo();
        vlc.applicationInfo.packageName = "org.videolan.vlc";
        vlc.applicationInfo.nonLocalizedLabel = "VLC";
        shadowOf(context.getPackageManager()).installPackage(vlc);

        PlayExternalPlayerActivity activity = Robolectric.buildActivity(PlayExternalPlayerActivity.class).setup().visible().get();
        RecyclerView apps = activity.findViewById(R.id.rv_apps);
        // A count of one shows that the list holds only the package installed above.
        assertEquals(1, apps.getAdapter().getItemCount());
        View row = apps.getChildAt(0);
        assertEquals("VLC", ((TextView) row.findViewById(R.id.tv_appname)).getText().toString());
        row.findViewById(R.id.ll_outer).performClick();

        // The stored player is read back through AppDatabaseHelper rather than through the screen,
        // so the test checks what was persisted.
        ArrayList<TextState> players = new AppDatabaseHelper(context).getExternalPlayers();
        assertEquals(1, players.size());
        assertEquals("VLC", players.get(0).appName);
        assertEquals("org.videolan.vlc", players.get(0).packageName);
        // After a package is picked, the screen finishes.
        assertTrue(activity.isFinishing());
    }

    /** The added players are listed; the remove popup deletes one. */
    @Test
    public void addedPlayerIsRemovedThroughItsPopup() {
        // The row goes straight into iptv_external_players with a raw insert, bypassing the add
        // screen, so the list starts with one entry.
        ContentValues mx = new ContentValues();
        mx.put("app_name", "MX Player");
        mx.put("package_name", "com.mxtech.videoplayer.ad");
        new LocalDatabase(context).getWritableDatabase().insert("iptv_external_players", null, mx);

        AddedExternalPlayerActivity activity = Robolectric.buildActivity(AddedExternalPlayerActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_players);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.ll_outer).performLongClick();

        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is called directly with the nav_remove item instead of tapping it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.nav_remove));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The confirm button of the remove popup uses the id bt_start_recording.
        popup.getContentView().findViewById(R.id.bt_start_recording).performClick();

        assertEquals(0, new AppDatabaseHelper(context).getExternalPlayers().size());
        // Removal must update the database, the adapter and the empty-list message together.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_players).getVisibility());
    }

    /** Play in the chosen app: the answer is the VIEW intent aimed at that app (stand-in). */
    @Test
    public void playInAppStartsTheViewIntentOfThatApp() {
        // With all three extras present, setup alone starts the player, with no click.
        Intent play = new Intent(context, PlayExternalPlayerActivity.class)
                .putExtra("url", "http://127.0.0.1/series/u/p/7.mkv")
                .putExtra("app_name", "VLC")
                .putExtra("packagename", "org.videolan.vlc");
        PlayExternalPlayerActivity activity = Robolectric.buildActivity(PlayExternalPlayerActivity.class, play).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("org.videolan.vlc", started.getPackage());
        // The intent's data is the url extra parsed as a Uri, and the same text is shown in
        // tv_url.
        assertEquals(Uri.parse("http://127.0.0.1/series/u/p/7.mkv"), started.getData());
        assertEquals("http://127.0.0.1/series/u/p/7.mkv", ((TextView) activity.findViewById(R.id.tv_url)).getText().toString());
    }
}
