/*
 * Handles a tap in the series sort popup. The checked radio button's label picks a code for the
 * "SeriesSort" key in the "IPTVSort" preferences. The list or grid view is then redrawn and the
 * popup closed. The view mode is read again from preferences on every click, and it is also copied
 * into the shared ViewModeSettings.seriesViewMode.
 */
package app.iptv.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.pribeNo.Activity.SeriesActivitNewFlowSubCat
import com.pribeNo.R
import app.iptv.util.ViewModeSettings
import app.common.support.util.AppUtils

/** Stores the chosen series sort order and redraws the list in the saved view mode. */
class SeriesSubCatSortListener(
    private val radioGroup: RadioGroup,
    private val layout: View?,
    private val activity: SeriesActivitNewFlowSubCat,
    private val context: Activity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val selectedId = radioGroup.checkedRadioButtonId
        val radioChecked =
            layout!!.findViewById<View>(selectedId) as RadioButton
        // Codes: last added gives "1", A to Z gives "2", Z to A gives "3", and any other label
        // gives "0". These are the same values EpisodeSortListener writes under its own "sort"
        // key.
        if (radioChecked.text.toString() == activity.resources.getString(R.string.sort_last_added)) {
            AppUtils.editPreferences(context, "context", "IPTVSort", Context.MODE_PRIVATE)
                .putString("SeriesSort", "1")
                .apply()
        } else if (radioChecked.text.toString() == activity.resources.getString(R.string.sort_atoz)) {
            AppUtils.editPreferences(context, "context", "IPTVSort", Context.MODE_PRIVATE)
                .putString("SeriesSort", "2")
                .apply()
        } else if (radioChecked.text.toString() == activity.resources.getString(R.string.sort_ztoa)) {
            AppUtils.editPreferences(context, "context", "IPTVSort", Context.MODE_PRIVATE)
                .putString("SeriesSort", "3")
                .apply()
        } else {
            AppUtils.editPreferences(context, "context", "IPTVSort", Context.MODE_PRIVATE)
                .putString("SeriesSort", "0")
                .apply()
        }
        // The view mode comes from the "listgridview" file under "series". A stored 1 means list
        // (as SeriesAdapter reads it), and any other value, including the default 0, means grid.
        activity.sharedPreferences = activity.getSharedPreferences("listgridview", Context.MODE_PRIVATE)
        // The mode read here is stored in the static ViewModeSettings field and also decides the
        // redraw below. For example, a stored 1 calls showListView, while 0 or 2 calls
        // showGridView.
        ViewModeSettings.seriesViewMode = activity.sharedPreferences!!.getInt("series", 0)
        if (ViewModeSettings.seriesViewMode == 1) {
            activity.showListView()
        } else {
            activity.showGridView()
        }
        // The popup is closed only after the redraw, and the activity's popupWindow must be
        // non-null.
        activity.popupWindow!!.dismiss()
    }
}
