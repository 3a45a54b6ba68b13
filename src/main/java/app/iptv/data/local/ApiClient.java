/*
 * Reads and writes panel favourites in a table of LocalDatabase's SQLite database, with one row
 * per stream id, type and profile. addFavourite checks getFavourites first, so a repeated add
 * leaves a single row. removeFavourite deletes by stream id and profile, and countByType counts a
 * profile's rows of one type.
 */
package app.iptv.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;

import app.iptv.data.FavouriteItem;
import app.model.db.LocalDatabase;

/**
 * Local store of panel (API-login) favourites (iptv_api_favourites), keyed by stream id, type
 * ("live", "vod", "series") and profile. Not a network client.
 */
public class ApiClient {
    /**
     * Each client holds one helper, and every call opens the readable or writable database from
     * it.
     */
    private final LocalDatabase database;

    public ApiClient(Context context) {
        database = new LocalDatabase(context);
    }

    /** The category is stored but not matched: a panel's stream ids are unique per type. */
    public ArrayList<FavouriteItem> getFavourites(int streamId, String categoryId, String type, int userId) {
        ArrayList<FavouriteItem> list = new ArrayList<>();
        // Selection arguments are bound as strings, so the ints are converted first; the column
        // order here is the order in which the cursor getters below read them.
        Cursor c = database.getReadableDatabase().rawQuery("SELECT stream_id, category_id, name, num, user_id_referred FROM iptv_api_favourites WHERE stream_id = ? AND type = ? AND user_id_referred = ?",
                new String[]{String.valueOf(streamId), type, String.valueOf(userId)});
        // The cursor starts before the first row, so an empty result gives an empty list rather
        // than null.
        while (c.moveToNext()) {
            FavouriteItem item = new FavouriteItem();
            item.streamId = c.getInt(0);
            item.categoryId = c.getString(1);
            item.name = c.getString(2);
            item.num = c.getString(3);
            item.profileId = c.getInt(4);
            list.add(item);
        }
        c.close();
        return list;
    }

    public void addFavourite(FavouriteItem item, String type) {
        // A match on stream id, type and profile makes this a no-op, so tapping add twice still
        // stores one row.
        if (!getFavourites(item.streamId, item.categoryId, type, item.profileId).isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("stream_id", item.streamId);
        values.put("category_id", item.categoryId);
        values.put("name", item.name);
        values.put("num", item.num);
        values.put("type", type);
        values.put("user_id_referred", item.profileId);
        database.getWritableDatabase().insert("iptv_api_favourites", null, values);
    }

    public void removeFavourite(int streamId, int userId) {
        // Matches on stream id and profile; if no row matches, nothing is deleted.
        database.getWritableDatabase().delete("iptv_api_favourites", "stream_id = ? AND user_id_referred = ?", new String[]{String.valueOf(streamId), String.valueOf(userId)});
    }

    public int countByType(String type, int userId) {
        // queryNumEntries returns a long, which is cast to int for the count.
        return (int) DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "iptv_api_favourites", "type = ? AND user_id_referred = ?", new String[]{type, String.valueOf(userId)});
    }
}
