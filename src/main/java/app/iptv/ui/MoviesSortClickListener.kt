/*
 * Handles the confirm click of the movie category sort popup. It reads the checked radio button,
 * matches its text against the A-to-Z and Z-to-A strings, and saves "1", "2" or otherwise "0"
 * under "vodcatsort" in the "IPTVSort" preferences. It then starts the activity's
 * LoadCategoriesTask on the thread pool and dismisses sortPopup.
 */
package app.iptv.ui

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.pribeNo.Activity.MoviesActivity
import com.pribeNo.R

internal class MoviesSortClickListener(private val sortGroup: RadioGroup, private val layout: View, private val activity: MoviesActivity, private val context: Activity) : View.OnClickListener {


    override fun onClick(v: View) {
        val selectedId = sortGroup.checkedRadioButtonId
        // If nothing is checked, the id is -1, findViewById returns null, and the cast throws.
        val radioButton = layout.findViewById<View>(selectedId) as RadioButton

        // Matching is by displayed text, so it follows the current locale's strings. Any text
        // matching neither string saves "0".
        if (radioButton.text.toString() == activity.resources.getString(R.string.sort_atoz)) {
            val editor = context.getSharedPreferences("IPTVSort", Context.MODE_PRIVATE).edit()
            editor.putString("vodcatsort", "1")
            // apply updates the in-memory preferences at once, so reads of these preferences after
            // this point see the new value even before the disk write finishes.
            editor.apply()
            // Each branch replaces activity.loadTask with a new task; this listener does not
            // cancel the earlier one.
            activity.loadTask = activity.LoadCategoriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        else if (radioButton.text.toString() == activity.resources.getString(R.string.sort_ztoa)) {
            val editor = context.getSharedPreferences("IPTVSort", Context.MODE_PRIVATE).edit()
            editor.putString("vodcatsort", "2")
            editor.apply()
            activity.loadTask = activity.LoadCategoriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        else{
            val editor = context.getSharedPreferences("IPTVSort", Context.MODE_PRIVATE).edit()
            editor.putString("vodcatsort", "0")
            editor.apply()
            activity.loadTask = activity.LoadCategoriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        // sortPopup must be non-null when the button is clicked.
        activity.sortPopup!!.dismiss()
    }

}
