/*
 * Drives the launcher's profile list against a local panel server. Each test stores one panel
 * profile, clicks its row and waits for a toast. It then checks which screen was started and what
 * the login preferences hold. setUp and tearDown start and stop the server around every test, so
 * each test gets its own port. The cases are a good login, a wrong password, an expired account,
 * and a port with nothing listening.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeNo.Activity.ImportApiContentActivity;
import com.pribeNo.Activity.MultiUserActivity;
import com.pribeNo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import app.iptv.model.database.MultiUserDbHelper;
import app.stub.PanelFixture;
import app.stub.PanelServer;

/** A panel profile row of the launcher logs in through MultiUserPresenter. */
@RunWith(RobolectricTestRunner.class)
public class PanelLoginTest {
    /**
     * Started in setUp and stopped in tearDown; its url() and port() give both the profile's
     * address and the expected serverPort preference.
     */
    private PanelServer panel;

    @Before
    public void setUp() throws Exception {
        panel = PanelFixture.startPanel();
    }

    @After
    public void tearDown() {
        panel.stop();
    }

    /** Adds the profile, opens the launcher, clicks the profile's row and waits for the panel's answer. */
    private MultiUserActivity clickProfile(String username, String password, String url) throws Exception {
        // The profile is written before the activity is built, so the list already holds it at
        // creation and it sits at adapter position 0.
        new MultiUserDbHelper(RuntimeEnvironment.getApplication()).addApiUser("Panel", username, password, url);
        MultiUserActivity activity = Robolectric.buildActivity(MultiUserActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_multi_user);
        // A fixed 1000x2000 layout binds the view holders; without it
        // findViewHolderForAdapterPosition returns null and the next line throws.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_outer);
        row.performClick();
        // The panel's answer arrives on another thread, and await pumps the main looper until any
        // toast appears. Its boolean result is ignored, so a timeout shows up as a failed
        // assertion in the calling test.
        PanelFixture.await(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void loginOpensTheImport() throws Exception {
        MultiUserActivity activity = clickProfile("alice", "secret1", panel.url());

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ImportApiContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.getString(R.string.logged_in), ShadowToast.getTextOfLatestToast());
        assertEquals("alice", activity.getSharedPreferences("loginPrefs", 0).getString("username", ""));
        // The port is stored as a decimal string, so a panel on port 41234 must leave "41234".
        assertEquals(String.valueOf(panel.port()), activity.getSharedPreferences("loginPrefs", 0).getString("serverPort", ""));
        assertEquals("api", activity.getSharedPreferences("loginprefsmultiuser", 0).getString("current_app_type", ""));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        MultiUserActivity activity = clickProfile("alice", "wrong", panel.url());

        assertEquals(activity.getString(R.string.invalid_details), ShadowToast.getTextOfLatestToast());
        // A null next intent means no screen was opened after the refusal.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inactiveAccountIsRefused() throws Exception {
        MultiUserActivity activity = clickProfile("bob", "secret2", panel.url());

        // This message is a literal string rather than a resource, so it carries the status text
        // that the panel reports for this account.
        assertEquals("Account status: Expired", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void silentServerEndsInOnFailure() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port, and try-with-resources closes it again, so nothing is
        // listening when the profile connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        MultiUserActivity activity = clickProfile("alice", "secret1", "http://127.0.0.1:" + closedPort);

        assertEquals(activity.getString(R.string.panel_not_answering), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        // The username falls back to "" through the default, so an empty value shows that the
        // failure wrote no login.
        assertTrue(activity.getSharedPreferences("loginPrefs", 0).getString("username", "").isEmpty());
    }
}
