package app.iptv.ui

import android.view.View
import android.widget.ProgressBar
import com.pribeNo.Activity.M3UsubCategoriesActivity
import com.pribeNo.R

/** A category without sub-categories (every playlist group, "-4", ""): lists its streams in the stored layout. Then hides the loader. */
class ShowEmptyCategoryRunnable(private val host: M3UsubCategoriesActivity) : Runnable {
    override fun run() {
        host.applyLayoutPreference()
        host.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
    }
}
