/*
 * Seeds the Robolectric application with the state that an m3u import plus a login leave behind,
 * for the series screen tests. login writes the two preference files that the activities read for
 * the current user and app type. playlist writes categories and stream rows through insert into
 * LocalDatabase, all under USER. Tests call login before building an activity, and playlist before
 * any screen that lists rows; waitFor pumps the main looper while asynchronous work completes.
 */
package com.pribeNo.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import app.model.db.LocalDatabase;

/** Test fixture: a logged-in playlist profile (user 1) and its series rows, as an import leaves them. */
final class SeriesTestData {
    /**
     * login stores this id as userID, and every inserted row carries it as user_id_referred, so
     * queries in tests must pass the same value.
     */
    static final int USER = 1;

    private SeriesTestData() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void login(String appType) {
        app().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putString("username", "me").putString("password", "pw").commit();
        app().getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE).edit()
                .putInt("userID", USER).putString("current_app_type", appType).commit();
    }

    /**
     * A fresh helper is opened per row and closed after the insert, so no database handle stays
     * open between calls.
     */
    static void insert(String table, ContentValues values) {
        LocalDatabase helper = new LocalDatabase(app());
        helper.getWritableDatabase().insert(table, null, values);
        helper.close();
    }

    static void category(String id, String name) {
        ContentValues v = new ContentValues();
        v.put("category_id", id);
        v.put("category_name", name);
        v.put("user_id_referred", USER);
        insert("iptv_m3u_categories", v);
    }

    /**
     * num is stored as text and also names the url's file, e.g. entry 3 gets a url ending in
     * 3.mkv.
     */
    static void entry(int num, String name, String type, String categoryId) {
        ContentValues v = new ContentValues();
        v.put("num", String.valueOf(num));
        v.put("name", name);
        v.put("stream_type", type);
        v.put("stream_icon", "");
        v.put("categoryID", categoryId);
        v.put("url", "http://127.0.0.1:9/" + num + ".mkv");
        v.put("container_extension", "mkv");
        v.put("user_id_referred", USER);
        insert("iptv_live_streams_m3u_all", v);
    }

    /** Group "Drama" (Show A: 3 episodes over 2 seasons, Show B: 1), one movie, one series entry without group. */
    static void playlist() {
        category("DRAMA", "Drama");
        category("KIDS", "Kids");
        entry(1, "Show A S01 E01", "series", "DRAMA");
        entry(2, "Show A S01 E02", "series", "DRAMA");
        entry(3, "Show A S02 E01", "series", "DRAMA");
        entry(4, "Show B S01E01", "series", "DRAMA");
        entry(5, "Cartoon S01E01", "series", "KIDS");
        entry(6, "A Movie", "movie", "DRAMA");
        entry(7, "Loose S01E01", "series", "");
    }

    /** Runs the main looper (and lets background tasks finish) until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Up to 300 rounds of a 10 ms sleep, about three seconds plus looper time, before failing;
        // idle runs the posted main-thread work before each check.
        for (int i = 0; i < 300; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt returns at once, without checking the condition again and without
                // failing.
                return;
            }
        }
        throw new AssertionError("condition not reached");
    }
}
