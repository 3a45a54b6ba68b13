/*
 * Static one-line helpers for fonts, property animation, SharedPreferences, error reporting and
 * resource lookup; the private constructor keeps the class from being instantiated.
 */
package app.common.support.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

/**
 * Small view, preference and resource helpers. The unused String parameters are the
 * "context" name argument.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * The typeface is loaded through fontContext; the context argument is not read.
     */
    public static void applyFont(Context context, Context fontContext, int font, TextView view) {
        view.setTypeface(ResourcesCompat.getFont(fontContext, font));
    }

    public static void animateProperty(Object view, String property, float[] values, long duration) {
        ObjectAnimator.ofFloat(view, property, values).setDuration(duration).start();
    }

    /**
     * When the key is absent the default stands in, so if def equals expected a missing key also
     * returns true; a null result returns false.
     */
    public static boolean hasPref(SharedPreferences prefs, String key, String def, String expected) {
        String value = prefs.getString(key, def);
        return value != null && value.equals(expected);
    }

    /**
     * String.valueOf turns a null message into "null", so the log line and the toast still show
     * text; the exception itself goes to the log with its stack trace.
     */
    public static void handleException(Exception e, Context context, int duration, String tag) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
        Toast.makeText(context, String.valueOf(e.getMessage()), duration).show();
    }

    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    public static String getAppLabel(Context context, ApplicationInfo info) {
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * Only file and mode choose the preferences, and name is not read; the caller must commit or
     * apply the returned editor.
     */
    public static SharedPreferences.Editor editPreferences(Context context, String name, String file, int mode) {
        return context.getSharedPreferences(file, mode).edit();
    }

    /**
     * apply() makes the value visible in memory at once and writes it to disk asynchronously.
     */
    public static void savePrefs(Context context, String name, String file, int mode, String key, String value) {
        context.getSharedPreferences(file, mode).edit().putString(key, value).apply();
    }

    public static String getPreferenceString(Context context, String name, String file, int mode, String key, String def) {
        return context.getSharedPreferences(file, mode).getString(key, def);
    }

    /**
     * Returns a new empty builder; the view is not read.
     */
    public static StringBuilder getTextBuilder(TextView view) {
        return new StringBuilder();
    }
}
