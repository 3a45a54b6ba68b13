package app.iptv.ui

import android.view.View
import com.pribeNo.Activity.ViewDetailsActivity
import com.pribeNo.R

/** The backdrop of the movie details failed to load: hide its empty view. */
class BackdropDelayedTask(private val activity: ViewDetailsActivity) : Runnable {
    override fun run() {
        activity.findViewById<View>(R.id.motionmovieIV)?.visibility = View.GONE
    }
}
