/*
 * Seeds a playlist profile for user 1 and three categories, opens ParentalControlActivitity, and
 * checks two things: that tapping a category toggles its lock record in LocalDatabase, and that
 * the search box filters the list. Search results are polled for with await, which idles the main
 * looper between checks.
 */
package com.pribeNo.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeNo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.db.LocalDatabase;

@RunWith(RobolectricTestRunner.class)
public class ParentalControlActivitityTest {
    private Context context;
    /**
     * Reads the lock records for user 1 back after each tap.
     */
    private LocalDatabase database;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // User 1 with username "playlist", the name later passed to getCategoryLock.
        context.getSharedPreferences("loginprefsmultiuser", 0).edit().putInt("userID", 1).putString("current_app_type", "m3u").commit();
        context.getSharedPreferences("loginPrefs", 0).edit().putString("username", "playlist").putString("password", "playlist").commit();
        database = new LocalDatabase(context);
        SQLiteDatabase db = database.getWritableDatabase();
        group(db, "A", "Action");
        group(db, "K", "Kids");
        group(db, "N", "News");
    }

    private static void group(SQLiteDatabase db, String id, String name) {
        ContentValues values = new ContentValues();
        values.put("category_id", id);
        values.put("category_name", name);
        values.put("user_id_referred", 1);
        db.insert("iptv_m3u_categories", null, values);
    }

    private ParentalControlActivitity start() {
        return Robolectric.buildActivity(ParentalControlActivitity.class).setup().visible().get();
    }

    /**
     * Finds a row by its shown name among the list's attached children, so the checks do not
     * depend on row order; throws AssertionError naming a missing row.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_category_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** A tap locks the category in the lock table; a second tap unlocks it. */
    @Test
    public void tapTogglesTheCategoryLock() {
        ParentalControlActivitity activity = start();
        RecyclerView list = activity.findViewById(R.id.rv_categories);
        assertEquals(3, list.getAdapter().getItemCount());

        // The first tap locks Kids: one lock counted, with status "1" and category K.
        row(list, "Kids").findViewById(R.id.rl_category).performClick();
        assertEquals(1, database.getParentalControlCount(1));
        assertEquals("1", database.getCategoryLock("playlist", "K", 1).lockStatus);
        assertEquals("K", database.getCategoryLockRecords(1).get(0).categoryId);

        // The second tap keeps the record but sets its status to "0", so the lock count drops to
        // 0.
        row(list, "Kids").findViewById(R.id.rl_category).performClick();
        assertEquals(0, database.getParentalControlCount(1));
        assertEquals("0", database.getCategoryLock("playlist", "K", 1).lockStatus);

        // A third tap locks again, so the toggle also works from an unlocked record.
        row(list, "Kids").findViewById(R.id.rl_category).performClick();
        assertEquals(1, database.getParentalControlCount(1));
    }

    /** Search keeps the matching names; no match shows the empty text. */
    @Test
    public void searchFiltersTheCategories() throws InterruptedException {
        ParentalControlActivitity activity = start();
        RecyclerView list = activity.findViewById(R.id.rv_categories);
        EditText search = activity.findViewById(R.id.et_search);

        // "ki" matches only Kids, so the match ignores case.
        search.setText("ki");
        await(list, 1);
        search.setText("zzz");
        await(list, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_record).getVisibility());
        // Clearing the text brings back all three rows and hides tv_no_record again.
        search.setText("");
        await(list, 3);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_record).getVisibility());
    }

    /** The search runs on its own thread and posts its result to the UI thread. */
    private static void await(RecyclerView list, int count) throws InterruptedException {
        // Polls up to 50 times, 50 ms apart (about 2.5 s), idling the main looper each round so
        // posted results reach the adapter; the final assertEquals reports the last count if it
        // was never reached.
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
    }
}
