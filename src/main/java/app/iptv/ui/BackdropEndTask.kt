package app.iptv.ui

import android.view.View
import com.pribeNo.Activity.SeriesInfoActivity
import com.pribeNo.R

/** The backdrop failed to load: after the delay the empty backdrop view fades out. */
class BackdropEndTask(private val host: SeriesInfoActivity) : Runnable {
    override fun run() {
        host.findViewById<View>(R.id.iv_videoimage_motion1)?.animate()?.alpha(0f)?.setDuration(500)?.start()
    }
}
