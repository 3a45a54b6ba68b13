import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pribeNo.Activity.M3UcategoryActivity;
import com.pribeNo.Activity.M3UsubCategoriesActivity;
import com.pribeNo.Activity.PlaylistFixture;
import com.pribeNo.R;
import com.pribeNo.exoplayer.EXOPlayerMoviesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class PlaylistShots {
    @Test
    public void shots() throws Exception {
        PlaylistFixture.importPlaylist(RuntimeEnvironment.getApplication());
        M3UcategoryActivity cats = Robolectric.buildActivity(M3UcategoryActivity.class).setup().visible().get();
        PlaylistFixture.layOut(cats.getRecyclerView());
        StartApp.show(cats, "playlist-categories");
        M3UsubCategoriesActivity all = PlaylistFixture.openStreams("0", "All");
        PlaylistFixture.streamList(all);
        StartApp.show(all, "playlist-all-grid");
        View row = PlaylistFixture.streamList(all).getChildAt(0);
        row.findViewById(R.id.card_view).performClick();
        Intent play = shadowOf(all).getNextStartedActivity();
        StartApp.show(Robolectric.buildActivity(EXOPlayerMoviesActivity.class, play).setup().visible().get(), "playlist-player");
    }
}
