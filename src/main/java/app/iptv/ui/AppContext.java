/*
 * Process-wide static holder. setContext stores the Context that getContext later returns. The
 * preference and database fields are public statics that other code sets and reads directly, and
 * they stay null until that code assigns them.
 */
package app.iptv.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.db.LocalDatabase;

/** Process-wide application Context and a few shared handles. */
public class AppContext {
    private static Context context;
    public static SharedPreferences loginPrefs;
    public static SharedPreferences selectedLanguagePrefs;
    public static SharedPreferences preferences;
    public static LocalDatabase database;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context value) {
        context = value;
    }
}
