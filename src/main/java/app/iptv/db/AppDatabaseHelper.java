/*
 * Reads the saved external players from LocalDatabase, building one TextState per row with its app
 * name and package name. Each helper opens its own LocalDatabase when it is constructed, and each
 * call returns a new list.
 */
package app.iptv.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.model.TextState;
import app.model.db.LocalDatabase;

/** The added external players (iptv_external_players): appName and packageName. */
public class AppDatabaseHelper {
    private final LocalDatabase database;

    public AppDatabaseHelper(Context context) {
        database = new LocalDatabase(context);
    }

    public ArrayList<TextState> getExternalPlayers() {
        ArrayList<TextState> list = new ArrayList<>();
        // Rows come back in id order; an empty table gives an empty list.
        Cursor c = database.getReadableDatabase().rawQuery("SELECT app_name, package_name FROM iptv_external_players ORDER BY id", null);
        while (c.moveToNext()) {
            TextState player = new TextState();
            player.appName = c.getString(0);
            player.packageName = c.getString(1);
            list.add(player);
        }
        c.close();
        return list;
    }
}
