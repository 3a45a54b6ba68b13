/*
 * Checks, under Robolectric, that tapping the first stream of a category in an imported playlist
 * opens the player showing that stream's title and URL. It then checks that the play is recorded,
 * once through the content store's recent count and once through the Recent category's toolbar.
 */
package com.pribeNo.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pribeNo.Activity.M3UsubCategoriesActivity;
import com.pribeNo.Activity.PlaylistFixture;
import com.pribeNo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.db.ContentStore;

/** The player stand-in: shows what it was asked to play and records it as recently watched. */
@RunWith(RobolectricTestRunner.class)
public class EXOPlayerMoviesActivityTest {
    @Test
    public void showsTheTappedStreamAndAddsItToRecents() {
        Context context = RuntimeEnvironment.getApplication();
        // The import runs first because every later step opens categories of the imported
        // playlist.
        PlaylistFixture.importPlaylist(context);
        M3UsubCategoriesActivity streams = PlaylistFixture.openStreams("U3BvcnRz", "Sports");
        // Robolectric records the intent from this click on the activity's shadow instead of
        // launching it, so the next line can read it back.
        PlaylistFixture.streamList(streams).getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent play = shadowOf(streams).getNextStartedActivity();

        // Building the player from that same intent passes it whatever extras the list put in, as
        // a real launch would.
        EXOPlayerMoviesActivity player = Robolectric.buildActivity(EXOPlayerMoviesActivity.class, play).setup().get();
        // The expected title and URL are those of the first stream listed under the category
        // opened above.
        assertEquals("Gamma Sport", ((TextView) player.findViewById(R.id.tv_player_title)).getText().toString());
        assertEquals("http://127.0.0.1:9/gamma.ts", ((TextView) player.findViewById(R.id.tv_player_url)).getText().toString());
        // Setup alone has to leave exactly one recent entry, before any player control is touched.
        assertEquals(1, new ContentStore(context).getRecentCount(5));

        M3UsubCategoriesActivity recent = PlaylistFixture.openStreams("-4", "Recent");
        // The Recent category is opened by the id "-4", and its delete-all menu item must be
        // visible once a recent entry exists.
        assertTrue(((Toolbar) recent.findViewById(R.id.toolbar)).getMenu().findItem(R.id.nav_delete_all).isVisible());
    }
}
