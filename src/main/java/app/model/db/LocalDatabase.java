/*
 * SQLite helper behind the app's local storage. It creates all tables on first open, and every
 * profile-scoped query filters by the profile id read from preferences, so rows of different
 * logins share tables without mixing. Playlist rows are selected through m3uWhere's list ids, and
 * panel rows through stream_type and category. Favourites are matched by the stream URL while the
 * entry still exists, and reading an import status adds a default row when none exists. After a
 * playlist import the caller inserts rows first, then runs the cleanup methods, which use the id
 * marks in iptv_m3u_import_mark to drop rows of earlier imports.
 */
package app.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import app.iptv.model.CategoryItem;
import app.iptv.model.database.ImportStatusModel;
import app.model.CategoryItem2;
import app.model.M3uChannel;

/**
 * The app's main database file, iptv.db. Every table of it is created in ensureTables; the
 * other helpers (SeriesDatabase, ContentStore, ApiClient, SettingsDatabase, AppDatabaseHelper)
 * open this same file through a LocalDatabase. Rows are tagged with the profile id
 * (user_id_referred = loginprefsmultiuser/userID); import-status rows also with the app type
 * (loginprefsmultiuser/current_app_type, "m3u" or "api").
 * The m3u* members read the playlist rows (iptv_live_streams_m3u_all), the others the panel
 * rows (iptv_api_streams / iptv_api_categories, stream_type "live", "movie" or "series").
 */
public class LocalDatabase extends SQLiteOpenHelper {
    /**
     * File name shared by every helper that opens this database; a different name would open a
     * separate, empty file.
     */
    public static final String DATABASE_NAME = "iptv.db";
    /**
     * Table of imported playlist entries, used by the m3u queries and by the cleanup methods.
     */
    private static final String STREAMS = "iptv_live_streams_m3u_all";

    /**
     * Used to read the current profile id and app type from preferences on each query.
     */
    public Context context;
    /**
     * The handle passed to onCreate or onUpgrade and kept for getDb; it stays null until one of
     * them runs in this instance.
     */
    private SQLiteDatabase db;

    public LocalDatabase(Context context) {
        // Version 1 with no cursor factory: onUpgrade runs only when this number is raised, and it
        // then only creates missing tables.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ensureTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS leaves existing tables untouched, so a column added to a definition below
        // never reaches a table that already exists.
        ensureTables(db);
    }

    /** Creates the missing tables and keeps db for getDb(). */
    public void ensureTables(SQLiteDatabase db) {
        // Each entry is a table name plus its column list, prefixed with CREATE TABLE IF NOT
        // EXISTS below. Every table except iptv_external_players carries user_id_referred, and
        // iptv_m3u_import_mark is keyed on it, so each profile has one mark row.
        String[] tables = {
                STREAMS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, num TEXT, name TEXT, stream_type TEXT, stream_id TEXT, stream_icon TEXT, epg_channel_id TEXT, added TEXT, categoryID TEXT, custom_sid TEXT, tv_archive TEXT, direct_source TEXT, tv_archive_duration TEXT, type_name TEXT, category_name TEXT, series_no TEXT, live TEXT, container_extension TEXT, url TEXT, move_to TEXT, user_id_referred INTEGER)",
                "iptv_m3u_categories (id INTEGER PRIMARY KEY AUTOINCREMENT, category_id TEXT, category_name TEXT, parent_id TEXT, user_id_referred INTEGER)",
                "iptv_m3u_import_mark (user_id_referred INTEGER PRIMARY KEY, prev_last_id INTEGER, last_id INTEGER)",
                "iptv_m3u_favourites (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, num TEXT, url TEXT, categoryID TEXT, user_id_referred INTEGER, stream_id TEXT)",
                "iptv_recent_watched_m3u (id INTEGER PRIMARY KEY AUTOINCREMENT, num TEXT, name TEXT, url TEXT, stream_type TEXT, user_id_referred INTEGER)",
                "iptv_category_locks (id INTEGER PRIMARY KEY AUTOINCREMENT, category_id TEXT, lock_status TEXT, username TEXT, user_id_referred INTEGER)",
                "iptv_import_status (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, type_id TEXT, status TEXT, date TEXT, time INTEGER, user_id_referred INTEGER, app_type TEXT)",
                "iptv_epg (id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id TEXT, title TEXT, start TEXT, stop TEXT, description TEXT, user_id_referred INTEGER)",
                "iptv_api_categories (id INTEGER PRIMARY KEY AUTOINCREMENT, category_id TEXT, category_name TEXT, parent_id TEXT, stream_type TEXT, user_id_referred INTEGER)",
                "iptv_api_streams (id INTEGER PRIMARY KEY AUTOINCREMENT, num TEXT, name TEXT, stream_type TEXT, stream_id TEXT, stream_icon TEXT, epg_channel_id TEXT, added TEXT, category_id TEXT, container_extension TEXT, info TEXT, user_id_referred INTEGER)",
                "iptv_api_favourites (id INTEGER PRIMARY KEY AUTOINCREMENT, stream_id INTEGER, category_id TEXT, name TEXT, num TEXT, type TEXT, user_id_referred INTEGER)",
                "iptv_external_players (id INTEGER PRIMARY KEY AUTOINCREMENT, app_name TEXT, package_name TEXT)"
        };
        for (String table : tables) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
        }
        // The handle is kept only after all tables were created, so a failing statement leaves db
        // unset.
        this.db = db;
    }

    public SQLiteDatabase getDb() {
        // Reuses the kept handle while it is open; otherwise it opens the writable database, which
        // runs onCreate if the file is new.
        return db != null && db.isOpen() ? db : getWritableDatabase();
    }

    private String user() {
        // The profile id is returned as text because selection args are strings; with no saved
        // profile it is "-1", so reads and writes then go to rows tagged -1.
        return String.valueOf(context.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE).getInt("userID", -1));
    }

    private String appType() {
        // "m3u" selects the playlist tables in categoriesOfType; import-status rows are also split
        // by this value, which is "" when unset.
        return context.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE).getString("current_app_type", "");
    }

    private int count(String table, String where, String... args) {
        // Counts rows matching the where clause and args; a null where counts the whole table.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table, where, args);
    }

    // ---- categories ----

    private ArrayList<CategoryItem> categories(String sql, String... args) {
        ArrayList<CategoryItem> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            CategoryItem item = new CategoryItem();
            // Column 0 is the id and column 1 the name, so every SELECT passed in must list
            // category_id and then category_name.
            item.categoryId = c.getString(0);
            item.categoryName = c.getString(1);
            list.add(item);
        }
        c.close();
        return list;
    }

    /** Playlist: the groups holding rows of that stream_type; panel: its categories of that type. */
    private ArrayList<CategoryItem> categoriesOfType(String type) {
        // Playlist groups have no type of their own, so a group is kept only when at least one of
        // the user's rows in it has the requested stream_type. user() is passed twice because each
        // SELECT has its own placeholder.
        if ("m3u".equals(appType())) {
            return categories("SELECT category_id, category_name FROM iptv_m3u_categories WHERE user_id_referred = ? AND category_id IN (SELECT categoryID FROM " + STREAMS + " WHERE user_id_referred = ? AND stream_type = ?) ORDER BY id", user(), user(), type);
        }
        // Any other app type reads panel categories, which store their type directly; ORDER BY id
        // keeps insertion order.
        return categories("SELECT category_id, category_name FROM iptv_api_categories WHERE user_id_referred = ? AND stream_type = ? ORDER BY id", user(), type);
    }

    public ArrayList<CategoryItem> getMovieCategories() {
        return categoriesOfType("movie");
    }

    public ArrayList<CategoryItem> getSeriesCategories() {
        return categoriesOfType("series");
    }

    public ArrayList<CategoryItem> getCategoryItems() {
        // Every playlist group of the user, whatever the stream types of its rows, in insertion
        // order.
        return categories("SELECT category_id, category_name FROM iptv_m3u_categories WHERE user_id_referred = ? ORDER BY id", user());
    }

    /** Child categories; playlist groups have no parent, so they have no children either. */
    public ArrayList<CategoryItem> getCategories(String parentId) {
        return categories("SELECT category_id, category_name FROM iptv_m3u_categories WHERE user_id_referred = ? AND parent_id = ? ORDER BY id", user(), parentId);
    }

    // ---- playlist rows and counts ----

    /** The user's playlist rows of a list id: "0" all, "-1" favourites, "-4" recent, "" uncategorized, else one group. */
    private String m3uWhere(String id, ArrayList<String> args) {
        // Args are appended in the same order as their placeholders, so callers can add further
        // conditions and args after this.
        args.add(user());
        String where = "user_id_referred = ?";
        // "0" stops at the user filter, giving every row of the profile.
        if ("0".equals(id)) {
            return where;
        }
        if ("-1".equals(id) || "-4".equals(id)) {
            args.add(user());
            // Favourites and recents are matched to playlist rows by url rather than num, as
            // favouriteWhere also prefers; the subquery needs the user id a second time.
            return where + " AND url IN (SELECT url FROM " + ("-1".equals(id) ? "iptv_m3u_favourites" : "iptv_recent_watched_m3u") + " WHERE user_id_referred = ?)";
        }
        // Any other id is compared as text with categoryID. For example, "12" gives
        // "user_id_referred = ? AND categoryID = ?" with args [user, "12"], and "" matches rows
        // whose categoryID is the empty string.
        args.add(id);
        return where + " AND categoryID = ?";
    }

    private int countM3u(String id, String type) {
        ArrayList<String> args = new ArrayList<>();
        String where = m3uWhere(id, args);
        // A null type counts rows of every stream_type.
        if (type != null) {
            where += " AND stream_type = ?";
            args.add(type);
        }
        return count(STREAMS, where, args.toArray(new String[0]));
    }

    public int getM3uUncategorizedCount(String type) {
        // Rows whose categoryID is the empty string, of one stream_type or, with null, of all
        // types.
        return countM3u("", type);
    }

    /** Rows without a group; the flag's meaning is unknown and it changes nothing. */
    public int countUncategorized(boolean flag) {
        return countM3u("", null);
    }

    public int getM3uStreamCountByCategory(String id, String type) {
        // List ids follow m3uWhere; type may be null to count all types.
        return countM3u(id, type);
    }

    public int countItemsIn(String id) {
        return countM3u(id, null);
    }

    /** Favourites of one stream_type. */
    public int getM3uCount(String type) {
        // Counts playlist rows whose url is among the user's favourites, not favourite rows: a
        // favourite url with no row adds 0, and a url shared by two rows adds 2.
        return countM3u("-1", type);
    }

    public int getChannelCount() {
        // Every playlist row of the profile, of any type.
        return countM3u("0", null);
    }

    private ArrayList<CategoryItem2> streams(String where, String... args) {
        ArrayList<CategoryItem2> list = new ArrayList<>();
        // Null columns fetch every column, which the loop reads by name; ordering by id returns
        // rows in insertion order.
        Cursor c = getReadableDatabase().query(STREAMS, null, where, args, null, null, "id");
        while (c.moveToNext()) {
            CategoryItem2 item = new CategoryItem2();
            item.streamId = text(c, "stream_id");
            item.name = text(c, "name");
            item.posterUrl = text(c, "stream_icon");
            item.categoryName = text(c, "category_name");
            item.number = text(c, "num");
            // Playlist rows have no separate id, so m3uId repeats num.
            item.m3uId = item.number;
            item.extension = text(c, "container_extension");
            item.categoryId = text(c, "categoryID");
            item.url = text(c, "url");
            list.add(item);
        }
        c.close();
        return list;
    }

    private static String text(Cursor c, String column) {
        // getColumnIndexOrThrow throws when a column is missing; null values become "", so these
        // fields are never null.
        String value = c.getString(c.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }

    /** Rows of a list id (see m3uWhere) in import order; the flag changes nothing. */
    public ArrayList<CategoryItem2> getStreamsByCategory(String id, boolean flag) {
        ArrayList<String> args = new ArrayList<>();
        // Java evaluates arguments left to right, so m3uWhere has filled args before toArray
        // copies it; swapping the two arguments would send an empty array.
        return streams(m3uWhere(id, args), args.toArray(new String[0]));
    }

    /** Rows of a list id (see m3uWhere) and one stream_type, in import order. */
    public ArrayList<CategoryItem2> getM3uStreamsByCategory(String id, String type) {
        ArrayList<String> args = new ArrayList<>();
        // The type condition is appended after m3uWhere's conditions, so its arg goes last.
        String where = m3uWhere(id, args) + " AND stream_type = ?";
        args.add(type);
        return streams(where, args.toArray(new String[0]));
    }

    public ArrayList<CategoryItem2> findStreams(String catId, String name) {
        // Requires an exact match on group and name; every matching row is returned, in import
        // order.
        return streams("user_id_referred = ? AND categoryID = ? AND name = ?", user(), catId, name);
    }

    // ---- panel counts ----

    /** "0" all of the type, "-3"/"-5" without category, else one category. */
    public int getStreamCountByCategory(String id, String type) {
        // "0" counts every panel row of the type.
        if ("0".equals(id)) {
            return count("iptv_api_streams", "user_id_referred = ? AND stream_type = ?", user(), type);
        }
        if ("-3".equals(id) || "-5".equals(id)) {
            // IFNULL counts rows whose category_id is NULL as well as those where it is empty.
            return count("iptv_api_streams", "user_id_referred = ? AND stream_type = ? AND IFNULL(category_id, '') = ''", user(), type);
        }
        return count("iptv_api_streams", "user_id_referred = ? AND stream_type = ? AND category_id = ?", user(), type, id);
    }

    public int getTypeCount(String type) {
        // Same as list id "0".
        return getStreamCountByCategory("0", type);
    }

    /**
     * Replaces the user's panel categories and streams of one stream_type ("live", "movie", "series",
     * "episode") in one transaction; with a seriesId, only the streams of that series (category_id).
     */
    public void replaceApiContent(String type, String seriesId, ArrayList<CategoryItem> categories, ArrayList<CategoryItem2> streams) {
        SQLiteDatabase w = getWritableDatabase();
        // All deletes and inserts run in one transaction; if anything throws before
        // setTransactionSuccessful, endTransaction rolls every change back.
        w.beginTransaction();
        try {
            // The type's categories are deleted and rewritten whether or not a seriesId is given.
            w.delete("iptv_api_categories", "user_id_referred = ? AND stream_type = ?", new String[]{user(), type});
            // With a seriesId only streams whose category_id equals it are removed, and the args
            // array gets the third value for the extra placeholder.
            w.delete("iptv_api_streams", "user_id_referred = ? AND stream_type = ?" + (seriesId == null ? "" : " AND category_id = ?"),
                    seriesId == null ? new String[]{user(), type} : new String[]{user(), type, seriesId});
            for (CategoryItem item : categories) {
                ContentValues values = new ContentValues();
                values.put("category_id", item.categoryId);
                values.put("category_name", item.categoryName);
                values.put("stream_type", type);
                values.put("user_id_referred", user());
                w.insert("iptv_api_categories", null, values);
            }
            for (CategoryItem2 item : streams) {
                ContentValues values = new ContentValues();
                values.put("num", item.number);
                values.put("name", item.name);
                values.put("stream_type", type);
                values.put("stream_id", item.streamId);
                values.put("stream_icon", item.posterUrl);
                values.put("category_id", item.categoryId);
                values.put("container_extension", item.extension);
                // info is stored as the caller gives it, and getApiStreams returns it unchanged.
                values.put("info", item.info);
                values.put("user_id_referred", user());
                w.insert("iptv_api_streams", null, values);
            }
            w.setTransactionSuccessful();
        } finally {
            w.endTransaction();
        }
    }

    /** The user's panel rows of one stream_type, in import order (posterUrl = stream_icon, info = the panel's row). */
    public ArrayList<CategoryItem2> getApiStreams(String type) {
        ArrayList<CategoryItem2> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("iptv_api_streams", null, "user_id_referred = ? AND stream_type = ?", new String[]{user(), type}, null, null, "id");
        while (c.moveToNext()) {
            CategoryItem2 item = new CategoryItem2();
            item.streamId = text(c, "stream_id");
            item.name = text(c, "name");
            item.posterUrl = text(c, "stream_icon");
            item.number = text(c, "num");
            item.extension = text(c, "container_extension");
            item.categoryId = text(c, "category_id");
            // Panel rows have no stored address, so url is empty.
            item.url = "";
            // Unlike the columns read through text(), info may be null.
            item.info = c.getString(c.getColumnIndexOrThrow("info"));
            list.add(item);
        }
        c.close();
        return list;
    }

    // ---- category locks ----

    public int getParentalControlCount(int userId) {
        // Only rows with lock_status '1' count; unlocked rows left in the table are ignored.
        return count("iptv_category_locks", "user_id_referred = ? AND lock_status = '1'", String.valueOf(userId));
    }

    private ArrayList<HiddenCategoryRecord> locks(String where, String... args) {
        ArrayList<HiddenCategoryRecord> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("iptv_category_locks", null, where, args, null, null, "id");
        while (c.moveToNext()) {
            HiddenCategoryRecord record = new HiddenCategoryRecord();
            record.categoryId = c.getString(c.getColumnIndexOrThrow("category_id"));
            record.lockStatus = c.getString(c.getColumnIndexOrThrow("lock_status"));
            record.username = c.getString(c.getColumnIndexOrThrow("username"));
            record.profileId = c.getInt(c.getColumnIndexOrThrow("user_id_referred"));
            list.add(record);
        }
        c.close();
        return list;
    }

    public ArrayList<HiddenCategoryRecord> getCategoryLockRecords(int userId) {
        // Every lock row of the profile, locked or not, in insertion order.
        return locks("user_id_referred = ?", String.valueOf(userId));
    }

    /** The lock row, or a record with lockStatus null when the category has none. */
    public HiddenCategoryRecord getCategoryLock(String user, String catId, int userId) {
        // Matched by profile id and category only; the user name argument plays no part in the
        // lookup.
        ArrayList<HiddenCategoryRecord> list = locks("user_id_referred = ? AND category_id = ?", String.valueOf(userId), catId);
        if (!list.isEmpty()) {
            // If the category has several rows, the oldest one is returned.
            return list.get(0);
        }
        // The new record carries the ids, so the caller can set lockStatus and pass it to
        // addCategoryLock.
        HiddenCategoryRecord record = new HiddenCategoryRecord();
        record.categoryId = catId;
        record.username = user;
        record.profileId = userId;
        return record;
    }

    public void updateCategoryLock(String user, String catId, String status, int userId) {
        ContentValues values = new ContentValues();
        values.put("lock_status", status);
        // update changes nothing when the category has no row yet; such a category needs
        // addCategoryLock.
        getWritableDatabase().update("iptv_category_locks", values, "user_id_referred = ? AND category_id = ?", new String[]{String.valueOf(userId), catId});
    }

    public void addCategoryLock(HiddenCategoryRecord record) {
        ContentValues values = new ContentValues();
        values.put("category_id", record.categoryId);
        values.put("lock_status", record.lockStatus);
        values.put("username", record.username);
        values.put("user_id_referred", record.profileId);
        // Nothing checks for an existing row, so calling this twice for one category adds a second
        // row.
        getWritableDatabase().insert("iptv_category_locks", null, values);
    }

    /** Stale rows are the unlocked ones: a category without a row counts as unlocked anyway. */
    public void deleteOldLockRecords(int userId) {
        // IFNULL makes rows with a NULL or empty status count as unlocked too, so only rows with
        // status '1' remain.
        getWritableDatabase().delete("iptv_category_locks", "user_id_referred = ? AND IFNULL(lock_status, '') <> '1'", new String[]{String.valueOf(userId)});
    }

    // ---- playlist favourites ----

    private ArrayList<M3uChannel> favourites(String where, String... args) {
        ArrayList<M3uChannel> list = new ArrayList<>();
        // Ordered by id, so favourites come back oldest first.
        Cursor c = getReadableDatabase().query("iptv_m3u_favourites", null, where, args, null, null, "id");
        while (c.moveToNext()) {
            M3uChannel channel = new M3uChannel();
            channel.num = c.getString(c.getColumnIndexOrThrow("num"));
            channel.userId = c.getInt(c.getColumnIndexOrThrow("user_id_referred"));
            channel.name = c.getString(c.getColumnIndexOrThrow("name"));
            channel.streamId = c.getString(c.getColumnIndexOrThrow("stream_id"));
            channel.url = c.getString(c.getColumnIndexOrThrow("url"));
            channel.categoryId = c.getString(c.getColumnIndexOrThrow("categoryID"));
            list.add(channel);
        }
        c.close();
        return list;
    }

    /** The newest playlist row of the user with that num, or null. */
    private CategoryItem2 streamOf(String num, int userId) {
        // streams sorts by id ascending, so the last element is the most recently imported row
        // with that num.
        ArrayList<CategoryItem2> rows = streams("num = ? AND user_id_referred = ?", num, String.valueOf(userId));
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** A favourite is found by the url of the entry with that num (nums change with a new import), else by num. */
    private String favouriteWhere(String num, int userId, ArrayList<String> args) {
        // For example, num "7" whose newest row has url U gives "user_id_referred = ? AND url = ?"
        // with [userId, U]; if there is no row, or its url is empty, the favourite is matched by
        // num instead.
        CategoryItem2 stream = streamOf(num, userId);
        args.add(String.valueOf(userId));
        if (stream != null && !stream.url.isEmpty()) {
            args.add(stream.url);
            return "user_id_referred = ? AND url = ?";
        }
        args.add(num);
        return "user_id_referred = ? AND num = ?";
    }

    public ArrayList<M3uChannel> getFavourites(String num, int userId) {
        ArrayList<String> args = new ArrayList<>();
        // favouriteWhere fills args before the array is built, since Java evaluates arguments left
        // to right.
        return favourites(favouriteWhere(num, userId, args), args.toArray(new String[0]));
    }

    public ArrayList<M3uChannel> getFavouriteByUrl(String url, int userId) {
        // Compares the url directly, with no lookup of the playlist entry.
        return favourites("user_id_referred = ? AND url = ?", String.valueOf(userId), url);
    }

    /** Stores the favourite with the url and group of its playlist entry (found by num). */
    public void addToFavourites(M3uChannel channel) {
        // Deleting first keeps one favourite per entry, so adding the same num twice leaves a
        // single row.
        removeFromFavourites(channel.num, channel.userId);
        CategoryItem2 stream = streamOf(channel.num, channel.userId);
        ContentValues values = new ContentValues();
        values.put("name", channel.name);
        values.put("num", channel.num);
        // The playlist entry's url takes precedence over the one in channel; with no entry, a null
        // url is stored as "".
        values.put("url", stream != null ? stream.url : channel.url == null ? "" : channel.url);
        // The group follows the same rule as the url.
        values.put("categoryID", stream != null ? stream.categoryId : channel.categoryId == null ? "" : channel.categoryId);
        values.put("user_id_referred", channel.userId);
        values.put("stream_id", channel.streamId);
        getWritableDatabase().insert("iptv_m3u_favourites", null, values);
    }

    public void removeFromFavourites(String num, int userId) {
        ArrayList<String> args = new ArrayList<>();
        // Uses the same match as getFavourites, so every favourite row with that entry's url is
        // deleted, or with that num when there is no entry with a url.
        getWritableDatabase().delete("iptv_m3u_favourites", favouriteWhere(num, userId, args), args.toArray(new String[0]));
    }

    // ---- import status (rows of the current user and app type) ----

    public int getLiveStreamsImportCount() {
        // Counts 'Channels' rows of the current profile and app type.
        return count("iptv_import_status", "type = 'Channels' AND user_id_referred = ? AND app_type = ?", user(), appType());
    }

    public void addImportStatus(ImportStatusModel status) {
        ContentValues values = new ContentValues();
        values.put("type", status.type);
        values.put("type_id", status.typeId);
        values.put("status", status.status);
        values.put("date", status.date);
        // time is always the moment of insertion, and the user and app type come from preferences,
        // not from the model.
        values.put("time", System.currentTimeMillis());
        values.put("user_id_referred", user());
        values.put("app_type", appType());
        getWritableDatabase().insert("iptv_import_status", null, values);
    }

    /** Updates the row, or adds it when this user and app type have none yet. */
    public void updateImportStatus(String type, String typeId, String status, String date) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("date", date);
        values.put("time", System.currentTimeMillis());
        // update returns the number of rows changed; 0 means there is no row for this type, id,
        // profile and app type, so one is inserted with the same values.
        if (getWritableDatabase().update("iptv_import_status", values, "type = ? AND type_id = ? AND user_id_referred = ? AND app_type = ?", new String[]{type, typeId, user(), appType()}) == 0) {
            ImportStatusModel row = new ImportStatusModel();
            row.type = type;
            row.typeId = typeId;
            row.status = status;
            row.date = date;
            addImportStatus(row);
        }
    }

    /**
     * The row of this type. A missing row is added with status "0" (not imported yet): so the
     * first playlist login (getImportStatus("all")) goes to the import, whose success sets it to "1".
     */
    public ImportStatusModel getImportStatus(String type) {
        ImportStatusModel row = new ImportStatusModel();
        // Sorted newest first and limited to one row, so when duplicates exist the latest one is
        // returned.
        Cursor c = getReadableDatabase().query("iptv_import_status", null, "type = ? AND user_id_referred = ? AND app_type = ?", new String[]{type, user(), appType()}, null, null, "id DESC", "1");
        boolean found = c.moveToFirst();
        if (found) {
            row.type = type;
            row.typeId = c.getString(c.getColumnIndexOrThrow("type_id"));
            row.status = c.getString(c.getColumnIndexOrThrow("status"));
            row.date = c.getString(c.getColumnIndexOrThrow("date"));
        }
        c.close();
        // A read can therefore write: the first call for a type inserts the default row, and later
        // calls return that row.
        if (!found) {
            row.type = type;
            row.typeId = "";
            row.status = "0";
            row.date = "";
            addImportStatus(row);
        }
        return row;
    }

    // ---- EPG (all profiles: a new login clears the previous profile's guide) ----

    public int getEpgCount() {
        // Counts the programmes of every profile, since the query has no user filter.
        return count("iptv_epg", null);
    }

    public void clearEpg() {
        // Deletes the guide of every profile.
        getWritableDatabase().delete("iptv_epg", null, null);
    }

    /** One XMLTV programme of the current user's guide (times as XMLTV gives them). */
    public void addEpg(String channelId, String start, String stop, String title, String description) {
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("start", start);
        values.put("stop", stop);
        values.put("title", title);
        values.put("description", description);
        // The row is tagged with the profile, although the count and clearEpg do not filter by it.
        values.put("user_id_referred", user());
        getWritableDatabase().insert("iptv_epg", null, values);
    }

    // ---- after a playlist import (M3uParser inserts first, then calls these) ----

    public void saveCategories(HashMap<String, CategoryItem> categories) {
        SQLiteDatabase w = getWritableDatabase();
        w.beginTransaction();
        try {
            // HashMap order is unspecified, so the ids of inserted groups, and with them the ORDER
            // BY id display order, need not follow the playlist.
            for (CategoryItem item : categories.values()) {
                // Entries without an id are skipped, since they could not be matched on
                // category_id.
                if (item.categoryId == null) {
                    continue;
                }
                // Deleting by id before inserting replaces a group seen in an earlier import
                // instead of duplicating it.
                w.delete("iptv_m3u_categories", "user_id_referred = ? AND category_id = ?", new String[]{user(), item.categoryId});
                ContentValues values = new ContentValues();
                values.put("category_id", item.categoryId);
                values.put("category_name", item.categoryName);
                values.put("user_id_referred", user());
                w.insert("iptv_m3u_categories", null, values);
            }
            w.setTransactionSuccessful();
        } finally {
            w.endTransaction();
        }
    }

    private long lastImportMark(String column) {
        // Takes the maximum over the profile's mark row, or 0 when there is none yet, so a first
        // import deletes nothing.
        return DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT IFNULL(MAX(" + column + "), 0) FROM iptv_m3u_import_mark WHERE user_id_referred = ?", new String[]{user()});
    }

    /**
     * Old rows are the user's rows up to the highest id left by the previous cleanup (kept in
     * iptv_m3u_import_mark); they go only when newer rows exist, so the rows just inserted stay.
     */
    public void deleteOldChannels() {
        // Example: the mark says last_id 500 and the new import added ids 501 to 900. newest is
        // then 900, so ids up to 500 are deleted and the mark becomes prev 500, last 900. On a
        // first import lastId is 0 and nothing is removed.
        long lastId = lastImportMark("last_id");
        long newest = DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT IFNULL(MAX(id), 0) FROM " + STREAMS + " WHERE user_id_referred = ?", new String[]{user()});
        // If no row is newer than the mark, for instance after an import that added nothing, every
        // row stays and the mark is unchanged.
        if (newest > lastId) {
            getWritableDatabase().delete(STREAMS, "user_id_referred = ? AND id <= ?", new String[]{user(), String.valueOf(lastId)});
            ContentValues values = new ContentValues();
            values.put("user_id_referred", user());
            values.put("prev_last_id", lastId);
            values.put("last_id", newest);
            // user_id_referred is the primary key, so CONFLICT_REPLACE overwrites the profile's
            // single mark row.
            getWritableDatabase().insertWithOnConflict("iptv_m3u_import_mark", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** Groups no row of the user refers to any more. */
    public void deleteOldCategories() {
        // IFNULL keeps NULLs out of the subquery; a NULL in a NOT IN list would make the condition
        // unknown for every group, and nothing would be deleted.
        getWritableDatabase().delete("iptv_m3u_categories", "user_id_referred = ? AND category_id NOT IN (SELECT IFNULL(categoryID, '') FROM " + STREAMS + " WHERE user_id_referred = ?)", new String[]{user(), user()});
    }

    /** Rows of one stream_type from before the latest import (same boundary as deleteOldChannels). */
    public void deleteStreamsByType(String type) {
        // The boundary is prev_last_id: with the mark prev 500, rows of the type with ids up to
        // 500 are removed, and with no mark it is 0, so nothing goes.
        getWritableDatabase().delete(STREAMS, "user_id_referred = ? AND stream_type = ? AND id <= ?", new String[]{user(), type, String.valueOf(lastImportMark("prev_last_id"))});
    }
}
