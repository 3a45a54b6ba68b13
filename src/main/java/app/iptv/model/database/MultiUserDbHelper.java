/*
 * Keeps saved profiles in SQLite, in two tables, and hands them out as M3uItem rows. Both add
 * methods take auto_id from nextId instead of letting each table count alone, so an id found in
 * one table never appears in the other. getAllUsers merges the two tables into one list. Lookups,
 * updates and deletes choose their table from the profile type, with each method keying on a
 * different type string.
 */
package app.iptv.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.model.M3uItem;

/**
 * The saved profiles (multiuser.db): playlists in multi_user_m3u (type "file" or "url") and
 * panel accounts in multi_user (type "api"). auto_id is unique across both tables, so it can be
 * the profile id (loginprefsmultiuser/userID) that tags the rows of every other table.
 */
public class MultiUserDbHelper extends SQLiteOpenHelper {
    /**
     * Optional outside handle. getDatabase returns it while it is open; otherwise getDatabase
     * falls back to the helper's own writable database without storing it here.
     */
    private SQLiteDatabase database;

    public MultiUserDbHelper(Context context) {
        super(context, "multiuser.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SELECT * of multi_user_m3u is read by index: 1 user_id, 2 any_name, 3 saved_date, 4 url, 5 type.
        db.execSQL("CREATE TABLE IF NOT EXISTS multi_user_m3u (auto_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, any_name TEXT, saved_date TEXT, url TEXT, type TEXT, epg_url TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS multi_user (auto_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, username TEXT, password TEXT, url TEXT, type TEXT, magportal TEXT, magportal2 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only reruns the IF NOT EXISTS creates, so a version bump adds no columns to tables that
        // already exist.
        onCreate(db);
    }

    public SQLiteDatabase getDatabase() {
        return database != null && database.isOpen() ? database : getWritableDatabase();
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /** The row id of a profile (type "m3u": by name and url), or -1. */
    public int getMultiUserId(String name, String user, String pass, String url, String type, String magPortal) {
        // Type "m3u" matches a playlist by name and url. Any other type matches a panel row by
        // name, username, password and url. magPortal takes part in neither query.
        Cursor c = "m3u".equals(type)
                ? getReadableDatabase().rawQuery("SELECT auto_id FROM multi_user_m3u WHERE any_name = ? AND url = ?", new String[]{name, url})
                : getReadableDatabase().rawQuery("SELECT auto_id FROM multi_user WHERE name = ? AND username = ? AND password = ? AND url = ?", new String[]{name, user, pass, url});
        // Only the first matching row counts; no match gives -1.
        int id = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return id;
    }

    public String getEpgUrl(int id) {
        Cursor c = getReadableDatabase().rawQuery("SELECT epg_url FROM multi_user_m3u WHERE auto_id = ?", new String[]{String.valueOf(id)});
        String url = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        // A missing row and a NULL epg_url both come back as an empty string.
        return url == null ? "" : url;
    }

    /** Both kinds of profile in the order they were added. */
    public ArrayList<M3uItem> getAllUsers() {
        ArrayList<M3uItem> list = new ArrayList<>();
        // The playlist half pads username, password and magportal with empty strings, and the
        // panel half pads saved_date, so both halves have eight columns. ORDER BY 7 sorts the
        // union by auto_id.
        Cursor c = getReadableDatabase().rawQuery("SELECT any_name, '', '', url, '', type, auto_id, saved_date FROM multi_user_m3u"
                + " UNION ALL SELECT name, username, password, url, IFNULL(magportal, ''), type, auto_id, '' FROM multi_user ORDER BY 7", null);
        while (c.moveToNext()) {
            M3uItem item = new M3uItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6));
            item.savedDate = c.getString(7);
            list.add(item);
        }
        c.close();
        return list;
    }

    /** Next auto_id above every id either table ever used (sqlite_sequence keeps deleted ones). */
    private long nextId(SQLiteDatabase db) {
        // Works because both tables use AUTOINCREMENT and so have sqlite_sequence rows. Example:
        // multi_user at seq 4 and multi_user_m3u at seq 7 give 8 for either table. With neither
        // sequence row present yet, IFNULL gives 0, so the first id is 1.
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(seq), 0) + 1 FROM sqlite_sequence WHERE name IN ('multi_user', 'multi_user_m3u')", null);
    }

    public long addM3uUser(String name, String url, String type, String epgUrl) {
        SQLiteDatabase db = getWritableDatabase();
        // user_id repeats this auto_id as text.
        long id = nextId(db);
        ContentValues values = new ContentValues();
        values.put("auto_id", id);
        values.put("user_id", String.valueOf(id));
        values.put("any_name", name);
        // Today's date as day/month/year.
        values.put("saved_date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()));
        values.put("url", url);
        values.put("type", type);
        values.put("epg_url", epgUrl);
        // Returns the new row id, which equals id because auto_id is the INTEGER PRIMARY KEY, or
        // -1 if the insert fails.
        return db.insert("multi_user_m3u", null, values);
    }

    public long addApiUser(String name, String username, String password, String url) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("auto_id", nextId(db));
        values.put("name", name);
        values.put("username", username);
        values.put("password", password);
        values.put("url", url);
        values.put("type", "api");
        // magportal mirrors the url, and updateApiUser keeps the two equal. getAllUsers reads
        // magportal through IFNULL, so a NULL there becomes an empty string.
        values.put("magportal", url);
        return db.insert("multi_user", null, values);
    }

    public void updateM3uUser(int id, String name, String url, String type, String epgUrl) {
        ContentValues values = new ContentValues();
        values.put("any_name", name);
        values.put("url", url);
        values.put("type", type);
        values.put("epg_url", epgUrl);
        // Matches on auto_id only; an id not in this table changes nothing.
        getWritableDatabase().update("multi_user_m3u", values, "auto_id = ?", new String[]{String.valueOf(id)});
    }

    public void updateApiUser(int id, String name, String username, String password, String url) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("username", username);
        values.put("password", password);
        values.put("url", url);
        values.put("magportal", url);
        getWritableDatabase().update("multi_user", values, "auto_id = ?", new String[]{String.valueOf(id)});
    }

    /** type "api" deletes from multi_user, any other type from multi_user_m3u. */
    public void deleteUser(int id, String type) {
        // Because ids never repeat across the two tables, a type that picks the wrong table
        // deletes nothing rather than another profile.
        getWritableDatabase().delete("api".equals(type) ? "multi_user" : "multi_user_m3u", "auto_id = ?", new String[]{String.valueOf(id)});
    }
}
