/*
 * Runs ViewDetailsTMDBActivity against one MovieDatabaseStandIn server that is loaded from the
 * catalogue JSON resource and shared by the whole class. setUp logs in a playlist user and writes
 * the server's address into the tmdb preferences as both base and image url, so the screen's
 * lookups by movie name go to that server. open builds the screen from a movie name and VIDEO_URL.
 * Tests then wait through waitFor, which pumps the main looper, and compare the filled views, the
 * favourite rows or the started player intent. The first test instead reaches the screen from a
 * playlist stream's menu via PlaylistFixture.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pribeNo.R;
import com.pribeNo.exoplayer.EXOPlayerMoviesActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.model.db.LocalDatabase;
import standin.tmdb.MovieDatabaseStandIn;

/** The movie details screen against the movie database stand-in (started on a free port). */
@RunWith(RobolectricTestRunner.class)
public class ViewDetailsTMDBActivityTest {
    /**
     * VIDEO_URL is only passed through; the tests expect it back in the player intent and use it
     * as the favourite key.
     */
    private static final String VIDEO_URL = "http://127.0.0.1:9/movies/reloaded.mp4";
    /**
     * Static so one server serves every test; startStandIn starts it and stopStandIn stops it.
     */
    private static MovieDatabaseStandIn standIn;
    private Context context;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Port 0 lets the system choose a free port, which getBaseUrl then reports to setUp.
        standIn = MovieDatabaseStandIn.start(new File(ViewDetailsTMDBActivityTest.class.getResource("/tmdb/catalogue.json").toURI()), 0);
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().putString("username", "user").putString("password", "pass").commit();
        // userID 1 is the user that the favourite lookups below query with.
        context.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE).edit().putInt("userID", 1).putString("current_app_type", "m3u").commit();
        // The image base url is the same server with t/p/ appended, so image requests go to it as
        // well.
        context.getSharedPreferences("tmdb", Context.MODE_PRIVATE).edit().putString("base_url", standIn.getBaseUrl()).putString("image_base_url", standIn.getBaseUrl() + "t/p/").commit();
    }

    private ViewDetailsTMDBActivity open(String movie) {
        Intent intent = new Intent(context, ViewDetailsTMDBActivity.class)
                .putExtra("Stream Id", "-1").putExtra("movie", movie).putExtra("num", "7")
                .putExtra("streamType", "movie").putExtra("containerExtension", "mp4")
                .putExtra("categoryID", "Films").putExtra("videoURL", VIDEO_URL);
        // setup runs create, start and resume; lookup answers arrive later, so tests wait before
        // reading the filled views.
        return Robolectric.buildActivity(ViewDetailsTMDBActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (answers come from the stand-in's thread). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of real time; the do-loop checks at least once, idling the main looper first
        // so callbacks posted from the server's answers run before each check.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Unlike SeriesTestData.waitFor, an interrupt here escapes to the test as
            // InterruptedException.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    private static String text(ViewDetailsTMDBActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void movieRowsDetailsChoiceOpensTheDetailsOfItsStream() throws Exception {
        // importPlaylist loads the playlist and openStreams opens a category's stream list; the
        // first row's menu offers view details.
        PlaylistFixture.importPlaylist(context);
        M3UsubCategoriesActivity streams = PlaylistFixture.openStreams("TmV3cw==", "News");
        PlaylistFixture.streamList(streams).getChildAt(0).findViewById(R.id.ll_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the details item, as a tap on that menu entry would
        // call it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_view_details));
        Intent details = shadowOf(streams).getNextStartedActivity();
        assertEquals(ViewDetailsTMDBActivity.class.getName(), details.getComponent().getClassName());
        // The intent carries the stream's own url as videoURL, not the class constant.
        assertEquals("http://127.0.0.1:9/beta.ts", details.getStringExtra("videoURL"));

        ViewDetailsTMDBActivity activity = Robolectric.buildActivity(ViewDetailsTMDBActivity.class, details).setup().get();
        // The progress text turning GONE marks the lookup as finished; the name shown is the
        // stream's.
        waitFor(() -> activity.findViewById(R.id.tv_detail_ProgressBar).getVisibility() == View.GONE);
        assertEquals("Beta News", text(activity, R.id.tv_movie_name));
    }

    @Test
    public void oneResultFillsTheDetails() throws Exception {
        ViewDetailsTMDBActivity activity = open("The Matrix Reloaded");
        // The wait covers cast, genre and trailer visibility together, so every view asserted
        // below is filled before it is read.
        waitFor(() -> text(activity, R.id.tv_cast_info).length() > 0 && text(activity, R.id.tv_genre_info).length() > 0
                && activity.findViewById(R.id.tv_watch_trailer).getVisibility() == View.VISIBLE);
        assertEquals("The Matrix Reloaded", text(activity, R.id.tv_movie_name));
        assertEquals("2003-05-15", text(activity, R.id.tv_release_date_info));
        assertEquals("Neo and the rebels fight on against the machines.", text(activity, R.id.tv_movie_info));
        // Names are joined with " / " and the text ends in a trailing space; genres follow the
        // same form.
        assertEquals("Keanu Reeves / Laurence Fishburne ", text(activity, R.id.tv_cast_info));
        assertEquals("Lana Wachowski", text(activity, R.id.tv_director_info));
        assertEquals("Action / Science Fiction ", text(activity, R.id.tv_genre_info));
        // The runtime is shown as HH:mm:ss, e.g. 02:18:00 for two hours and eighteen minutes.
        assertEquals("02:18:00", text(activity, R.id.tv_movie_duration_info));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_detail_right_side_tmdb).getVisibility());
    }

    @Test
    public void trailerOpensThePlayerOfTheTrailerKey() throws Exception {
        ViewDetailsTMDBActivity activity = open("The Matrix Reloaded");
        waitFor(() -> activity.findViewById(R.id.tv_watch_trailer).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.trailerCL).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), next.getComponent().getClassName());
        // The player gets the trailer in the same you_tube_trailer extra that the series screen
        // uses.
        assertEquals("trailer604", next.getStringExtra("you_tube_trailer"));
    }

    @Test
    public void heartTogglesTheFavouriteOfTheVideoUrl() {
        ViewDetailsTMDBActivity activity = open("The Matrix Reloaded");
        LocalDatabase database = new LocalDatabase(context);
        activity.findViewById(R.id.favCL).performClick();
        // Favourites are looked up by video url and user 1, so this toggle needs no rows in the
        // playlist tables.
        assertEquals(1, database.getFavouriteByUrl(VIDEO_URL, 1).size());
        activity.findViewById(R.id.favCL).performClick();
        assertEquals(0, database.getFavouriteByUrl(VIDEO_URL, 1).size());
    }

    @Test
    public void playStartsThePlayerWithTheVideoUrl() {
        ViewDetailsTMDBActivity activity = open("The Matrix Reloaded");
        // Play needs no lookup result: the intent is read right after open, without waiting.
        activity.findViewById(R.id.playbtCL).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(EXOPlayerMoviesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(VIDEO_URL, next.getStringExtra("VIDEO_URL"));
        assertEquals("The Matrix Reloaded", next.getStringExtra("VIDEO_TITLE"));
    }

    /** No result and several results ("The Matrix" names two films) both hide the progress row and show N/A details. */
    @Test
    public void noOrSeveralResultsShowNotAvailableDetails() throws Exception {
        // Each name gets a fresh activity and goes through the same assertions.
        for (String movie : new String[]{"Unknown Film", "The Matrix"}) {
            ViewDetailsTMDBActivity activity = open(movie);
            waitFor(() -> activity.findViewById(R.id.tv_detail_ProgressBar).getVisibility() == View.GONE);
            // Both the progress text and its row end hidden, while the right side shows the
            // intent's name with N/A fields.
            assertEquals(View.GONE, activity.findViewById(R.id.ll_detail_ProgressBar_tmdb).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_detail_right_side_tmdb).getVisibility());
            assertEquals(movie, text(activity, R.id.tv_movie_name));
            assertEquals("N/A", text(activity, R.id.tv_genre_info));
            assertEquals("N/A", text(activity, R.id.tv_release_date_info));
        }
    }

    @Test
    public void missingFieldsShowNotAvailableAndNoTrailer() throws Exception {
        ViewDetailsTMDBActivity activity = open("Night Train");
        waitFor(() -> text(activity, R.id.tv_cast_info).length() > 0 && text(activity, R.id.tv_genre_info).length() > 0);
        assertEquals("N/A", text(activity, R.id.tv_release_date_info));
        assertEquals("N/A", text(activity, R.id.tv_cast_info));
        assertEquals("N/A", text(activity, R.id.tv_director_info));
        assertEquals("N/A", text(activity, R.id.tv_genre_info));
        // With no plot, the plot view is GONE instead of showing N/A, and with no trailer the
        // watch-trailer label stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_movie_info).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_watch_trailer).getVisibility());
        activity.findViewById(R.id.trailerCL).performClick();
        // Without a trailer, the tile opens a popup and starts no activity; the popup's close
        // button hides it again.
        assertTrue(activity.getPopupWindow().isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        activity.getPopupWindow().getContentView().findViewById(R.id.bt_close).performClick();
        assertFalse(activity.getPopupWindow().isShowing());
    }
}
