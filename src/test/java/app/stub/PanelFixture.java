package app.stub;

import android.content.Context;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Test help for panel profiles: the stand-in panel on a free port, and the prefs a login leaves. */
public final class PanelFixture {
    private PanelFixture() {
    }

    public static PanelServer startPanel() throws Exception {
        return PanelServer.start(new File(PanelFixture.class.getResource("/panel/catalogue.json").toURI()), 0);
    }

    /** What UserLoginClickListener and MultiUserAdapter.onLoginResult leave for a logged-in panel profile. */
    public static void loggedIn(Context context, String serverUrl, String username, String password, int userId) {
        context.getSharedPreferences("loginPrefsserverurl", 0).edit().putString("serverUrlMAG", serverUrl).commit();
        context.getSharedPreferences("loginPrefs", 0).edit().putString("username", username).putString("password", password)
                .putString("serverUrl", "127.0.0.1").putString("serverPort", serverUrl.replaceAll(".*:", "")).commit();
        context.getSharedPreferences("loginprefsmultiuser", 0).edit().putInt("userID", userId).putString("current_app_type", "api").commit();
    }

    /** Runs the main looper until the condition holds (answers of the panel arrive from other threads), at most 10 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
