package app.iptv.ui

import android.view.View
import app.model.db.ContentStore
import app.model.db.ProfileUtils
import com.pribeNo.Activity.M3UsubCategoriesActivity

/** "Delete All" of the recently watched streams: clears the user's recent movies, closes the popup, reloads. */
class DeleteConfirmListener(private val host: M3UsubCategoriesActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        ContentStore(host).deleteRecent(ProfileUtils.getUserId(host), "movie", null)
        host.popupWindow?.dismiss()
        host.applyLayoutPreference()
        host.invalidateOptionsMenu()
    }
}
