/*
 * Feeds playlists held in memory to M3uParser after setting the profile (user 4, type m3u) in the
 * "loginprefsmultiuser" preferences. The tests then read iptv_live_streams_m3u_all back, ordered
 * by num, and compare every column. readLastUrl is checked on the same text without touching the
 * database.
 */
package app.iptv.m3u;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import app.model.db.LocalDatabase;

/** The parser's rules: attributes, group ids (Base64 of the title), names and URLs of the entries. */
@RunWith(RobolectricTestRunner.class)
public class M3uParserTest {
    /**
     * Three entries: one with all attributes, one with only a group, and one with no attributes.
     */
    private static final String PLAYLIST = "#EXTM3U\n"
            + "#EXTINF:-1 tvg-id=\"news.one\" tvg-name=\"N1\" tvg-logo=\"http://127.0.0.1/n1.png\" group-title=\"News\",News One\nhttp://127.0.0.1:9/live/1.ts\n"
            + "#EXTINF:-1 group-title=\"Sport\",Sport One\nhttps://127.0.0.1:9/live/2.ts\n"
            + "#EXTINF:-1,Plain\nhttp://127.0.0.1:9/live/3.ts\n";

    private static ByteArrayInputStream stream() {
        return new ByteArrayInputStream(PLAYLIST.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void storesOneRowPerEntryWithItsAttributesGroupNameAndUrl() {
        Context context = RuntimeEnvironment.getApplication();
        // commit makes the user id and type readable by the parser at once. The parser stamps each
        // row with that user id, so "4" is expected in every row.
        context.getSharedPreferences("loginprefsmultiuser", 0).edit().putInt("userID", 4).putString("current_app_type", "m3u").commit();
        new M3uParser().parseM3u(stream(), context);
        // Casting num sorts numerically, so "10" would come after "9" rather than before "2".
        Cursor c = new LocalDatabase(context).getReadableDatabase().rawQuery("SELECT num, name, epg_channel_id, stream_icon, categoryID,"
                + " category_name, url, user_id_referred FROM iptv_live_streams_m3u_all ORDER BY CAST(num AS INTEGER)", null);
        // num starts at 2 and rises by one per entry (2, 3, 4). A missing attribute is stored as
        // an empty string, not null, so the Plain entry has an empty group id and group name.
        String[][] expected = {
                {"2", "News One", "news.one", "http://127.0.0.1/n1.png", "TmV3cw==", "News", "http://127.0.0.1:9/live/1.ts", "4"},
                {"3", "Sport One", "", "", "U3BvcnQ=", "Sport", "https://127.0.0.1:9/live/2.ts", "4"},
                {"4", "Plain", "", "", "", "", "http://127.0.0.1:9/live/3.ts", "4"}};
        assertEquals(expected.length, c.getCount());
        for (String[] row : expected) {
            c.moveToNext();
            for (int i = 0; i < row.length; i++) {
                assertEquals(row[i], c.getString(i));
            }
        }
        c.close();
        // Only two groups exist, because the Plain entry has no group and so adds no category.
        assertEquals(2, new LocalDatabase(context).getCategoryItems().size());
    }

    /** An https stream after an http logo (not the last entry) and an entry with only tvg-id keep name and URL. */
    @Test
    public void httpsStreamAfterHttpLogoAndIdOnlyEntryKeepTheirNamesAndUrls() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("loginprefsmultiuser", 0).edit().putInt("userID", 4).putString("current_app_type", "m3u").commit();
        // The first entry has an http logo in front of an https stream. The second entry has only
        // tvg-id.
        String playlist = "#EXTM3U\n#EXTINF:-1 tvg-logo=\"http://127.0.0.1/s.png\",Secure\nhttps://127.0.0.1:9/live/5.ts\n"
                + "#EXTINF:-1 tvg-id=\"only\",Only Id\nhttp://127.0.0.1:9/live/6.ts\n";
        new M3uParser().parseM3u(new ByteArrayInputStream(playlist.getBytes(StandardCharsets.UTF_8)), context);
        Cursor c = new LocalDatabase(context).getReadableDatabase().rawQuery("SELECT name, url FROM iptv_live_streams_m3u_all ORDER BY CAST(num AS INTEGER)", null);
        c.moveToNext();
        // Joining name and URL gives a single assertion that shows both values when it fails.
        assertEquals("Secure https://127.0.0.1:9/live/5.ts", c.getString(0) + " " + c.getString(1));
        c.moveToNext();
        assertEquals("Only Id http://127.0.0.1:9/live/6.ts", c.getString(0) + " " + c.getString(1));
        c.close();
    }

    @Test
    public void readLastUrlGivesTheFirstStreamLineNotTheLogo() {
        // The first entry's tvg-logo URL comes before its stream line, and the expected result is
        // the stream line.
        assertEquals("http://127.0.0.1:9/live/1.ts", new M3uParser().readLastUrl(stream()));
    }
}
