package app.adapter2

import android.view.View
import android.widget.PopupWindow
import app.model.db.ContentStore
import app.model.db.ProfileUtils

/** Confirm of "remove from recently watched": deletes the episode's recent row (episodeId is its url) and closes the popup. */
class DeleteSeriesListener(
    private val host: EpisodeAdapter,
    private val episodeId: String,
    private val episodeNumber: Int,
    private val popupWindow: PopupWindow
) : View.OnClickListener {
    override fun onClick(v: View?) {
        ContentStore(host.context).deleteRecent(ProfileUtils.getUserId(host.context), "series", episodeId)
        popupWindow.dismiss()
    }
}
