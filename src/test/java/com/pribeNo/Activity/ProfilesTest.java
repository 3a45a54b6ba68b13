/*
 * Drives the profile launcher (MultiUserActivity) through adding, editing and deleting profiles.
 * Each started intent is fed into a new Robolectric activity, which chains launcher, chooser and
 * login screens the way real taps would. Results are read back through MultiUserDbHelper and from
 * the launcher's rows. The helpers row, next and type keep the steps short, and row lays the list
 * out itself so that view holders exist.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeNo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.iptv.model.database.MultiUserDbHelper;
import app.model.M3uItem;

/** Add, edit and delete profiles from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    /**
     * JUnit creates a new instance for each test and Robolectric resets the application between
     * tests, so each test starts with the database empty, as the first assertion relies on.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final MultiUserDbHelper db = new MultiUserDbHelper(context);

    /** The clickable container of a launcher row. */
    static View row(Activity launcher, int position) {
        RecyclerView list = launcher.findViewById(R.id.rv_multi_user);
        // measure(0, 0) passes UNSPECIFIED specs; the explicit layout then creates the view
        // holders, without which findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Returns the clickable rl_outer child; callers that need the text views go up one level
        // with getParent().
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_outer);
    }

    private static String next(Activity activity) {
        // Pops the next intent the activity started; it throws a NullPointerException if none was
        // started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void addUrlProfileRefusesEmptyFieldsThenListsIt() {
        MultiUserActivity launcher = Robolectric.buildActivity(MultiUserActivity.class).setup().visible().get();
        // In a launcher with no profiles, position 0 is the row whose tap starts
        // ChooseOptionActivity to add one.
        row(launcher, 0).performClick();
        Intent choose = shadowOf(launcher).getNextStartedActivity();
        ChooseOptionActivity chooser = Robolectric.buildActivity(ChooseOptionActivity.class, choose).setup().get();
        chooser.findViewById(R.id.bt_m3u_url).performClick();
        // Replays the chooser's started intent into LoginActivity so the extras the chooser set
        // carry over.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        type(login, R.id.et_name, "Home");
        login.findViewById(R.id.bt_save).performClick();
        // With only the name filled in, saving shows the fill_required_fields toast and stores
        // nothing.
        assertEquals(login.getString(R.string.fill_required_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getAllUsers().size());

        type(login, R.id.et_url, "http://127.0.0.1:8080/home.m3u");
        type(login, R.id.et_epg_url, "http://127.0.0.1:8080/epg.xml");
        // Once URL and EPG URL are set, saving stores the profile with type "url" and returns to
        // the launcher.
        login.findViewById(R.id.bt_save).performClick();
        assertEquals(MultiUserActivity.class.getName(), next(login));
        M3uItem saved = db.getAllUsers().get(0);
        assertEquals("url", saved.type);
        assertEquals("http://127.0.0.1:8080/home.m3u", saved.url);

        // A new launcher instance reloads from the database; getParent() climbs from rl_outer to
        // the row that holds the name and EPG text views.
        View listed = (View) row(Robolectric.buildActivity(MultiUserActivity.class).setup().visible().get(), 0).getParent();
        assertEquals("Home", ((TextView) listed.findViewById(R.id.tv_movie_category_name)).getText().toString());
        assertEquals("EPG URL : http://127.0.0.1:8080/epg.xml", ((TextView) listed.findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void addFileProfilePicksThePlaylistFromTheFolderList() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Playlists");
        folder.mkdirs();
        File playlist = new File(folder, "home.m3u");
        Files.write(playlist.toPath(), "#EXTM3U\n".getBytes());
        // notes.txt sits beside the playlist to show that files without a playlist extension are
        // filtered out of the browser.
        new File(folder, "notes.txt").createNewFile();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(context, LoginActivity.class).putExtra("type", "file")).setup().visible().get();
        login.findViewById(R.id.bt_browse).performClick();
        ListView list = login.findViewById(R.id.lv_directories);
        // The folder is located by its name because the test does not fix the order of the
        // directory entries.
        shadowOf(list).performItemClick(indexOf(list, "Playlists"));
        assertEquals(2, list.getAdapter().getCount()); // "..", home.m3u (notes.txt is left out)
        // Calls getView directly to read the row text without laying the ListView out.
        View fileRow = list.getAdapter().getView(1, null, list);
        assertEquals("home.m3u", ((TextView) fileRow.findViewById(R.id.tv_folder_title)).getText().toString());
        // Tapping the file row selects it, so the saved url becomes the file's absolute path.
        shadowOf(list).performItemClick(1);

        type(login, R.id.et_name, "Local");
        login.findViewById(R.id.bt_save).performClick();
        M3uItem saved = db.getAllUsers().get(0);
        assertEquals("file", saved.type);
        assertEquals(playlist.getAbsolutePath(), saved.url);
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares with equals, so the adapter items must be Strings equal to the folder name.
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        // Throws AssertionError so that a missing entry fails the test with the name in the
        // message.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void editThenDeleteFromTheCardMenu() {
        // Inserted in this order, so position 0 is Home (url) and position 1 is Panel (API),
        // matching getAllUsers indexes.
        db.addM3uUser("Home", "http://127.0.0.1:8080/home.m3u", "url", "");
        db.addApiUser("Panel", "bob", "secret", "http://127.0.0.1:8081");
        MultiUserActivity launcher = Robolectric.buildActivity(MultiUserActivity.class).setup().visible().get();

        row(launcher, 1).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the PopupMenu's click listener directly with the nav_edit item instead of tapping
        // a drawn menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.nav_edit));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        assertEquals("bob", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        type(login, R.id.et_password, "changed");
        login.findViewById(R.id.bt_save).performClick();
        // The edit updates the existing record in place: it is still at index 1, now with the new
        // password.
        assertEquals("changed", db.getAllUsers().get(1).password);

        row(launcher, 0).performLongClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.nav_delete));
        assertEquals(1, db.getAllUsers().size());
        assertEquals("Panel", db.getAllUsers().get(0).name);
        // The deletion refreshes the same launcher's adapter; two items means the remaining
        // profile plus one extra row, the same kind of row that sits at position 0 when no
        // profiles exist.
        assertEquals(2, ((RecyclerView) launcher.findViewById(R.id.rv_multi_user)).getAdapter().getItemCount());
    }
}
