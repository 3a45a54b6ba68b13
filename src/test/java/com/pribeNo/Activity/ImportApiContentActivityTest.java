/*
 * Runs ImportApiContentActivity for a profile whose login preferences were written by
 * PanelFixture.loggedIn. It waits until the screen finishes and then checks the stored content and
 * the import status. One test uses the local fixture panel, and the other uses a port with nothing
 * listening.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.pribeNo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import app.model.db.LocalDatabase;
import app.stub.PanelFixture;
import app.stub.PanelServer;

/** The import of a logged-in panel profile's content. */
@RunWith(RobolectricTestRunner.class)
public class ImportApiContentActivityTest {
    /**
     * Each test uses the Robolectric application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private Intent runImport() throws Exception {
        ImportApiContentActivity activity = Robolectric.buildActivity(ImportApiContentActivity.class).setup().get();
        // await pumps the main looper until the screen finishes or 10 s pass; its result is
        // ignored.
        PanelFixture.await(activity::isFinishing);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void importStoresThePanelContentAndOpensTheDashboard() throws Exception {
        PanelServer panel = PanelFixture.startPanel();
        try {
            // Logs in as user 1 against the panel's URL.
            PanelFixture.loggedIn(context, panel.url(), "alice", "secret1", 1);
            Intent next = runImport();

            assertEquals(NewDashboardActivity.class.getName(), next.getComponent().getClassName());
            LocalDatabase db = new LocalDatabase(context);
            // The "all" import status is expected to be "1" after success, and "2" after failure,
            // as checked below.
            assertEquals("1", db.getImportStatus("all").status);
            assertEquals(3, db.getTypeCount("live"));
            // Category "1" holds 2 of the 3 live rows.
            assertEquals(2, db.getStreamCountByCategory("1", "live"));
            assertEquals(2, db.getMovieCategories().size());
            assertEquals(2, db.getStreamCountByCategory("10", "movie"));
            assertEquals("Crime", db.getSeriesCategories().get(0).categoryName);
            // Rows the panel gives without a category are the "-3" (movies) and "-5" (series) rows.
            assertEquals(1, db.getStreamCountByCategory("-3", "movie"));
            assertEquals(1, db.getStreamCountByCategory("-5", "series"));
        } finally {
            panel.stop();
        }
    }

    @Test
    public void failedFetchMarksTheImportFailed() throws Exception {
        int closedPort;
        // A port is bound and closed again, so the fetch finds nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PanelFixture.loggedIn(context, "http://127.0.0.1:" + closedPort, "alice", "secret1", 1);
        // The started intent is ignored; only the toast and the status are checked.
        runImport();

        assertEquals(context.getString(R.string.panel_import_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("2", new LocalDatabase(context).getImportStatus("all").status);
    }
}
