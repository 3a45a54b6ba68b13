package app.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/** Recently watched streams (iptv_recent_watched_m3u), one row per user and url. */
public class ContentStore {
    private final LocalDatabase database;

    public ContentStore(Context context) {
        database = new LocalDatabase(context);
    }

    public int getRecentCount(int userId) {
        return (int) DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "iptv_recent_watched_m3u", "user_id_referred = ?", new String[]{String.valueOf(userId)});
    }

    /** Records a played stream as the user's latest one (an earlier row of the same url goes). */
    public void addRecent(int userId, String streamType, String num, String name, String url) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.delete("iptv_recent_watched_m3u", "user_id_referred = ? AND url = ?", new String[]{String.valueOf(userId), url});
        ContentValues values = new ContentValues();
        values.put("num", num);
        values.put("name", name);
        values.put("url", url);
        values.put("stream_type", streamType);
        values.put("user_id_referred", userId);
        db.insert("iptv_recent_watched_m3u", null, values);
    }

    /** Removes the user's recent rows of a stream_type: the one with that url, or all of them when url is null. */
    public void deleteRecent(int userId, String streamType, String url) {
        if (url == null) {
            database.getWritableDatabase().delete("iptv_recent_watched_m3u", "user_id_referred = ? AND stream_type = ?", new String[]{String.valueOf(userId), streamType});
        } else {
            database.getWritableDatabase().delete("iptv_recent_watched_m3u", "user_id_referred = ? AND stream_type = ? AND url = ?", new String[]{String.valueOf(userId), streamType, url});
        }
    }
}
