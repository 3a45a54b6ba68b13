package app.iptv.ui

import android.view.View
import android.widget.ProgressBar
import com.pribeNo.Activity.M3UsubCategoriesActivity
import com.pribeNo.R

/** Category "0": lists all streams, without those of hidden categories (setupRecyclerView). Then hides the loader. */
class ShowEmptyRunnable(private val host: M3UsubCategoriesActivity) : Runnable {
    override fun run() {
        host.setupRecyclerView()
        host.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
    }
}
