/*
 * Tests the episode list of one series, opened by name. Each screen test first calls login("m3u")
 * and playlist() from SeriesTestData. open builds the screen, row lays out the list and returns
 * one row's view, and titles reads the adapter's current episode order. The cases cover playing an
 * episode, the long-press menu, removal from recents, sorting, and the parsing of episode names.
 */
package com.pribeNo.Activity;

import com.pribeNo.R;
import static com.pribeNo.Activity.SeriesTestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.EpisodeAdapter;
import app.model.db.ContentStore;
import com.pribeNo.exoplayer.EXOPlayerMoviesActivity;

@RunWith(RobolectricTestRunner.class)
public class EpisodeDetailActivityTest {

    /**
     * The "series_name" extra selects which series' episodes are listed.
     */
    private static EpisodeDetailActivity open() {
        Intent intent = new Intent(app(), EpisodeDetailActivity.class).putExtra("series_name", "Show A");
        return Robolectric.buildActivity(EpisodeDetailActivity.class, intent).setup().visible().get();
    }

    private static View row(EpisodeDetailActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        list.measure(0, 0);
        // A layout of 1080x4000 binds the holders of every shown row; a position outside the
        // adapter makes findViewHolderForAdapterPosition return null.
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(EpisodeDetailActivity activity) {
        List<String> titles = new ArrayList<>();
        for (EpisodeAdapter.Episode episode : activity.getAdapter().getEpisodes()) {
            titles.add(episode.title);
        }
        return titles;
    }

    @Test
    public void playingAnEpisodeRecordsItAsRecentlyWatched() {
        login("m3u");
        playlist();
        EpisodeDetailActivity activity = open();
        row(activity, 1).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EXOPlayerMoviesActivity.class.getName(), next.getComponent().getClassName());
        // Only the captured intent is started as the player, and running its setup is expected to
        // record the recent. The test then expects one recent for USER and one series row under
        // category "-4".
        Robolectric.buildActivity(EXOPlayerMoviesActivity.class, next).setup();
        assertEquals(1, new ContentStore(app()).getRecentCount(USER));
        assertEquals(1, new app.model.db.LocalDatabase(app()).getM3uStreamCountByCategory("-4", "series"));
    }

    @Test
    public void menuCastsThroughTheStandInAndShowsDetails() {
        login("m3u");
        playlist();
        EpisodeDetailActivity activity = open();
        row(activity, 0).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // performIdentifierAction runs a menu item as if it were picked, so the three items are
        // checked in sequence on the same popup.
        menu.getMenu().performIdentifierAction(R.id.play_with_cast, 0);
        assertEquals(activity.getString(R.string.no_cast_device), ShadowToast.getTextOfLatestToast());
        menu.getMenu().performIdentifierAction(R.id.nav_details, 0);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        menu.getMenu().performIdentifierAction(R.id.nav_play_with_vlc, 0);
        // Row 0's stream URL is expected as the VIDEO_URL extra of the intent that the
        // external-player item starts.
        assertEquals("http://127.0.0.1:9/1.mkv", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("VIDEO_URL"));
    }

    @Test
    public void menuRemovesTheEpisodeFromRecents() {
        login("m3u");
        playlist();
        // Episode id "1" is seeded as a recent, so the delete item has something to remove.
        new ContentStore(app()).addRecent(USER, "series", "1", "Show A S01 E01", "http://127.0.0.1:9/1.mkv");
        EpisodeDetailActivity activity = open();
        row(activity, 0).performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.iv_delete, 0);
        // The delete asks for confirmation in a popup window, and its confirm button uses the id
        // bt_start_recording.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_start_recording).performClick();
        assertEquals(0, new ContentStore(app()).getRecentCount(USER));
    }

    @Test
    public void seasonAndEpisodeOrderThenSortZtoA() {
        login("m3u");
        playlist();
        EpisodeDetailActivity activity = open();
        // The default order is season first, then episode.
        assertEquals("[Show A S01 E01, Show A S01 E02, Show A S02 E01]", titles(activity).toString());
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_sort);
        View popup = activity.getSortPopup().getContentView();
        ((RadioButton) popup.findViewById(R.id.rb_ztoa)).setChecked(true);
        // The sort popup's save button uses the id bt_save_password, and pressing it applies the
        // checked radio button.
        popup.findViewById(R.id.bt_save_password).performClick();
        assertEquals("[Show A S02 E01, Show A S01 E02, Show A S01 E01]", titles(activity).toString());
    }

    @Test
    public void namesSplitIntoSeriesSeasonAndEpisode() {
        // parseName gives name, season and episode. For "Show A S01 E02" that is (Show A, 1, 2).
        // The lower-case "s2e10" with no space gives season 2 and episode 10, and the trailing
        // "720p" is dropped. A name with no marker defaults to season 1 and episode 0.
        assertEquals("(Show A, 1, 2)", EpisodeAdapter.parseName("Show A S01 E02").toString());
        assertEquals("(Show.B, 2, 10)", EpisodeAdapter.parseName("Show.B.s2e10 720p").toString());
        assertEquals("(Plain name, 1, 0)", EpisodeAdapter.parseName("Plain name").toString());
    }
}
