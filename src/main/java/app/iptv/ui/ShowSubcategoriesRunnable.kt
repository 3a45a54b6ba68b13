package app.iptv.ui

import android.view.View
import android.widget.ProgressBar
import com.pribeNo.Activity.M3UsubCategoriesActivity
import com.pribeNo.R

/** A category with sub-categories: no sub-category list exists in the code, so its own streams are listed. Then hides the loader. */
class ShowSubcategoriesRunnable(private val host: M3UsubCategoriesActivity) : Runnable {
    override fun run() {
        host.applyLayoutPreference()
        host.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
    }
}
