/*
 * End-to-end tests of importing an m3u playlist into the local database and moving to the next
 * screen. A local HttpServer answers every path with PLAYLIST, profiles are added through
 * MultiUserDbHelper, and ImportM3uContentActivity runs its work on real threads while nextStarted
 * idles the main looper until a screen with a component is started. The tests cover URL and file
 * sources, the screen chosen by the intent action, and failures that mark status rows "Failed".
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.pribeNo.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.iptv.model.database.MultiUserDbHelper;
import app.model.db.LocalDatabase;

/** Log in with a playlist profile, import it, reach the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class M3uLoginImportTest {
    /**
     * Four entries: two in News, one in Sport and one with no group-title, giving the four
     * channels and two category items asserted below.
     */
    static final String PLAYLIST = "#EXTM3U\n"
            + "#EXTINF:-1 tvg-id=\"news.one\" tvg-logo=\"http://127.0.0.1/n1.png\" group-title=\"News\",News One\nhttp://127.0.0.1:9/live/1.ts\n"
            + "#EXTINF:-1 tvg-id=\"sport.one\" group-title=\"Sport\",Sport One\nhttp://127.0.0.1:9/live/2.ts\n"
            + "#EXTINF:-1 group-title=\"News\",News Two\nhttp://127.0.0.1:9/live/3.ts\n"
            + "#EXTINF:-1,Plain\nhttp://127.0.0.1:9/live/4.ts\n";

    /**
     * Initialised with the test instance, so each test gets the current Robolectric application.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 takes a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = PLAYLIST.getBytes(StandardCharsets.UTF_8);
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            // HEAD gets headers only with length -1; other methods get the whole playlist for any
            // path.
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!head) out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The network_check url points at this server, which also answers /ping.
        context.getSharedPreferences("network_check", 0).edit().putString("url", base + "/ping").commit();
    }

    @After
    public void stop() {
        // Stops the server after each test; the unreachable-URL test has already stopped it, which
        // this call tolerates.
        server.stop(0);
    }

    /**
     * Runs the main looper until the activity starts another screen (the tasks run on real threads);
     * storage-permission requests (no component) are passed over.
     */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // At most 200 passes with 50 ms sleeps, about ten seconds; an intent without a component
        // is skipped and the loop retries at once without sleeping.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            if (next != null) continue;
            Thread.sleep(50);
        }
        // fail() throws, so the null return is never reached.
        fail("nothing started by " + activity);
        return null;
    }

    @Test
    public void urlProfileLogsInImportsAndReachesTheDashboard() throws Exception {
        // Adds a profile with the name, the playlist URL and source type "url".
        new MultiUserDbHelper(context).addM3uUser("Home", base + "/home.m3u", "url", "");
        MultiUserActivity launcher = Robolectric.buildActivity(MultiUserActivity.class).setup().visible().get();
        // Clicking the first profile row starts the login that leads to the importer.
        ProfilesTest.row(launcher, 0).performClick();
        Intent importIntent = nextStarted(launcher);
        assertEquals(ImportM3uContentActivity.class.getName(), importIntent.getComponent().getClassName());

        ImportM3uContentActivity importer = Robolectric.buildActivity(ImportM3uContentActivity.class, importIntent).setup().get();
        assertEquals(NewDashboardActivity.class.getName(), nextStarted(importer).getComponent().getClassName());
        LocalDatabase db = new LocalDatabase(context);
        assertEquals(4, db.getChannelCount());
        // The entry with no group adds no category item, so two categories come from four
        // channels.
        assertEquals(2, db.getCategoryItems().size());
        // The "all" import status row reads "1" after the import succeeds.
        assertEquals("1", db.getImportStatus("all").status);
        // The login stores the app type as "m3u".
        assertEquals("m3u", context.getSharedPreferences("loginprefsmultiuser", 0).getString("current_app_type", ""));
        // ads: the stand-in banner stays empty
        assertEquals(0, ((ViewGroup) importer.findViewById(R.id.adgimportm3u)).getChildCount());
    }

    @Test
    public void fileProfileImportGoesWhereTheActionSays() throws Exception {
        java.io.File playlist = new java.io.File(context.getFilesDir(), "local.m3u");
        // The playlist file is written into the app's files directory so a file profile can read
        // it.
        java.nio.file.Files.write(playlist.toPath(), PLAYLIST.getBytes(StandardCharsets.UTF_8));
        login((int) new MultiUserDbHelper(context).addM3uUser("Local", playlist.getPath(), "file", ""));
        // Selects the TV layout, which the following comment ties to the AdColony container.
        context.getSharedPreferences("agile_sharedpref", 0).edit().putBoolean("LAYOUT_TV_TYPE", true).commit();
        // The redirect_vod action sends the user to MoviesActivity after import.
        Intent intent = new Intent(context, ImportM3uContentActivity.class).setAction("redirect_vod");
        ImportM3uContentActivity importer = Robolectric.buildActivity(ImportM3uContentActivity.class, intent).setup().get();
        assertEquals(MoviesActivity.class.getName(), nextStarted(importer).getComponent().getClassName());
        assertEquals(4, new LocalDatabase(context).getChannelCount());
        // ads (TV layout): the AdColony stand-in fills no container
        assertEquals(0, ((ViewGroup) importer.findViewById(R.id.adimportm3u)).getChildCount());
    }

    @Test
    public void failedImportMarksTheStatusRowsFailed() throws Exception {
        // The file path does not exist, so reading the playlist fails.
        login((int) new MultiUserDbHelper(context).addM3uUser("Gone", "/no/such/list.m3u", "file", ""));
        Intent intent = new Intent(context, ImportM3uContentActivity.class).setAction("redirect_live_tv_epg_expired");
        ImportM3uContentActivity importer = Robolectric.buildActivity(ImportM3uContentActivity.class, intent).setup().get();
        Intent next = nextStarted(importer);
        assertEquals(ImportEPGActivity.class.getName(), next.getComponent().getClassName());
        // Even after a failure the importer moves on to ImportEPGActivity and passes its action
        // along.
        assertEquals("redirect_live_tv_epg_expired", next.getAction());
        assertEquals("Failed", new LocalDatabase(context).getImportStatus("Channels").status);
    }

    /** A playlist URL that cannot be fetched fails the import; an earlier download is not parsed again. */
    @Test
    public void unreachableUrlFailsInsteadOfReimportingTheLastDownload() throws Exception {
        // data.txt holds a valid playlist; zero channels afterwards shows its contents were not
        // imported.
        java.nio.file.Files.write(new java.io.File(context.getFilesDir(), "data.txt").toPath(), PLAYLIST.getBytes(StandardCharsets.UTF_8));
        login((int) new MultiUserDbHelper(context).addM3uUser("Gone", base + "/gone.m3u", "url", ""));
        // Stopping the server before the import makes the profile's URL unreachable.
        server.stop(0);
        // Built without an intent, so no redirect action is set.
        ImportM3uContentActivity importer = Robolectric.buildActivity(ImportM3uContentActivity.class).setup().get();
        // The started screen is ignored; the call only waits for the import to finish.
        nextStarted(importer);
        assertEquals("Failed", new LocalDatabase(context).getImportStatus("Channels").status);
        assertEquals(0, new LocalDatabase(context).getChannelCount());
    }

    private void login(int userId) {
        // Writes the user id and app type into loginprefsmultiuser, matching what the login test
        // later reads back for the app type.
        context.getSharedPreferences("loginprefsmultiuser", 0).edit().putInt("userID", userId).putString("current_app_type", "m3u").commit();
    }
}
