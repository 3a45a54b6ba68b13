/*
 * Handles the confirm click of the series sort popup. It maps the checked button's text to "1" for
 * last added, "2" for A to Z, "3" for Z to A, or "0" otherwise, and stores that under "SeriesSort"
 * in "IPTVSort". It then reads the "series" view mode from the "listgridview" preferences, copies
 * it into ViewModeSettings.seriesViewMode, and rebuilds the activity as a list or a grid before
 * dismissing the popup. Unlike the movie listener, it starts no load task.
 */
package app.iptv.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import app.iptv.util.ViewModeSettings
import com.pribeNo.Activity.SeriesActivityNewFlowSubCategoriesM3U
import com.pribeNo.R

internal class SeriesSortClickListener2(private val sortGroup: RadioGroup, private  val rootView: View?, private val activity: SeriesActivityNewFlowSubCategoriesM3U, private val context: Activity) : View.OnClickListener {


    override fun onClick(v: View) {
        val selectedId = sortGroup.checkedRadioButtonId
        // rootView must be non-null, and a button must be checked, or the lookup and cast throw.
        val radioButton = rootView!!.findViewById<View>(selectedId) as RadioButton

        // The checks run in order, and text matching none of the three strings falls through to
        // "0".
        if (radioButton.text.toString() == activity.resources.getString(R.string.sort_last_added)) {
            val editor = context.getSharedPreferences("IPTVSort", Context.MODE_PRIVATE).edit()
            editor.putString("SeriesSort", "1")
            editor.apply()
        }
        else if (radioButton.text.toString() == activity.resources.getString(R.string.sort_atoz)) {
            val editor = context.getSharedPreferences("IPTVSort", Context.MODE_PRIVATE).edit()
            editor.putString("SeriesSort", "2")
            editor.apply()
        }
        else if (radioButton.text.toString() == activity.resources.getString(R.string.sort_ztoa)) {
            val editor = context.getSharedPreferences("IPTVSort", Context.MODE_PRIVATE).edit()
            editor.putString("SeriesSort", "3")
            editor.apply()
        }
        else{
            val editor = context.getSharedPreferences("IPTVSort", Context.MODE_PRIVATE).edit()
            editor.putString("SeriesSort", "0")
            editor.apply()
        }
        // This reassigns the activity's listGridPrefs field, so later code in the activity uses
        // this instance.
        activity.listGridPrefs = activity.getSharedPreferences("listgridview", Context.MODE_PRIVATE)
        // If no mode has been saved, the default 0 is used, which selects the grid below.
        var viewMode = activity.listGridPrefs!!.getInt("series", 0)
        ViewModeSettings.seriesViewMode = viewMode


        // Only a stored 1 gives initLinearLayout; 0, 2 or any other value gives initGridLayout.
        if (viewMode == 1) {
            activity.initLinearLayout()
        }else {
            activity.initGridLayout()
        }


        // sortPopup must be non-null, and it is dismissed only after the layout has been rebuilt.
        activity.sortPopup!!.dismiss()
    }

}
