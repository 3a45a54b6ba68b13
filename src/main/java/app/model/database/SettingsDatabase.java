package app.model.database;

import android.content.Context;

import app.model.db.LocalDatabase;

/** Opens (and so creates) the app's database; no settings table is read through it yet. */
public class SettingsDatabase {
    public SettingsDatabase(Context context) {
        new LocalDatabase(context).getWritableDatabase();
    }
}
