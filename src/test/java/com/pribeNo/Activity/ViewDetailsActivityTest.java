/*
 * Exercises ViewDetailsActivity for two sources: a playlist movie row written into LocalDatabase
 * by the MoviesActivityTest helpers, and a panel movie served by PanelServer. start builds the
 * screen from the extras it reads and makes it visible. Tests then click its tiles and read the
 * started intent, the favourite count or the plot text. The plot tests call makeExpandable
 * directly and fire the global layout callback by hand; the panel test logs in through
 * PanelFixture, waits for the fetched details, and stops the server in finally.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pribeNo.exoplayer.EXOPlayerMoviesActivity;

import app.model.db.LocalDatabase;
import app.stub.PanelFixture;
import app.stub.PanelServer;
import com.pribeNo.R;

@RunWith(RobolectricTestRunner.class)
public class ViewDetailsActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // playlistProfile, group and row come from MoviesActivityTest; the row numbered 7 in group
        // A is the movie that start() opens by num.
        MoviesActivityTest.playlistProfile(context);
        SQLiteDatabase db = new LocalDatabase(context).getWritableDatabase();
        MoviesActivityTest.group(db, "A", "Action");
        MoviesActivityTest.row(db, "7", "Heat", "movie", "A", "http://127.0.0.1/heat.mp4");
    }

    /** The details of the playlist movie "Heat" as VodAdapter opens them. */
    private ViewDetailsActivity start() {
        // With stream id -1 the movie is the playlist row 7 from setUp, whose url reaches the
        // player in the play test.
        return start("-1", "Heat", "7");
    }

    private ViewDetailsActivity start(String streamId, String name, String num) {
        Intent intent = new Intent(context, ViewDetailsActivity.class).putExtra("Stream Id", streamId).putExtra("movie", name)
                .putExtra("selectedPlayer", "").putExtra("streamType", "movie").putExtra("containerExtension", "mp4")
                .putExtra("categoryID", "-1").putExtra("num", num).putExtra("movie_icon", "");
        // The activity is made visible so its views are attached before tests click them and fire
        // layout callbacks.
        return Robolectric.buildActivity(ViewDetailsActivity.class, intent).setup().visible().get();
    }

    @Test
    public void favouriteButtonAddsAndRemovesTheMovie() {
        ViewDetailsActivity activity = start();
        LocalDatabase db = new LocalDatabase(context);
        activity.findViewById(R.id.favmovieCL).performClick();
        // The count read by getM3uCount("movie") goes to 1 after the first click and back to 0
        // after the second.
        assertEquals(1, db.getM3uCount("movie"));
        activity.findViewById(R.id.favmovieCL).performClick();
        assertEquals(0, db.getM3uCount("movie"));
    }

    @Test
    public void playWithoutCastSessionOpensThePlayerWithTheMoviesUrl() {
        ViewDetailsActivity activity = start();
        activity.findViewById(R.id.playmoviebtCL).performClick();
        // With no cast session, play goes straight to EXOPlayerMoviesActivity, carrying the title
        // and the row's url.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(EXOPlayerMoviesActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Heat", player.getStringExtra("VIDEO_TITLE"));
        assertEquals("http://127.0.0.1/heat.mp4", player.getStringExtra("VIDEO_URL"));
    }

    @Test
    public void playStaysBlockedAfterSevenDays() {
        // 8 × 24 × 3600 × 1000 ms puts the stored install time eight days back; with it, play
        // starts no activity.
        context.getSharedPreferences("installTime", 0).edit().putLong("installTime", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
        ViewDetailsActivity activity = start();
        activity.findViewById(R.id.playmoviebtCL).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A plot shorter than the label (first line, or the first four lines) still gets its link. */
    @Test
    public void shortPlotGetsViewMore() {
        ViewDetailsActivity activity = start();
        TextView plot = activity.findViewById(R.id.tv_movie_info);
        plot.setText("Heat");
        // The text is set before each call, so the link is added to that text; the layout callback
        // is then fired by hand so it runs before the assertion.
        activity.makeExpandable(plot, 0, "View More", true);
        plot.getViewTreeObserver().dispatchOnGlobalLayout();
        // The whole text is the failure message, so a failure shows what the view held.
        assertTrue(plot.getText().toString(), plot.getText().toString().endsWith("View More"));
        plot.setText("A\nB\nC\nD");
        activity.makeExpandable(plot, 4, "View More", true);
        plot.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(plot.getText().toString(), plot.getText().toString().endsWith("View More"));
    }

    @Test
    public void panelMovieShowsItsInfoAndPlotReadMore() throws Exception {
        PanelServer panel = PanelFixture.startPanel();
        try {
            PanelFixture.loggedIn(context, panel.url(), "alice", "secret1", 1);
            ViewDetailsActivity activity = start("201", "The Long Road", "1");
            TextView plot = activity.findViewById(R.id.tv_movie_info);
            // The plot comes from the panel asynchronously, so await polls until it reads the plot
            // plus the appended View More label.
            assertTrue(PanelFixture.await(() -> plot.getText().toString().equals("A journey across the country. View More")));
            assertEquals("Genre: Drama", ((TextView) activity.findViewById(R.id.tv_genre_info)).getText().toString());
            assertEquals("Directed by: E. Director", ((TextView) activity.findViewById(R.id.tv_director_info)).getText().toString());
            assertEquals("Cast: D. Actor", ((TextView) activity.findViewById(R.id.tv_cast_info)).getText().toString());
            // The panel's 7.1 is expected at half on the bar, about 3.55, within 0.05.
            assertEquals(7.1f / 2, ((RatingBar) activity.findViewById(R.id.ratingBar)).getRating(), 0.05f);
            ((Spanned) plot.getText()).getSpans(0, plot.length(), ClickableSpan.class)[0].onClick(plot);
            // After the first ClickableSpan in the plot is clicked, the text is awaited until it
            // ends with View Less.
            assertTrue(PanelFixture.await(() -> plot.getText().toString().endsWith(" View Less")));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server running for
            // later tests.
            panel.stop();
        }
    }
}
