/*
 * Reads the current profile's first saved playlist entry, imports it, then moves to another
 * screen. onCreate adds import-status rows for channels, series categories and series streams when
 * a count is zero. It then queries multi_user_m3u for the user and either parses a local file with
 * M3uLoadTask or starts M3uDownloadTask, which copies a remote playlist into filesDir/data.txt and
 * then hands that path to M3uLoadTask. M3uLoadTask feeds the stream to the shared M3uParser. On
 * success it marks the "all" import row done, on failure it marks the three added rows Failed, and
 * in both cases it picks the next activity from the intent action. onCreate also loads banners
 * into two containers through one of two ad paths, chosen by a stored layout flag.
 */
package com.pribeNo.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.pribeNo.R;

import f.a.a.b_2;
import f.a.a.c_2;
import f.a.a.d_2;
import f.a.a.e_2;
import f.a.a.f_2;
import f.a.a.m_2;
import app.iptv.util.IptvUtils;
import app.model.M3uItem;
import app.iptv.m3u.M3uParser;
import app.iptv.model.database.ImportStatusModel;
import app.model.db.LocalDatabase;
import app.iptv.model.database.MultiUserDbHelper;
import app.iptv.model.database.SeriesDatabase;
import app.model.db.ProfileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ImportM3uContentActivity extends AppCompatActivity {

    public static final int DEFAULT_REQUEST_CODE = 0;

    /**
     * Keyed by layout resource id. It holds only views that were actually found, so every later
     * lookup of the same id is a single map read.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    // Looks a view up once and caches it
    public View findCachedView(int resId) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(resId));
        if (view != null) {
            return view;
        }
        // The lookup goes through the AppCompat delegate against the content view, so it only
        // finds views after setContentView has run, as it does first in onCreate.
        View found = getDelegate().findViewById(resId);
        // A miss is not stored, so a later call for the same id searches the layout again instead
        // of returning a cached null.
        if (found == null) {
            return null;
        }
        map.put(Integer.valueOf(resId), found);
        return found;
    }

    /**
     * Set in onCreate from LAYOUT_TV_TYPE in agile_sharedpref, default false. True takes the
     * f.a.a.a ad path with the two e_2 listeners; false loads Google Mobile Ads banners.
     */
    public boolean layoutTvType;
    public Context context;
    /**
     * Opened by M3uLoadTask on the playlist file path and passed straight to the parser.
     */
    public InputStream fileInputStream;
    /**
     * Created once in onCreate and shared by every M3uLoadTask run, including the one
     * M3uDownloadTask starts after a download.
     */
    public M3uParser m3uParser;
    public LocalDatabase liveStreamDatabaseHandler;
    public MultiUserDbHelper multiUserDatabaseHandler;

    /**
     * One listener per ad container: top fills adimportm3u, bottom fills adimportm3u1.
     */
    public e_2 topAdListener, bottomAdListener;

    public b_2 adColonyOptions;
    public SeriesDatabase seriesStreamsDatabaseHandler;

    /**
     * The three actions are compared with getIntent().getAction() in M3uLoadTask.onPostExecute to
     * choose the next screen.
     */
    public final String liveTvRedirectAction = "redirect_live_tv";
    public final String vodRedirectAction = "redirect_vod";
    public final String epgExpiredRedirectAction = "redirect_live_tv_epg_expired";
    /**
     * Passed to requestPermissions in M3uDownloadTask.
     */
    public final int permissionRequestCode = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_m3u);
        context = this;
        Log.e("hlooooo","oncreate");
        m3uParser = new M3uParser();
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        // Fullscreen is set here and again on every onResume.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        liveStreamDatabaseHandler = new LocalDatabase(context);
        seriesStreamsDatabaseHandler = new SeriesDatabase(context);
        multiUserDatabaseHandler = new MultiUserDbHelper(context);

        SharedPreferences loginPrefs = null;
        if (context != null) {
            loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            // Formatted once, so all rows added below carry the same date string.
            String currentDate = getCurrentDate();

            // for live
            if (liveStreamDatabaseHandler != null ) {
                int liveStreamsCount = liveStreamDatabaseHandler.getLiveStreamsImportCount();
                // The -1 test adds nothing beyond the zero test: a row is added only when the
                // count is exactly 0. Any existing row, or a -1 count, leaves the table as it is.
                if (liveStreamsCount!= -1 && liveStreamsCount==0) {

                    // The row starts with an empty status. The failed path of M3uLoadTask later
                    // updates it by the same type "Channels" and id "1" to Failed.
                    ImportStatusModel importStatus = new ImportStatusModel();
                    importStatus.status = "";
                    importStatus.date = currentDate;
                    importStatus.type = "Channels";
                    importStatus.typeId = "1";
                    liveStreamDatabaseHandler.addImportStatus(importStatus);

                }
            }

            // for series cat
            if (seriesStreamsDatabaseHandler != null ) {
                int seriesStreamsCount = seriesStreamsDatabaseHandler.getSeriesCategoriesImportCount();
                if (seriesStreamsCount!= -1 && seriesStreamsCount==0) {

                    // The type "seriesstreamscat" with id "7" must match the updateImportStatus
                    // call on the failed path, or that update misses this row.
                    ImportStatusModel importStatus = new ImportStatusModel();
                    importStatus.status = "";
                    importStatus.date = currentDate;
                    importStatus.type = "seriesstreamscat";
                    importStatus.typeId = "7";
                    seriesStreamsDatabaseHandler.addImportStatus(importStatus);

                }
            }

            //for series streams
            if (seriesStreamsDatabaseHandler != null ) {
                int seriesStreamsCount = seriesStreamsDatabaseHandler.getSeriesStreamsImportCount();
                if (seriesStreamsCount!= -1 && seriesStreamsCount==0) {

                    // Type "seriesstreams" with id "8" is paired the same way with the failed-path
                    // update.
                    ImportStatusModel importStatus = new ImportStatusModel();
                    importStatus.status = "";
                    importStatus.date = currentDate;
                    importStatus.type = "seriesstreams";
                    importStatus.typeId = "8";
                    seriesStreamsDatabaseHandler.addImportStatus(importStatus);
                }
            }

            MultiUserDbHelper db = multiUserDatabaseHandler;
            // Rows are matched by auto_id equal to the current profile's user id.
            int userId = ProfileUtils.getUserId(context);
            ArrayList<M3uItem> m3uList = new ArrayList<>();
            try {
                String selectQuery = "SELECT  * FROM multi_user_m3u WHERE auto_id ='" + userId + "'";
                SQLiteDatabase readableDatabase = db.getReadableDatabase();
                // The helper keeps the readable handle so that getDatabase returns it for the
                // query just below.
                db.setDatabase(readableDatabase);

                Cursor cursor = db.getDatabase().rawQuery(selectQuery, null);

                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {

                        M3uItem m3uItem = new M3uItem();
                        m3uItem.userId = cursor.getString(1);
                        m3uItem.name = cursor.getString(2);
                        m3uItem.savedDate = cursor.getString(3);
                        m3uItem.url = cursor.getString(4);
                        m3uItem.type = cursor.getString(5);
                        // Adding item to list
                        m3uList.add(m3uItem);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (SQLiteException e) {
            }
            // Only the first matching row is used, even if several rows share the user id.
            if (m3uList.size() > 0) {
                String url = m3uList.get(0).url;
                File root = new File(Environment.getExternalStorageDirectory(),
                        "AGILE");
                if (!root.exists()) {
                    root.mkdirs();
                }

                // A type that contains "file" means url is a local path that is parsed directly.
                // Any other type, for example "url", is treated as a remote address and downloaded
                // first.
                if (m3uList.get(0).type.contains("file")) {
                    // An empty url starts no task and changes no import status. It shows a toast,
                    // opens the dashboard and finishes.
                    if (!url.equals("")) {
                        M3uLoadTask m3uLoadTask = new M3uLoadTask();
                        // The thread-pool executor runs the task in parallel instead of queueing
                        // it behind other AsyncTasks on the serial executor.
                        m3uLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    } else {
                        String message = context.getResources().getString(R.string.m3u_file_not_found);
                        IptvUtils.showShortToast(context,message);
                        Intent dashboardIntent = new Intent(context, NewDashboardActivity.class);
                        startActivity(dashboardIntent);
                        finish();
                    }

                } else {
                    if (!url.equals("")) {
                        M3uDownloadTask m3uDownloadTask = new M3uDownloadTask();
                        m3uDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    } else {
                        String message = context.getResources().getString(R.string.m3u_line_not_found);
                        IptvUtils.showShortToast(context,message);
                        Intent dashboardIntent = new Intent(context, NewDashboardActivity.class);
                        startActivity(dashboardIntent);
                        finish();
                    }

                }
            } else {
                // No playlist row exists for this profile, so there is nothing to import and the
                // user goes back to the dashboard.
                String message = context.getResources().getString(R.string.user_not_found);
                IptvUtils.showShortToast(context,message);
                Intent dashboardIntent = new Intent(context, NewDashboardActivity.class);
                startActivity(dashboardIntent);
                finish();
            }
        }

        // The assignment both stores the flag in layoutTvType and selects the branch.
        if (layoutTvType = getSharedPreferences("agile_sharedpref", Context.MODE_PRIVATE).getBoolean("LAYOUT_TV_TYPE", false)) {


            f_2 appOptions = new f_2();
            f.a.a.a.e(this, appOptions, "YOUR_ADCOLONY_APP_ID");
            f.a.a.a.e(this, appOptions, "YOUR_ADCOLONY_APP_ID");
            // Only callback e does work: it adds the delivered view into the top container if that
            // layout exists. The other callbacks ignore their events.
            topAdListener = new e_2() {

                @Override
                public void e(d_2 adColonyAdView) {
                    LinearLayout layout = (LinearLayout) findCachedView(R.id.adimportm3u);
                    if (layout != null) {
                        layout.addView(adColonyAdView);
                    }
                }

                @Override
                public void a(d_2 ad) {

                }
                @Override
                public void b(d_2 ad) {
                }

                @Override
                public void c(d_2 ad) {

                }

                @Override
                public void d(d_2 ad) {
                }

                @Override
                public void f(m_2 zone) {
                }
            };
            // Same as the top listener, but it fills adimportm3u1.
            bottomAdListener = new e_2() {
                @Override
                public void e(d_2 adColonyAdView) {
                    LinearLayout layout = (LinearLayout) findCachedView(R.id.adimportm3u1);
                    if (layout != null) {
                        layout.addView(adColonyAdView);
                    }
                }

                @Override
                public void a(d_2 ad) {

                }

                @Override
                public void b(d_2 ad) {
                }

                @Override
                public void c(d_2 ad) {

                }

                @Override
                public void d(d_2 ad) {
                }

                @Override
                public void f(m_2 zone) {
                }
            };
            adColonyOptions = new b_2();

            // Request the ad views for both containers.
            f.a.a.a.g("YOUR_ADCOLONY_TOP_ZONE_ID", topAdListener, c_2.a, adColonyOptions);
            f.a.a.a.g("YOUR_ADCOLONY_BOTTOM_ZONE_ID", bottomAdListener, c_2.a, adColonyOptions);

        } else {
            // The completion callback is empty, so the two banner loads below do not wait for
            // initialization to finish.
            MobileAds.initialize(this, initializationStatus -> { });
            // display google ad
            AdRequest topAdRequest = new AdRequest.Builder().build();
            // The layout must contain adgimportm3u as an AdView. A missing id returns null from
            // findCachedView and loadAd then throws.
            AdView topAdView = ((AdView) findCachedView(R.id.adgimportm3u));
            topAdView.loadAd(topAdRequest);

            AdRequest bottomAdRequest = new AdRequest.Builder().build();
            AdView bottomAdView = ((AdView) findCachedView(R.id.adgimportm3u1));
            bottomAdView.loadAd(bottomAdRequest);

        }
    }

    public String getCurrentDate() {
        // Takes the default Date.toString() text of the current moment and reformats it with
        // IptvUtils.formatDate. The rows added in onCreate and the failure updates both use this
        // format.
        String currentDateTime = Calendar.getInstance().getTime().toString();
        return IptvUtils.Companion.formatDate(currentDateTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window settings from IptvUtils are applied only on API 28 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            IptvUtils.applyWindowSettings(context);
        }
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Takes one file path in strings[0]. The result is true only if parseM3u returns without
     * throwing, and onPostExecute turns it into a status update and a redirect.
     */
    @SuppressLint("StaticFieldLeak")
    public final class M3uLoadTask extends AsyncTask<String, Void, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(String... strings) {
            Boolean parsed = false;
            try {
                // If the path does not exist, for example after a failed download deleted
                // data.txt, this throws FileNotFoundException and the result is false.
                fileInputStream = new FileInputStream(new File(strings[0]));
                Log.e("hlooooo","load file try");
                m3uParser.parseM3u(fileInputStream,context);
                parsed = true;
            } catch (OutOfMemoryError e) {
                Log.e("hlooooo","load file catch");
                parsed = false;
            } catch (Exception e) {
                Log.e("hlooooo","load file Exception");
                parsed = false;
            }

            return parsed;
        }

        @Override
        public void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            Intent redirectIntent = null;
            Log.e("hlooooo","jsonPArsingDoneBefore");

            if (result) {
                Log.e("hlooooo","jsonPArsingDoneafterTrue");

                Log.e("hlooooo","final");

                // mark the whole import as done
                if (liveStreamDatabaseHandler != null) {
                    try {
                        // User id and playlist type come from the handler's context. The update
                        // only touches the row with type "all" for this user and app type; if no
                        // row matches, nothing changes and no error is raised.
                        int userId = ProfileUtils.getUserId(liveStreamDatabaseHandler.context);
                        String appType = ProfileUtils.getPlaylistType(liveStreamDatabaseHandler.context);
                        SQLiteDatabase writableDatabase = liveStreamDatabaseHandler.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("status", "1");
                        values.put("date", IptvUtils.Companion.getCurrentDate());
                        // Time is stored as epoch milliseconds next to the formatted date.
                        values.put("time", Long.valueOf(System.currentTimeMillis()));
                        writableDatabase.update("iptv_import_status", values,
                                "type = ? AND user_id_referred = ? AND app_type = ?",
                                new String[]{"all", String.valueOf(userId), String.valueOf(appType)});
                    } catch (Exception e) {
                        Log.w("msg", "exception");
                    }
                }

                SharedPreferences loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);

                String userName, password, serverUrl;

                userName = loginPrefs.getString("username", "");
                password = loginPrefs.getString("password", "");
                serverUrl = loginPrefs.getString("serverUrl", "");
                String m3uUrl = loginPrefs.getString("serverM3UUrl", "");
                String customName = loginPrefs.getString("anyName", "M3ULine");


                if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
                    serverUrl = "http://" + serverUrl;
                }
                // apply writes asynchronously; the redirect below does not wait for the write to
                // reach disk.
                SharedPreferences.Editor editor = context.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE).edit();
                editor.putString("current_app_type", "m3u");
                editor.apply();

                multiUserDatabaseHandler = new MultiUserDbHelper(context);

                // When context is null this returns before startActivity and finish, so the screen
                // stays open with no redirect.
                if (context == null) {
                    return;
                }

                String action = getIntent().getAction();
                Log.e("hlooooo", "action" +action);
                // On success the live and vod actions open their screens. Every other action,
                // including the EPG-expired one, goes to the dashboard.
                if (liveTvRedirectAction.equals(action)) {
                    redirectIntent = new Intent(context, LiveActivity.class);
                } else if (vodRedirectAction.equals(action)) {
                    redirectIntent = new Intent(context, MoviesActivity.class);
                } else {
                    redirectIntent = new Intent(context, NewDashboardActivity.class);
                }

            } else {
                Log.e("hlooooo","jsonPArsingDoneafterfalse");
                Log.e("hlooooo","final2");
                String currentDate = getCurrentDate();

                // The three failure updates run only if both handlers exist. They use the same
                // type and id pairs as the rows added in onCreate.
                if (liveStreamDatabaseHandler != null && seriesStreamsDatabaseHandler != null) {
                    liveStreamDatabaseHandler.updateImportStatus("Channels","1","Failed",currentDate);
                    seriesStreamsDatabaseHandler.updateImportStatus("seriesstreamscat","7","Failed",currentDate);
                    seriesStreamsDatabaseHandler.updateImportStatus("seriesstreams","8","Failed",currentDate);
                }

                if (context == null) {
                    return;
                }

                String action = getIntent().getAction();
                if (liveTvRedirectAction.equals(action)) {
                    redirectIntent = new Intent(context, LiveActivity.class);
                } else if (vodRedirectAction.equals(action)) {
                    redirectIntent = new Intent(context, MoviesActivity.class);
                } else if (epgExpiredRedirectAction.equals(action)) {
                    redirectIntent = new Intent(context, ImportEPGActivity.class);
                    redirectIntent.setAction(epgExpiredRedirectAction);
                } else {
                    redirectIntent = new Intent(context, NewDashboardActivity.class);
                }
            }
            // finish right after startActivity removes this screen, so Back from the next screen
            // does not reopen the import.
            startActivity(redirectIntent);
            finish();

        }
    }

    /**
     * Copies the playlist at urls[0] into filesDir/data.txt, then always starts M3uLoadTask on
     * that file.
     */
    @SuppressLint("StaticFieldLeak")
    public final class M3uDownloadTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... urls) {
            try {
                // urls[0] must be a full URL; a malformed one throws here and goes to the catch,
                // which deletes data.txt.
                String url = urls[0];
                //URL of the M3U play list
                URL m3uPlayList = new URL(url);
                ImportM3uContentActivity activity = ImportM3uContentActivity.this;
                // requestPermissions does not block this thread, so the copy below runs whatever
                // the user answers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Log.v("TAG","Permission is revoked");
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},activity.permissionRequestCode);
                }
                else {
                    Log.v("TAG","Permission is granted");
                }


                final File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "AGILE");
                if (!root.exists()) {
                    Log.e("hlooooo","directory");
                    root.mkdirs();
                }

                // The target is app-private storage. onPostExecute rebuilds this exact path, so
                // both strings must stay the same.
                String updatedPath = context.getFilesDir().toString()+"/data.txt";

                File dataFile = new File(updatedPath);

                if (!dataFile.exists()) {
                    try {
                        Log.e("hlooooo","file create try");
                        dataFile.createNewFile();
                    } catch (Exception e) {
                        Log.e("hlooooo","file catch");
                        e.printStackTrace();
                    }
                }

                InputStream playlistStream = m3uPlayList.openStream();

                String outputPath = new File(dataFile.toString()).toString();
                // Opening without append truncates the file, so each download fully replaces the
                // previous data.txt.
                FileOutputStream fileOutputStream = new FileOutputStream(outputPath);

                // The reader and writer use the platform default charset, which is UTF-8 on
                // Android.
                InputStreamReader streamReader = new InputStreamReader(playlistStream);
                OutputStreamWriter streamWriter = new OutputStreamWriter(fileOutputStream);
                BufferedReader reader = new BufferedReader(streamReader);
                BufferedWriter writer = new BufferedWriter(streamWriter);

                // The whole playlist is held in memory before writing. readLine strips CR, LF and
                // CRLF, and each line gets '\n' back, so "a\r\nb" is written as "a\nb\n".
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    total.append(line).append('\n');
                }

                writer.write(total.toString());
                writer.flush();
                writer.close();
                reader.close();
                Log.e("hlooooo","data is completed");

            } catch (Exception e) {

                Log.e("hlooooo","e catch");
                // A failed fetch leaves no data.txt, so the load below fails instead of parsing an
                // empty or earlier playlist.
                new File(context.getFilesDir(), "data.txt").delete();

            }



            // The return value is ignored; onPostExecute decides only by whether data.txt exists
            // and parses.
            return null;
        }

        @Override
        public void onProgressUpdate(String... values) {

        }

        @Override
        public void onPostExecute(String result) {
            // Built from the same filesDir and name as in doInBackground.
            String updatedPath = context.getFilesDir().toString()+"/data.txt";
            File m3uFile = new File(updatedPath);
            Log.e("hlooooo","file load start");
            M3uLoadTask m3uLoadTask = new M3uLoadTask();
            // doInBackground always returns null, so this load runs whatever the download did. If
            // the fetch threw, data.txt is gone and the load goes to the Failed path.
            m3uLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(m3uFile));
        }
    }
}
