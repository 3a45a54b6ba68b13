package app.iptv.util;

/**
 * Process-wide view state shared between screens and adapters.
 */
public final class ViewModeSettings {
    /** Mirror of listgridview/series (1 = list). */
    public static int seriesViewMode;
    /** Mirror of listgridview/playlist (1 = list). */
    public static int playlistViewMode;
    public static boolean isQueryEmpty = true;
    public static boolean highlightEnabled;
    public static boolean suppressFocus;
    public static String streamId = "";
    public static String mode = "";
    public static String resumePosition = "";

    private ViewModeSettings() {
    }
}
