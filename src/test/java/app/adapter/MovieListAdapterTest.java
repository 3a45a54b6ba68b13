/*
 * Each test imports the playlist fixture, opens the News group's stream list and works on its
 * first row, which the tests expect to be "Beta News". The tests check what a tap starts: the
 * internal player, the external player chosen in preferences, or nothing once the stored install
 * time is eight days old. Other tests check that the row's popup menu adds and removes the
 * favourite and updates the heart icon. Tests that change preferences open a new screen after the
 * change, because the one from setUp already exists.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;

import com.pribeNo.Activity.M3UsubCategoriesActivity;
import com.pribeNo.Activity.PlayExternalPlayerActivity;
import com.pribeNo.Activity.PlaylistFixture;
import com.pribeNo.R;
import com.pribeNo.exoplayer.EXOPlayerMoviesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import app.model.M3uChannel;
import app.model.db.LocalDatabase;

/** The stream rows of the playlist screen: tap plays, the item menu plays and toggles the favourite. */
@RunWith(RobolectricTestRunner.class)
public class MovieListAdapterTest {
    private Context context;
    private M3UsubCategoriesActivity activity;
    private View firstRow;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The rows must be in the database before openStreams builds the activity that lists them.
        PlaylistFixture.importPlaylist(context);
        activity = PlaylistFixture.openStreams("TmV3cw==", "News");
        // Child 0 of the list exists only if openStreams returns with the list already laid out.
        firstRow = PlaylistFixture.streamList(activity).getChildAt(0);
    }

    @Test
    public void tapPlaysTheRowsStream() {
        firstRow.findViewById(R.id.card_view).performClick();
        // Read from the activity's shadow, because the tap starts the player from this activity.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(EXOPlayerMoviesActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Beta News", play.getStringExtra("VIDEO_TITLE"));
        assertEquals("http://127.0.0.1:9/beta.ts", play.getStringExtra("VIDEO_URL"));
    }

    @Test
    public void tapPlaysInThePlayerChosenForMovies() {
        // commit writes synchronously, so the screen opened on the next line already sees the
        // chosen VOD player.
        context.getSharedPreferences("MyPrefPlayer", Context.MODE_PRIVATE).edit().putString("VODPkgName", "org.videolan.vlc").putString("VODAppName", "VLC").commit();
        View row = PlaylistFixture.streamList(PlaylistFixture.openStreams("TmV3cw==", "News")).getChildAt(0);
        row.findViewById(R.id.card_view).performClick();
        // Read from the application's shadow, not from the new activity's shadow.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayExternalPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("org.videolan.vlc", play.getStringExtra("packagename"));
        assertEquals("http://127.0.0.1:9/beta.ts", play.getStringExtra("url"));
    }

    @Test
    public void fromTheSeventhDayTheUnmatchedBuildPlaysNothing() {
        // The install time is set eight days before now, one day past the seventh day named in the
        // test.
        context.getSharedPreferences("installTime", Context.MODE_PRIVATE).edit()
                .putLong("installTime", System.currentTimeMillis() - java.util.concurrent.TimeUnit.DAYS.toMillis(8)).commit();
        View row = PlaylistFixture.streamList(PlaylistFixture.openStreams("TmV3cw==", "News")).getChildAt(0);
        row.findViewById(R.id.card_view).performClick();
        // null means no activity of any kind was started, neither the internal nor an external
        // player.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void menuAddsAndRemovesTheFavouriteWithItsUrlAndGroup() {
        // The heart is fetched once, so the later checks show this same view changing in place.
        View heart = firstRow.findViewById(R.id.iv_favourite);
        // A long press on the card opens the item menu. Later the ll_menu click opens it a second
        // way.
        firstRow.findViewById(R.id.card_view).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Before the favourite exists, only the add entry is visible.
        assertTrue(menu.getMenu().findItem(R.id.nav_add_to_fav).isVisible());
        assertFalse(menu.getMenu().findItem(R.id.nav_remove_from_fav).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.nav_add_to_fav));

        List<M3uChannel> favourites = new LocalDatabase(context).getFavouriteByUrl("http://127.0.0.1:9/beta.ts", 5);
        assertEquals(1, favourites.size());
        // The stored favourite keeps the group id of the row it came from.
        assertEquals("TmV3cw==", favourites.get(0).categoryId);
        assertEquals(View.VISIBLE, heart.getVisibility());

        firstRow.findViewById(R.id.ll_menu).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        // After the add, the menu shows the remove entry instead.
        assertTrue(menu.getMenu().findItem(R.id.nav_remove_from_fav).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.nav_remove_from_fav));
        assertEquals(0, new LocalDatabase(context).getFavouriteByUrl("http://127.0.0.1:9/beta.ts", 5).size());
        // INVISIBLE, not GONE, so the heart keeps its place in the row layout.
        assertEquals(View.INVISIBLE, heart.getVisibility());
    }

    @Test
    public void menuPlayStartsThePlayerWithTheStream() {
        // A long press on rl_movie also opens the menu, and its play entry starts the player with
        // the row's URL.
        firstRow.findViewById(R.id.rl_movie).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.nav_play));
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://127.0.0.1:9/beta.ts", play.getStringExtra("VIDEO_URL"));
    }
}
