package app.iptv.ui

import android.view.MenuItem
import android.widget.PopupMenu
import app.iptv.util.IptvUtils
import com.pribeNo.Activity.ViewDetailsActivity

/**
 * The "play with cast" menu of the movie details. There is no cast receiver, so every choice
 * plays the movie on this device.
 */
class CastMenuItemListener(
    private val activity: ViewDetailsActivity,
    private val name: String?,
    private val icon: String,
    private val streamId: Int,
    private val extension: String
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        IptvUtils.playMovie(activity, streamId, activity.streamType, extension, activity.movieNumber, name, activity.playUrl())
        return true
    }
}
