/*
 * Tests the guide import with an XMLTV file served by an HttpServer on a free loopback port. login
 * stores an m3u profile whose guide URL points at that server and makes it current. runImport
 * builds ImportEPGActivity and pumps the main looper until the screen finishes. The cases are a
 * refresh started from the stream list's menu, a path that is not served, and parsing directly
 * through importGuide.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import com.pribeNo.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.iptv.model.database.MultiUserDbHelper;
import app.model.db.LocalDatabase;

/** The TV-guide refresh and import, with an XMLTV file served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ImportEPGActivityTest {
    private Context context;
    /**
     * Created and started fresh in setUp and stopped in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 takes a free port, and a backlog of 0 leaves the queue size to the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only /guide.xml has a handler, so the missing path in the failure test gets a 404 from
        // HttpServer.
        server.createContext("/guide.xml", exchange -> {
            try (InputStream in = getClass().getResourceAsStream("/epg/guide.xml")) {
                byte[] body = in.readAllBytes();
                // The length is sent ahead of the body, so the response is sent with a fixed
                // length rather than chunked.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** A logged-in playlist profile whose guide URL is the given one. */
    private void login(String epgUrl) {
        // addM3uUser returns the new row id, which becomes the current userID after the cast to
        // int.
        long id = new MultiUserDbHelper(context).addM3uUser("Home", "http://127.0.0.1:9/list.m3u", "url", epgUrl);
        context.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE).edit()
                .putInt("userID", (int) id).putString("current_app_type", "m3u").commit();
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putString("username", "Home").putString("password", "m3u").commit();
    }

    /** Runs the import screen until it has finished (the download runs on its own thread). */
    private static ImportEPGActivity runImport(Intent intent) throws InterruptedException {
        ImportEPGActivity activity = Robolectric.buildActivity(ImportEPGActivity.class, intent).setup().get();
        // The download runs on its own thread, so the main looper is idled every 20 ms until the
        // screen finishes, for at most 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This fails if the deadline passed before the screen finished.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void tvGuideRefreshImportsTheProfilesGuideAndReturns() throws Exception {
        login("http://127.0.0.1:" + server.getAddress().getPort() + "/guide.xml");
        M3UsubCategoriesActivity streams = PlaylistFixture.openStreams("0", "All");
        streams.onOptionsItemSelected(((Toolbar) streams.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_load_tv_guide1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the confirm button's work so the import screen is started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(streams).getNextStartedActivity();
        assertEquals(ImportEPGActivity.class.getName(), next.getComponent().getClassName());

        ImportEPGActivity activity = runImport(next);
        LocalDatabase database = new LocalDatabase(context);
        // The served file is expected to give 3 guide rows.
        assertEquals(3, database.getEpgCount());
        assertEquals("1", database.getImportStatus("EPG").status);
        // A refresh started from the stream list finishes without opening another screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unreachableGuideMarksTheImportFailedAndKeepsTheOldGuide() throws Exception {
        login("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.xml");
        LocalDatabase database = new LocalDatabase(context);
        // A row is seeded first, to show that a failed download leaves the existing guide in
        // place.
        database.addEpg("a", "20240101000000 +0000", "20240101010000 +0000", "Old", "");
        runImport(new Intent(context, ImportEPGActivity.class));
        assertEquals(1, database.getEpgCount());
        // The failed status is the string "Failed" here, unlike the "1" stored after success.
        assertEquals("Failed", database.getImportStatus("EPG").status);
    }

    @Test
    public void guideParsingKeepsChannelStartStopAndFirstTitle() throws Exception {
        LocalDatabase database = new LocalDatabase(context);
        // The seeded row with channel "z" is absent from the expected rows, so importGuide
        // replaces the existing guide.
        database.addEpg("z", "1", "2", "Replaced", "");
        String xml = "<tv><programme start=\"20240101060000 +0000\" stop=\"20240101070000 +0000\" channel=\"a\">"
                + "<title lang=\"en\">Morning News</title><title lang=\"de\">Morgennachrichten</title><desc>First bulletin</desc></programme>"
                + "<programme start=\"20240101070000 +0000\" stop=\"20240101080000 +0000\" channel=\"b\"/></tv>";
        // The return value counts the programmes stored; here there are 2.
        int count = ImportEPGActivity.importGuide(database, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        assertEquals(2, count);
        // Ordering by id gives the rows in insertion order.
        Cursor c = database.getReadableDatabase().rawQuery("SELECT channel_id, start, stop, title, description FROM iptv_epg ORDER BY id", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            rows.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2)).append('|')
                    .append(c.getString(3)).append('|').append(c.getString(4)).append('\n');
        }
        c.close();
        // Only the first title is kept and the second-language title is dropped. A programme with
        // no title or description is stored with empty strings, not nulls.
        assertEquals("a|20240101060000 +0000|20240101070000 +0000|Morning News|First bulletin\n"
                + "b|20240101070000 +0000|20240101080000 +0000||\n", rows.toString());
    }
}
