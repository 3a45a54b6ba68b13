/*
 * Counts and records series import-status rows for the active profile. importCount takes the
 * profile id (userID, -1 when unset) and current_app_type from the loginprefsmultiuser
 * preferences. It then counts the iptv_import_status rows of the given type that carry both
 * values. Adding and updating pass straight through to LocalDatabase.
 */
package app.iptv.model.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;

import app.model.db.LocalDatabase;

/**
 * The series import-status rows (seriesstreamscat/7, seriesstreams/8) of the current profile
 * and app type, kept in LocalDatabase's iptv_import_status table.
 */
public class SeriesDatabase {
    private final LocalDatabase database;

    public SeriesDatabase(Context context) {
        database = new LocalDatabase(context);
    }

    private int importCount(String type) {
        SharedPreferences prefs = database.context.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE);
        // A result of 0 means no status row of this type exists yet for this profile and app type.
        // With no profile saved, only rows tagged -1 are counted.
        return (int) DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "iptv_import_status", "type = ? AND user_id_referred = ? AND app_type = ?",
                new String[]{type, String.valueOf(prefs.getInt("userID", -1)), prefs.getString("current_app_type", "")});
    }

    public int getSeriesCategoriesImportCount() {
        return importCount("seriesstreamscat");
    }

    public int getSeriesStreamsImportCount() {
        return importCount("seriesstreams");
    }

    public void addImportStatus(ImportStatusModel status) {
        database.addImportStatus(status);
    }

    public void updateImportStatus(String type, String typeId, String status, String date) {
        database.updateImportStatus(type, typeId, status, date);
    }
}
