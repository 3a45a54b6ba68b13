package app.iptv.ui

import android.view.View
import com.pribeNo.Activity.SeriesInfoActivity
import com.pribeNo.R

/** The backdrop loaded: show it. */
class BackdropStartTask(private val host: SeriesInfoActivity) : Runnable {
    override fun run() {
        // The null-safe call skips the change when the layout lacks the backdrop view.
        host.findViewById<View>(R.id.iv_videoimage_motion1)?.visibility = View.VISIBLE
    }
}
