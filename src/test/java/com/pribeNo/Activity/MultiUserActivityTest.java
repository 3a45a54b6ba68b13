/*
 * Saves one playlist profile and one panel profile through MultiUserDbHelper, opens
 * MultiUserActivity, and checks that its list shows both plus an Add User row.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.iptv.model.database.MultiUserDbHelper;
import com.pribeNo.R;

@RunWith(RobolectricTestRunner.class)
public class MultiUserActivityTest {
    @Test
    public void listsSavedProfilesAndAddUserRow() {
        MultiUserDbHelper db = new MultiUserDbHelper(RuntimeEnvironment.getApplication());
        db.addM3uUser("Home", "http://127.0.0.1:1/list.m3u", "url", "");
        db.addApiUser("Panel", "alice", "secret", "http://127.0.0.1:2");

        MultiUserActivity activity = Robolectric.buildActivity(MultiUserActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_multi_user);
        // measure(0, 0) passes unspecified specs; the explicit layout then binds all three view
        // holders so their names can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        assertEquals(3, list.getAdapter().getItemCount());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_movie_category_name)).getText().toString();
        }
        // Names are sorted before comparing, so the result does not depend on where the Add User
        // row sits.
        java.util.Arrays.sort(names);
        assertEquals("[Add User, Home, Panel]", java.util.Arrays.toString(names));
    }
}
