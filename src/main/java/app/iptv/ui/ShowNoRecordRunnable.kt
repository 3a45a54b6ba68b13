package app.iptv.ui

import android.view.View
import android.widget.ProgressBar
import com.pribeNo.Activity.M3UsubCategoriesActivity
import com.pribeNo.R

/** Category "-1": loads the favourites in the stored layout (populateList → loadFavourites). Then hides the loader. */
class ShowNoRecordRunnable(private val host: M3UsubCategoriesActivity) : Runnable {
    override fun run() {
        host.applyLayoutPreference()
        host.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
    }
}
