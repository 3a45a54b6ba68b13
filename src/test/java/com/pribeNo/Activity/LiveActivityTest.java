/*
 * Robolectric tests that drive the live-TV channel list from the dashboard to its effects: intents
 * started, shared preferences, local database rows and rebuilt row views. Each test imports the
 * fixture playlist in setUp and then opens LiveActivity through the dashboard's live-TV button.
 * Rows are looked up by channel name, not by a fixed index, so the tests hold whatever order the
 * adapter sorts into. Searching runs a filter off the main thread, so the search helper keeps
 * idling the main looper until a condition holds or five seconds pass.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pribeNo.R;
import com.pribeNo.exoplayer.EXOPlayerMoviesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.adapter2.ChannelListAdapter;
import app.model.CategoryItem2;
import app.model.db.LocalDatabase;
import app.stub.PanelFixture;

/** Live TV over the imported playlist of PlaylistFixture (user 5, four channels). */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    /**
     * Robolectric application for the current test; assertions read shared preferences and open
     * LocalDatabase through it.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Must run before any activity is built, or LiveActivity would find no channels to list.
        PlaylistFixture.importPlaylist(context);
    }

    /**
     * Under Robolectric the button click only records the intent, so LiveActivity is built from
     * that recorded intent and receives whatever extras the dashboard put on it; visible()
     * attaches the window so views act as they would on screen.
     */
    private LiveActivity openFromDashboard() {
        NewDashboardActivity dashboard = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.bt_live_tv).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(LiveActivity.class, next).setup().visible().get();
    }

    /**
     * Linear scan of the adapter's current, possibly filtered, items that returns the first match;
     * an absent name throws an AssertionError carrying that name, so the failure says which
     * channel was missing.
     */
    private static int position(ChannelListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((CategoryItem2) adapter.getItem(i)).name.equals(name)) return i;
        }
        throw new AssertionError(name);
    }

    /**
     * Builds a fresh row with no recycled view, so it reflects the adapter's data at call time;
     * call it again after every change instead of keeping an old row.
     */
    private static View row(LiveActivity activity, String name) {
        ListView list = activity.findViewById(R.id.lv_live_channels);
        return activity.getAdapter().getView(position(activity.getAdapter(), name), null, list);
    }

    /** The filter runs on its own thread and publishes on the main one. */
    private static void search(LiveActivity activity, String text, BooleanSupplier done) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_search_live)).setText(text);
        // Each pass idles the main looper so a posted publish of results runs, then checks the
        // condition, then sleeps 10 ms to give the filter thread time; if the condition never
        // holds within the deadline the helper throws.
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("filter '" + text + "' did not publish");
    }

    @Test
    public void tapPlaysTheChannelAndMarksItPlaying() {
        LiveActivity activity = openFromDashboard();
        ChannelListAdapter adapter = activity.getAdapter();
        // All four fixture channels are listed before any filtering.
        assertEquals(4, adapter.getCount());
        ListView list = activity.findViewById(R.id.lv_live_channels);
        int alpha = position(adapter, "Alpha News");
        // Position and id are both the row index, matching the adapter positions found by name.
        list.performItemClick(row(activity, "Alpha News"), alpha, alpha);

        // No external player is chosen in this test, and the tap opens the built-in player
        // activity.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(EXOPlayerMoviesActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/alpha.ts", player.getStringExtra("VIDEO_URL"));
        // The tapped channel's m3uId is stored as the currently playing one; the "" default makes
        // a missing key fail the comparison.
        assertEquals(((CategoryItem2) adapter.getItem(alpha)).m3uId, context.getSharedPreferences("currentlyPlayingVideo", Context.MODE_PRIVATE)
                .getString("LOGIN_PREF_CURRENTLY_PLAYING_VIDEO_M3U", ""));
        // Rows rebuilt after the tap show the playing marker only on the tapped channel.
        assertEquals(View.VISIBLE, row(activity, "Alpha News").findViewById(R.id.tv_currently_playing).getVisibility());
        assertEquals(View.GONE, row(activity, "Beta News").findViewById(R.id.tv_currently_playing).getVisibility());
    }

    @Test
    public void playerChosenForLiveTvPlaysTheChannel() {
        // Passing a null view registers the VLC package as an external player, so the settings
        // screen has an option to pick.
        Robolectric.buildActivity(PlayExternalPlayerActivity.class).setup().get().onItemClick(null, "VLC", "org.videolan.vlc");
        PlayerSettingsActivity settings = Robolectric.buildActivity(PlayerSettingsActivity.class).setup().get();
        ((RadioGroup) ((LinearLayout) settings.findViewById(R.id.ll_radio)).getChildAt(0)).getChildAt(1).performClick();
        LiveActivity activity = openFromDashboard();
        int alpha = position(activity.getAdapter(), "Alpha News");
        ((ListView) activity.findViewById(R.id.lv_live_channels)).performItemClick(row(activity, "Alpha News"), alpha, alpha);

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayExternalPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("org.videolan.vlc", player.getStringExtra("packagename"));
        assertEquals("http://127.0.0.1:9/alpha.ts", player.getStringExtra("url"));
    }

    @Test
    public void searchFiltersByNameAndByNumberAndShowsTheEmptyView() throws InterruptedException {
        LiveActivity activity = openFromDashboard();
        ChannelListAdapter adapter = activity.getAdapter();
        // The number is read before any filtering, because position() only finds items the adapter
        // is showing.
        String gammaNumber = ((CategoryItem2) adapter.getItem(position(adapter, "Gamma Sport"))).number;
        View empty = activity.findViewById(R.id.tv_no_channels);

        // Upper-case "ALPHA" still leaves exactly Alpha News, so name matching ignores case.
        search(activity, "ALPHA", () -> adapter.getCount() == 1);
        assertEquals("Alpha News", ((TextView) row(activity, "Alpha News").findViewById(R.id.list_view)).getText().toString());
        // Searching by channel number alone also narrows the list to one channel.
        search(activity, gammaNumber, () -> adapter.getCount() == 1);
        assertEquals("Gamma Sport", ((CategoryItem2) adapter.getItem(0)).name);
        // With zero matches the empty-state view is shown.
        search(activity, "no such channel", () -> adapter.getCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Clearing the query brings back all four channels and hides the empty view again.
        search(activity, "", () -> adapter.getCount() == 4);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void heartAddsAndRemovesThePlaylistFavourite() {
        LiveActivity activity = openFromDashboard();
        String num = ((CategoryItem2) activity.getAdapter().getItem(position(activity.getAdapter(), "Beta News"))).number;
        LocalDatabase database = new LocalDatabase(context);

        row(activity, "Beta News").findViewById(R.id.iv_favourite).performClick();
        // Favourites are looked up by channel number and user 5, the fixture's user.
        assertEquals(1, database.getFavourites(num, 5).size());
        assertEquals(R.drawable.ic_filled_heart_live, heartOf(row(activity, "Beta News")));
        row(activity, "Beta News").findViewById(R.id.iv_favourite).performClick();
        assertEquals(0, database.getFavourites(num, 5).size());
        assertEquals(R.drawable.ic_empty_heart_live, heartOf(row(activity, "Beta News")));

        // Beta is marked a favourite again, so the recycled view below starts with a filled heart.
        row(activity, "Beta News").findViewById(R.id.iv_favourite).performClick();
        View recycled = row(activity, "Beta News");
        // Beta's filled-heart view is reused for Alpha, which is not a favourite; the heart must
        // be reset rather than kept from the previous row.
        activity.getAdapter().getView(position(activity.getAdapter(), "Alpha News"), recycled, activity.findViewById(R.id.lv_live_channels));
        assertEquals(R.drawable.ic_empty_heart_live, heartOf(recycled));
    }

    @Test
    public void channelLogoIsFetchedFromItsAddress() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the icon address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicBoolean asked = new AtomicBoolean();
        server.createContext("/alpha.png", exchange -> {
            asked.set(true);
            // Replies 404 with no body; the test only checks that the request arrived.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        ContentValues logo = new ContentValues();
        logo.put("stream_icon", "http://127.0.0.1:" + server.getAddress().getPort() + "/alpha.png");
        // Points Alpha's stream_icon at the local server before the activity opens, so the adapter
        // reads the new address.
        new LocalDatabase(context).getWritableDatabase().update("iptv_live_streams_m3u_all", logo, "name = ?", new String[]{"Alpha News"});
        // Building Alpha's row is what starts the logo download.
        row(openFromDashboard(), "Alpha News");
        try {
            assertTrue(PanelFixture.await(asked::get));
        } finally {
            // Stops the server even when the await fails.
            server.stop(0);
        }
    }

    /**
     * Returns the resource id the heart drawable was loaded from, so tests can compare it with the
     * filled and empty heart ids.
     */
    private static int heartOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_favourite)).getDrawable()).getCreatedFromResId();
    }
}
