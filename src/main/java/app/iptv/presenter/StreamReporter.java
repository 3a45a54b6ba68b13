/*
 * report runs onLoadStart, and any early error, on the caller's own thread. The request then runs
 * on a new thread, and its outcome is posted to the main looper. A successful report ends with
 * onInfoLoaded followed by onFinish. Every error path ends with onError only.
 */
package app.iptv.presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import app.iptv.callback.MovieInfoCallback;
import app.iptv.model.response.MovieResponse;
import app.model.db.ProfileUtils;

/**
 * Fetches a movie's info from the logged-in panel (player_api.php, action get_vod_info, at the
 * panel address of the login, loginPrefsserverurl/serverUrlMAG) on a background thread and reports it on the UI thread. A
 * playlist (m3u) profile has no panel, so it reports an error at once.
 */
public final class StreamReporter {
    public final MovieInfoCallback callback;
    public final Context context;

    public StreamReporter(MovieInfoCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public void report(String username, String password, int streamId) {
        callback.onLoadStart();
        String server = context.getSharedPreferences("loginPrefsserverurl", Context.MODE_PRIVATE).getString("serverUrlMAG", "").trim();
        // Stops before any thread starts, and onFinish is not called on this path.
        if ("m3u".equals(ProfileUtils.getPlaylistType(context)) || server.isEmpty()) {
            callback.onError("No movie info");
            return;
        }
        // Uri.Builder encodes each query value, so a password containing & or spaces stays a
        // single parameter. appendPath places player_api.php after any path already in the server
        // address.
        String address = Uri.parse(server).buildUpon().appendPath("player_api.php").appendQueryParameter("username", username)
                .appendQueryParameter("password", password).appendQueryParameter("action", "get_vod_info")
                .appendQueryParameter("vod_id", String.valueOf(streamId)).build().toString();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                // With both timeouts at 15 seconds, a stalled panel ends in onError instead of
                // blocking the thread without limit.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // getInputStream throws for HTTP error statuses, which sends control to the catch.
                // An empty body makes Gson return null, so onInfoLoaded can receive null.
                MovieResponse response = new Gson().fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), MovieResponse.class);
                connection.disconnect();
                // Both calls share one posted runnable, so onFinish always follows onInfoLoaded.
                main.post(() -> {
                    callback.onInfoLoaded(response);
                    callback.onFinish();
                });
            } catch (Exception e) {
                // String.valueOf turns a null message into the text "null".
                main.post(() -> callback.onError(String.valueOf(e.getMessage())));
            }
        }).start();
    }
}
