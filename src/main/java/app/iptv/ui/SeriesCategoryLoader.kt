/*
 * Runnable that hides the loader and fills the host's recycler view with the static series
 * sub-category list in a three-column grid; the adapter is also stored on the host.
 */
package app.iptv.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import app.core.adapters.SeriesCategoryAdapter
import com.pribeNo.Activity.SeriesActivityNewFlowSubCategoriesM3U
import com.pribeNo.R

/** Shows the sub-categories of the host's category (categorySeries) in a 3-column grid. */
class SeriesCategoryLoader(private val host: SeriesActivityNewFlowSubCategoriesM3U) : Runnable {
    override fun run() {
        host.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
        val recyclerView = host.findViewById<RecyclerView>(R.id.my_recycler_view) ?: return
        recyclerView.layoutManager = GridLayoutManager(host, 3)
        // A null static list is replaced by an empty one, so the adapter always gets a list.
        host.subCategoryAdapter = SeriesCategoryAdapter(SeriesActivityNewFlowSubCategoriesM3U.categorySeries ?: ArrayList(), host)
        recyclerView.adapter = host.subCategoryAdapter
    }
}
