package app.iptv.ui

import android.content.Context
import android.os.AsyncTask
import android.view.View
import android.widget.RadioGroup
import com.pribeNo.Activity.M3UcategoryActivity
import com.pribeNo.R

/**
 * Save of the playlist-category sort popup: stores IPTVSort/Playlistcatsort ("2" A to Z, "3" Z to
 * A, "0" as imported), closes the popup and loads the categories again in that order.
 */
class SortSaveListener(
    private val sortGroup: RadioGroup?,
    private val rootView: View,
    private val activity: M3UcategoryActivity,
    private val context: M3UcategoryActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val value = when (sortGroup?.checkedRadioButtonId) {
            R.id.rb_atoz -> "2"
            R.id.rb_ztoa -> "3"
            else -> "0"
        }
        context.getSharedPreferences("IPTVSort", Context.MODE_PRIVATE).edit().putString("Playlistcatsort", value).apply()
        activity.popupSort?.dismiss()
        activity.progressBar?.visibility = View.VISIBLE
        activity.CategoryLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}
