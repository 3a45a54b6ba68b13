package app.iptv.ui

import android.view.View
import app.model.db.ContentStore
import app.model.db.ProfileUtils
import com.pribeNo.Activity.SeriesActivityNewFlowSubCategoriesM3U

/** "Delete all" of the recent series: clears the user's recent series, closes the popup, reloads. */
class DeleteAllConfirmClickListener(private val host: SeriesActivityNewFlowSubCategoriesM3U) : View.OnClickListener {
    override fun onClick(v: View?) {
        ContentStore(host).deleteRecent(ProfileUtils.getUserId(host), "series", null)
        host.sortPopup.dismiss()
        host.loadSeries()
        host.invalidateOptionsMenu()
    }
}
