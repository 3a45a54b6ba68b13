/*
 * Click handler for views and dialog buttons alike. It opens the import screen that matches the
 * current profile's playlist type.
 */
package app.iptv.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import app.model.db.ProfileUtils
import com.pribeNo.Activity.ImportApiContentActivity
import com.pribeNo.Activity.ImportM3uContentActivity

/** Re-imports the current profile's channels and VOD: the playlist import or the panel import. */
class ChannelRefreshClickListener(private val host: Activity) : View.OnClickListener, DialogInterface.OnClickListener {
    override fun onClick(view: View?) {
        // Only type "m3u" goes to the playlist import; every other type, including an unset one,
        // goes to the panel import.
        val target = if (ProfileUtils.getPlaylistType(host) == "m3u") ImportM3uContentActivity::class.java else ImportApiContentActivity::class.java
        host.startActivity(Intent(host, target))
    }

    /**
     * The dialog button reuses the view handler with a null view, which that handler never reads.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) = onClick(null as View?)
}
