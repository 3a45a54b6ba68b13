/*
 * Turns a tap in the series category sort popup into a code stored under "seriescatsort" in the
 * "IPTVSort" preferences. It then closes the popup and starts the activity's LoadSeriesTask. The
 * choice is found by comparing the checked button's label with localized strings, so it follows
 * the current locale.
 */
package app.iptv.ui

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.pribeNo.Activity.SeriesActivity
import com.pribeNo.R
import app.common.support.util.AppUtils

/** Stores the chosen series category sort order and reloads the categories. */
class SeriesSortClickListener(
    private val radioGroup: RadioGroup,
    private val layout: View?,
    private val seriesActivity: SeriesActivity,
    private val context: Activity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val selectedId = radioGroup.checkedRadioButtonId
        val radioChecked =
            layout!!.findViewById<View>(selectedId) as RadioButton
        // Codes: A to Z gives "1", Z to A gives "2", and any other label gives "0".
        if (radioChecked.text.toString() == seriesActivity.resources.getString(R.string.sort_atoz)) {
            AppUtils.editPreferences(context, "context", "IPTVSort", Context.MODE_PRIVATE)
                .putString("seriescatsort", "1")
                .apply()
        } else if (radioChecked.text.toString() == seriesActivity.resources.getString(R.string.sort_ztoa)) {
            AppUtils.editPreferences(context, "context", "IPTVSort", Context.MODE_PRIVATE)
                .putString("seriescatsort", "2")
                .apply()
        } else {
            AppUtils.editPreferences(context, "context", "IPTVSort", Context.MODE_PRIVATE)
                .putString("seriescatsort", "0")
                .apply()
        }
        seriesActivity.popupWindow!!.dismiss()
        // THREAD_POOL_EXECUTOR lets this task run in parallel instead of waiting in the default
        // serial AsyncTask queue.
        seriesActivity.LoadSeriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}
