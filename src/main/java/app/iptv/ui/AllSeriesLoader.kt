package app.iptv.ui

import com.pribeNo.Activity.SeriesActivityNewFlowSubCategoriesM3U

/** Loads the series of the host's list id (posted for "-1", the favourites). */
class AllSeriesLoader(private val host: SeriesActivityNewFlowSubCategoriesM3U) : Runnable {
    override fun run() {
        host.loadSeries()
    }
}
