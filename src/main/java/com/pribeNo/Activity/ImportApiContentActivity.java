/*
 * Reads the panel credentials from the "loginPrefs" preferences. On a worker thread it calls the
 * panel once for categories and once for streams per KINDS row, turning each JSON array into items
 * with toCategories and toStreams. Stored content is replaced only after all six calls have
 * returned. Any exception counts as a failed import. The result goes back to the UI thread, where
 * onImportDone records it and opens the dashboard. importSeriesEpisodes is a separate static entry
 * for one series, and it reuses text() for field reads.
 */
package com.pribeNo.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pribeNo.R;

import java.io.IOException;
import java.util.ArrayList;

import app.iptv.model.CategoryItem;
import app.iptv.util.IptvUtils;
import app.model.CategoryItem2;
import app.model.db.LocalDatabase;
import app.presenter.MultiUserPresenter;
import app.presenter.PanelApi;
import retrofit2.Response;

/**
 * Imports the logged-in panel profile's live, movie and series categories and streams into
 * LocalDatabase (iptv_api_categories / iptv_api_streams), marks the "all" import-status row
 * ("1" done, "2" failed, as MultiUserAdapter reads it) and opens the dashboard.
 */
public class ImportApiContentActivity extends AppCompatActivity {

    /** stream_type, categories action, streams action. */
    static final String[][] KINDS = {
            {"live", "get_live_categories", "get_live_streams"},
            {"movie", "get_vod_categories", "get_vod_streams"},
            {"series", "get_series_categories", "get_series"}};

    /**
     * Created in onCreate and used both by the worker thread and by onImportDone on the UI thread.
     */
    public LocalDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_api);
        database = new LocalDatabase(this);
        // Missing credentials are sent as empty strings.
        SharedPreferences prefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        String username = prefs.getString("username", "");
        String password = prefs.getString("password", "");
        PanelApi api = MultiUserPresenter.panelApi(this);
        // Retrofit's execute() blocks, so all calls run off the main thread.
        new Thread(() -> {
            boolean done;
            try {
                // Everything is fetched first, so a failed call leaves the previous import whole.
                ArrayList<ArrayList<CategoryItem>> categories = new ArrayList<>();
                ArrayList<ArrayList<CategoryItem2>> streams = new ArrayList<>();
                for (String[] kind : KINDS) {
                    // Categories and streams are added in KINDS order, so index i below pairs them
                    // with KINDS[i].
                    categories.add(toCategories(fetch(api, username, password, kind[1])));
                    streams.add(toStreams(fetch(api, username, password, kind[2])));
                }
                for (int i = 0; i < KINDS.length; i++) {
                    // For these three kinds no parent id is passed, while the "episode" rows pass
                    // the series id.
                    database.replaceApiContent(KINDS[i][0], null, categories.get(i), streams.get(i));
                }
                done = true;
            } catch (Exception e) {
                // Reached by any exception, whether an HTTP failure raised by fetch or a JSON
                // element that is not an object.
                done = false;
            }
            // done is assigned in two branches, so it is copied into a variable the lambda is
            // allowed to capture.
            boolean result = done;
            // onImportDone shows a Toast and starts an activity, so it runs on the main thread.
            runOnUiThread(() -> onImportDone(result));
        }).start();
    }

    /**
     * Blocks on the call. A non-2xx code or an empty body becomes an IOException naming the
     * action, e.g. "get_vod_streams: HTTP 401", which aborts the whole import.
     */
    static JsonArray fetch(PanelApi api, String username, String password, String action) throws IOException {
        Response<JsonArray> response = api.list(username, password, action).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException(action + ": HTTP " + response.code());
        }
        return response.body();
    }

    /**
     * Absent keys and JSON nulls both read as "". Numbers come back as their text, e.g. 42 becomes
     * "42".
     */
    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static ArrayList<CategoryItem> toCategories(JsonArray array) {
        ArrayList<CategoryItem> list = new ArrayList<>();
        // getAsJsonObject throws for an element that is not an object, which fails the import.
        for (JsonElement e : array) {
            CategoryItem item = new CategoryItem();
            item.categoryId = text(e.getAsJsonObject(), "category_id");
            item.categoryName = text(e.getAsJsonObject(), "category_name");
            list.add(item);
        }
        return list;
    }

    /** Series rows carry series_id and cover where live and movie rows carry stream_id and stream_icon. */
    static ArrayList<CategoryItem2> toStreams(JsonArray array) {
        ArrayList<CategoryItem2> list = new ArrayList<>();
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            CategoryItem2 item = new CategoryItem2();
            // Example: a series row {"series_id":7,"cover":"c.jpg"} gives streamId "7" and
            // posterUrl "c.jpg". A live row {"stream_id":12,"stream_icon":"i.png"} gives "12" and
            // "i.png".
            item.streamId = o.has("series_id") ? text(o, "series_id") : text(o, "stream_id");
            item.name = text(o, "name");
            item.posterUrl = o.has("cover") ? text(o, "cover") : text(o, "stream_icon");
            item.number = text(o, "num");
            item.extension = text(o, "container_extension");
            item.categoryId = text(o, "category_id");
            // The whole row is also kept as JSON text alongside the mapped fields.
            item.info = o.toString();
            list.add(item);
        }
        return list;
    }

    /**
     * Caches one panel series' episodes (get_series_info) as the "episode" rows of LocalDatabase
     * (category_id = the series id, info = the episode as the panel gave it, with its season), in
     * the background; the seasons and episodes screens read them. A failed fetch leaves the cache.
     */
    public static void importSeriesEpisodes(Context context, String seriesId) {
        SharedPreferences prefs = context.getSharedPreferences("loginPrefs", MODE_PRIVATE);
        PanelApi api = MultiUserPresenter.panelApi(context);
        LocalDatabase database = new LocalDatabase(context);
        new Thread(() -> {
            try {
                // Blocks on the worker thread; the credentials are read when the thread runs.
                Response<JsonObject> response = api.seriesInfo(prefs.getString("username", ""), prefs.getString("password", ""), "get_series_info", seriesId).execute();
                // A body with no "episodes" object, or no body at all, yields no seasons and so an
                // empty episode list.
                JsonObject seasons = response.body() != null && response.body().has("episodes") && response.body().get("episodes").isJsonObject()
                        ? response.body().getAsJsonObject("episodes") : new JsonObject();
                ArrayList<CategoryItem2> episodes = new ArrayList<>();
                // Episodes are grouped under season keys, e.g. key "2" holds the season-2 array. A
                // key whose value is not an array throws and lands in the catch.
                for (String season : seasons.keySet()) {
                    for (JsonElement e : seasons.getAsJsonArray(season)) {
                        JsonObject o = e.getAsJsonObject();
                        CategoryItem2 item = new CategoryItem2();
                        item.streamId = text(o, "id");
                        item.number = text(o, "episode_num");
                        item.name = text(o, "title");
                        item.extension = text(o, "container_extension");
                        item.posterUrl = o.has("info") && o.get("info").isJsonObject() ? text(o.getAsJsonObject("info"), "movie_image") : "";
                        item.categoryId = seriesId;
                        // The season key is written into the episode's JSON only when the episode
                        // has no season of its own.
                        if (!o.has("season")) {
                            o.addProperty("season", season);
                        }
                        item.info = o.toString();
                        episodes.add(item);
                    }
                }
                // Checked after parsing. A failed response never writes, while a successful one
                // with no episodes still writes an empty list for that series.
                if (response.isSuccessful()) {
                    database.replaceApiContent("episode", seriesId, new ArrayList<>(), episodes);
                }
            } catch (Exception e) {
                // no answer: the screens keep what was cached
            }
        }).start();
    }

    void onImportDone(boolean done) {
        // Records "1" or "2" under the "all" key with today's date.
        database.updateImportStatus("all", "", done ? "1" : "2", IptvUtils.getCurrentDate());
        if (!done) {
            Toast.makeText(this, getString(R.string.panel_import_failed), Toast.LENGTH_LONG).show();
        }
        // The dashboard opens in both cases, and finish takes this screen off the back stack.
        startActivity(new Intent(this, NewDashboardActivity.class));
        finish();
    }
}
