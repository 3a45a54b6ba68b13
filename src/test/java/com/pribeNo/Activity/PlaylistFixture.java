package com.pribeNo.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeNo.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.iptv.m3u.M3uParser;

/** A logged-in m3u profile (user 5) with a small imported playlist, for the playlist screens' tests. */
public final class PlaylistFixture {
    static final String PLAYLIST = "#EXTM3U\n"
            + "#EXTINF:-1 tvg-id=\"a\" tvg-logo=\"\" group-title=\"News\",Beta News\n"
            + "http://127.0.0.1:9/beta.ts\n"
            + "#EXTINF:-1 tvg-id=\"b\" tvg-logo=\"\" group-title=\"News\",Alpha News\n"
            + "http://127.0.0.1:9/alpha.ts\n"
            + "#EXTINF:-1 tvg-id=\"c\" tvg-logo=\"\" group-title=\"Sports\",Gamma Sport\n"
            + "http://127.0.0.1:9/gamma.ts\n"
            + "#EXTINF:-1,Delta Free\n"
            + "http://127.0.0.1:9/delta.ts\n";

    private PlaylistFixture() {
    }

    /** Logs user 5 in as an m3u profile and imports PLAYLIST; AsyncTasks then run on the calling thread. */
    public static void importPlaylist(Context context) {
        context.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE).edit()
                .putInt("userID", 5).putString("current_app_type", "m3u").commit();
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putString("username", "Home").putString("password", "m3u").commit();
        new M3uParser().parseM3u(new ByteArrayInputStream(PLAYLIST.getBytes(StandardCharsets.UTF_8)), context);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Lays the list out so its rows exist as views. */
    public static RecyclerView layOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Opens the streams screen of a category id, as a category row tap does, and lets its delayed load run. */
    public static M3UsubCategoriesActivity openStreams(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), M3UsubCategoriesActivity.class)
                .putExtra("category_id", id).putExtra("category_name", name);
        M3UsubCategoriesActivity activity = Robolectric.buildActivity(M3UsubCategoriesActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    public static RecyclerView streamList(M3UsubCategoriesActivity activity) {
        return layOut(activity.findViewById(R.id.my_recycler_view));
    }

    /** The stream names shown, in order. */
    public static List<String> names(M3UsubCategoriesActivity activity) {
        RecyclerView list = streamList(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_movie_name)).getText().toString());
        }
        return names;
    }
}
