package app.iptv.ui

import android.content.Context
import android.view.View
import android.widget.RadioGroup
import com.pribeNo.Activity.M3UsubCategoriesActivity
import com.pribeNo.R

/**
 * Save of the stream sort popup: stores IPTVSort/PlaylistSort ("1" last added, "2" A to Z, "3" Z
 * to A, "0" as imported), lists the streams again in the stored layout, and closes the popup.
 */
class SaveSortListener(
    private val sortGroup: RadioGroup?,
    private val rootView: View,
    private val activity: M3UsubCategoriesActivity,
    private val context: M3UsubCategoriesActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val value = when (sortGroup?.checkedRadioButtonId) {
            R.id.rb_lastadded -> "1"
            R.id.rb_atoz -> "2"
            R.id.rb_ztoa -> "3"
            else -> "0"
        }
        context.getSharedPreferences("IPTVSort", Context.MODE_PRIVATE).edit().putString("PlaylistSort", value).apply()
        activity.applyLayoutPreference()
        activity.popupWindow?.dismiss()
    }
}
