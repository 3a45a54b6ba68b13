package app.iptv.ui

import com.pribeNo.Activity.SeriesActivityNewFlowSubCategoriesM3U

/** Loads the series of a category without sub-categories ("-4" recent, "" uncategorized, a group). */
class EmptyCategoryRunnable(private val host: SeriesActivityNewFlowSubCategoriesM3U) : Runnable {
    override fun run() {
        host.loadSeries()
    }
}
