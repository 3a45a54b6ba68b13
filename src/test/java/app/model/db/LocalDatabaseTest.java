/*
 * Runs LocalDatabase on Robolectric's SQLite. login sets the current profile in the
 * "loginprefsmultiuser" preferences, and the queries are scoped by that user id. importPlaylist
 * repeats one import by hand: raw row inserts, then saveCategories and the delete calls in a fixed
 * order. The tests cover import status rows, re-importing across two profiles, favourites keyed by
 * num, category lock rows, and profile ids from MultiUserDbHelper.
 */
package app.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import app.iptv.model.CategoryItem;
import app.iptv.model.database.MultiUserDbHelper;
import app.model.CategoryItem2;
import app.model.M3uChannel;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    private Context context;
    private LocalDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Profile 3 is set before the database object is created. Tests switch profiles later by
        // calling login again.
        login(3);
        db = new LocalDatabase(context);
    }

    private void login(int userId) {
        // commit, not apply, so the new user id can be read back at once.
        context.getSharedPreferences("loginprefsmultiuser", 0).edit().putInt("userID", userId).putString("current_app_type", "m3u").commit();
    }

    /** What M3uParser does for one import: insert the rows, then the housekeeping calls. */
    private void importPlaylist(String... groupNameUrl) {
        SQLiteDatabase w = db.getWritableDatabase();
        HashMap<String, CategoryItem> groups = new HashMap<>();
        int userId = context.getSharedPreferences("loginprefsmultiuser", 0).getInt("userID", -1);
        // The arguments come in triples of group, name and URL. num is i / 3 + 2, so the first
        // triple gets "2" and the second (i = 3) gets "3", which is the numbering M3uParserTest
        // expects from the parser.
        for (int i = 0; i < groupNameUrl.length; i += 3) {
            ContentValues row = new ContentValues();
            row.put("num", String.valueOf(i / 3 + 2));
            row.put("name", groupNameUrl[i + 1]);
            row.put("stream_type", "");
            row.put("stream_icon", "");
            // The group name is used as the group id here.
            row.put("categoryID", groupNameUrl[i]);
            row.put("category_name", groupNameUrl[i]);
            row.put("url", groupNameUrl[i + 2]);
            row.put("move_to", "");
            row.put("user_id_referred", userId);
            w.insert("iptv_live_streams_m3u_all", null, row);
            // A row with an empty group is stored without a category. That is what
            // countUncategorized counts.
            if (!groupNameUrl[i].isEmpty()) {
                CategoryItem group = new CategoryItem();
                group.categoryId = groupNameUrl[i];
                group.categoryName = groupNameUrl[i];
                groups.put(groupNameUrl[i], group);
            }
        }
        // The groups are saved first, then the delete calls run in the same order as in the
        // parser.
        db.saveCategories(groups);
        db.deleteOldChannels();
        db.deleteOldCategories();
        db.deleteStreamsByType("live");
        db.deleteStreamsByType("movie");
        db.deleteStreamsByType("series");
    }

    @Test
    public void allImportStatusStartsAtZeroAndImportSuccessSetsOne() {
        // A new database reports the "all" status as "0" before anything is imported.
        assertEquals("0", db.getImportStatus("all").status);
        // ImportM3uContentActivity's success update of the "all" row
        ContentValues values = new ContentValues();
        values.put("status", "1");
        // Changes only the "all" row for user 3 and type m3u.
        db.getWritableDatabase().update("iptv_import_status", values, "type = ? AND user_id_referred = ? AND app_type = ?", new String[]{"all", "3", "m3u"});
        assertEquals("1", db.getImportStatus("all").status);

        db.updateImportStatus("Channels", "1", "Finished", "01/01/2025");
        db.updateImportStatus("Channels", "1", "Failed", "02/01/2025");
        // Two updates of "Channels" leave one row, and the later status replaces the earlier one.
        assertEquals(1, db.getLiveStreamsImportCount());
        assertEquals("Failed", db.getImportStatus("Channels").status);
    }

    @Test
    public void reimportKeepsOnlyTheLatestRowsAndGroups() {
        // Profile 3 imports three rows, profile 4 imports one, and then profile 3 imports again.
        importPlaylist("News", "N1", "http://h/1", "News", "N2", "http://h/2", "", "X", "http://h/3");
        login(4);
        importPlaylist("Kids", "K1", "http://h/9");
        login(3);
        importPlaylist("Sport", "S1", "http://h/4", "", "Y", "http://h/5");

        // Only the last import for profile 3 remains: S1 and Y, with Y as the single uncategorized
        // row. News has no rows left.
        assertEquals(2, db.getChannelCount());
        assertEquals(1, db.countUncategorized(true));
        assertEquals(1, db.countItemsIn("Sport"));
        assertEquals(0, db.countItemsIn("News"));
        // The old News group is gone, and only Sport is listed.
        assertEquals(1, db.getCategoryItems().size());
        assertEquals("Sport", db.getCategoryItems().get(0).categoryId);
        assertEquals(0, db.getCategories("Sport").size());
        assertEquals(0, db.getM3uStreamCountByCategory("0", "movie"));
        assertEquals(0, db.getMovieCategories().size());
        login(4);
        // Re-importing for profile 3 leaves profile 4's single row in place.
        assertEquals(1, db.getChannelCount());
    }

    @Test
    public void favouriteByNumIsFoundByTheFavouritesScreenJoin() {
        importPlaylist("News", "N1", "http://h/1", "News", "N2", "http://h/2");
        // Index 1 is N2, the second row of News.
        CategoryItem2 second = db.getStreamsByCategory("News", true).get(1);
        M3uChannel favourite = new M3uChannel();
        // The favourite is keyed by the row's num and the user id, and removal uses the same pair.
        favourite.num = second.number;
        favourite.userId = 3;
        favourite.name = second.name;
        favourite.streamId = second.streamId;
        db.addToFavourites(favourite);

        assertEquals(1, db.getFavourites(second.number, 3).size());
        // "-1" counts favourites as if they formed a category.
        assertEquals(1, db.countItemsIn("-1"));
        // Matches the favourite to its stream by URL and user, excluding rows whose move_to is
        // live, series or movie. Columns 1 and 3 are expected to be the name and the URL, and
        // column 4 is passed to findStreams.
        Cursor c = db.getDb().rawQuery("SELECT iptv_m3u_favourites.* FROM iptv_m3u_favourites WHERE (SELECT iptv_live_streams_m3u_all.id FROM iptv_live_streams_m3u_all WHERE iptv_m3u_favourites.url = iptv_live_streams_m3u_all.url AND iptv_live_streams_m3u_all.user_id_referred=iptv_m3u_favourites.user_id_referred AND iptv_live_streams_m3u_all.move_to<>'live' AND iptv_live_streams_m3u_all.move_to<>'series' AND iptv_live_streams_m3u_all.move_to<>'movie' AND iptv_m3u_favourites.user_id_referred ='3')", null);
        c.moveToFirst();
        assertEquals("N2", c.getString(1));
        assertEquals("http://h/2", c.getString(3));
        assertEquals("N2", db.findStreams(c.getString(4), c.getString(1)).get(0).name);
        c.close();

        db.removeFromFavourites(second.number, 3);
        assertEquals(0, db.getFavourites(second.number, 3).size());
    }

    @Test
    public void lockRowsTurnFilteringOnAndOff() {
        HiddenCategoryRecord lock = db.getCategoryLock("playlist", "News", 3);
        // A lock that was never stored comes back as a record with a null lockStatus, not as null.
        assertNull(lock.lockStatus);
        lock.lockStatus = "1";
        db.addCategoryLock(lock);
        assertEquals(1, db.getParentalControlCount(3));
        // Locks are counted per user: user 3 has one and user 4 has none.
        assertEquals(0, db.getParentalControlCount(4));

        db.updateCategoryLock("playlist", "News", "0", 3);
        // Setting the status to "0" removes the lock from the count while the row remains.
        // deleteOldLockRecords then removes the row.
        assertEquals(0, db.getParentalControlCount(3));
        db.deleteOldLockRecords(3);
        assertEquals(0, db.getCategoryLockRecords(3).size());
    }

    @Test
    public void profileIdsAreUniqueAcrossPlaylistAndPanelProfiles() {
        MultiUserDbHelper users = new MultiUserDbHelper(context);
        long playlist = users.addM3uUser("Home", "http://127.0.0.1/a.m3u", "url", "http://127.0.0.1/epg.xml");
        long panel = users.addApiUser("Panel", "alice", "secret", "http://127.0.0.1:8080");
        // A playlist profile and a panel profile get different ids.
        assertNotEquals(playlist, panel);
        // Playlist profiles are looked up with an empty user name and password.
        assertEquals(playlist, users.getMultiUserId("Home", "", "", "http://127.0.0.1/a.m3u", "m3u", ""));
        assertEquals(panel, users.getMultiUserId("Panel", "alice", "secret", "http://127.0.0.1:8080", "api", ""));
        assertEquals("http://127.0.0.1/epg.xml", users.getEpgUrl((int) playlist));
        users.deleteUser((int) panel, "api");
        // After a deletion, the next panel profile does not get the deleted id.
        assertNotEquals(panel, users.addApiUser("Other", "bob", "pw", "http://127.0.0.1:8081"));
    }
}
