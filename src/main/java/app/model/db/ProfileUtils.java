package app.model.db;

import android.content.Context;

import app.iptv.ui.AppContext;

/**
 * The current profile as stored at login: its row id, its type ("m3u" or "api"), and the UI
 * language. A null context falls back to the application context.
 */
public final class ProfileUtils {
    private ProfileUtils() {
    }

    private static Context orApp(Context context) {
        return context != null ? context : AppContext.getContext();
    }

    public static int getUserId(Context context) {
        return orApp(context).getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE).getInt("userID", -1);
    }

    public static String getPlaylistType(Context context) {
        return orApp(context).getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE).getString("current_app_type", "");
    }

    public static String getSelectedLanguage(Context context) {
        return orApp(context).getSharedPreferences("selected_language", Context.MODE_PRIVATE).getString("selected_language", "English");
    }

    /**
     * The live-category sort saved by the playlist sort popup (IPTVSort/Playlistcatsort: "2" A to
     * Z, "3" Z to A), in the adapter's codes: "1" A to Z, "2" Z to A, "0" as imported.
     */
    public static String getSortOrder(Context context) {
        String saved = orApp(context).getSharedPreferences("IPTVSort", Context.MODE_PRIVATE).getString("Playlistcatsort", "0");
        return "2".equals(saved) ? "1" : "3".equals(saved) ? "2" : "0";
    }
}
