package app.adapter2

import android.view.View
import android.widget.PopupWindow
import app.model.db.ContentStore
import app.model.db.ProfileUtils

/** Confirm of "remove from recently watched": deletes the recent row of the episode (its url or id) and closes the popup. */
class DeleteSeriesListener(
    private val host: EpisodeAdapter,
    private val episodeId: String,
    private val episodeNumber: Int,
    private val popupWindow: PopupWindow
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val url = host.episodeOf(episodeId)?.let { host.streamUrl(it.id, it.extension) } ?: episodeId
        ContentStore(host.context).deleteRecent(ProfileUtils.getUserId(host.context), "series", url)
        popupWindow.dismiss()
    }
}
