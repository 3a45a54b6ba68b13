/*
 * Reads the series' episodes once with EpisodeAdapter.episodesOf, keyed by the series name, then
 * sorts them and shows either all of them or only the requested season's, building a new
 * EpisodeAdapter each time. The order is kept in the "sort" preferences under the key "sort". Both
 * sorted() and the sort popup's preselected radio button read it. EpisodeSortListener is handed
 * the radio group, the popup view and this activity. Search works only on the adapter currently
 * shown.
 */
package com.pribeNo.Activity

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.PopupDismissListener
import app.adapter2.EpisodeAdapter
import app.iptv.ui.EpisodeSortListener
import com.pribeNo.R

/**
 * The episodes of a series (extras "series_name", "series_seriesID", "series_cover",
 * "series_categoryId"), or of one season of it when "season" is given. Search filters by title;
 * sort ("sort"/"sort": "1" last added, "2" A to Z, "3" Z to A, else season and episode order)
 * goes through EpisodeSortListener. A row plays the episode, a long press opens its menu.
 */
class EpisodeDetailActivity : AppCompatActivity() {
    var sortEditor: SharedPreferences.Editor? = null
    /**
     * Kept so the popup can be closed; the close button's PopupDismissListener gets this same
     * instance.
     */
    var sortPopup: PopupWindow? = null
    /** True when all episodes of the series show, false for one season. */
    var showsAllEpisodes = true
    /**
     * The whole series as read in onCreate; the season view filters a copy and never narrows this
     * list.
     */
    var episodes: List<EpisodeAdapter.Episode> = ArrayList()
    var adapter: EpisodeAdapter? = null
    /**
     * NO_VALUE means no "season" extra was passed.
     */
    private var season = NO_VALUE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_episode_detail)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.tv_settings).text = intent.getStringExtra("series_name")
        sortEditor = getSharedPreferences("sort", Context.MODE_PRIVATE).edit()
        season = intent.getIntExtra("season", NO_VALUE)
        // Example: the extra season=2 gives showsAllEpisodes false and keeps only episodes whose
        // season is 2.
        showsAllEpisodes = season == NO_VALUE
        // A missing series name is passed as "" rather than null.
        episodes = EpisodeAdapter.episodesOf(this, intent.getStringExtra("series_name") ?: "")
        findViewById<RecyclerView>(R.id.my_recycler_view).layoutManager = LinearLayoutManager(this)
        if (showsAllEpisodes) sortAndShowEpisodes() else sortAndShowSeasonEpisodes()
    }

    /** Shows all the series' episodes in the saved sort order. */
    fun sortAndShowEpisodes() {
        show(sorted(episodes))
    }

    /** Shows the season's episodes in the saved sort order. */
    fun sortAndShowSeasonEpisodes() {
        show(sorted(episodes.filter { it.season == season }))
    }

    /**
     * Example: preference "2" orders titles case-insensitively from A to Z, so "alpha" comes
     * before "Beta". "1" orders by id, highest first, which is taken as last added. Any other
     * value, including the default "0", orders by season and then episode number. Each branch
     * returns a new list.
     */
    private fun sorted(list: List<EpisodeAdapter.Episode>): List<EpisodeAdapter.Episode> =
        when (getSharedPreferences("sort", Context.MODE_PRIVATE).getString("sort", "0")) {
            "1" -> list.sortedByDescending { it.id }
            "2" -> list.sortedBy { it.title.lowercase() }
            "3" -> list.sortedByDescending { it.title.lowercase() }
            else -> list.sortedWith(compareBy({ it.season }, { it.episodeNum }))
        }

    /**
     * Replaces the adapter each time, so an earlier search filter is not carried over. The
     * no-stream text reflects the whole list, not a search result.
     */
    private fun show(list: List<EpisodeAdapter.Episode>) {
        adapter = EpisodeAdapter(this, list)
        findViewById<RecyclerView>(R.id.my_recycler_view).adapter = adapter
        findViewById<TextView>(R.id.tv_noStream).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_episodes, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            val searchView = item.actionView as SearchView
            searchView.queryHint = getString(R.string.search_episodes)
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?) = false
                override fun onQueryTextChange(newText: String?): Boolean {
                    // Passes the no-record view to the adapter's filter with the query; a null
                    // query counts as empty.
                    adapter?.filter(newText ?: "", findViewById(R.id.tv_no_record_found))
                    return false
                }
            })
            return true
        }
        if (item.itemId == R.id.menu_sort) {
            // Inflated with no parent, since the popup window hosts it.
            val view = LayoutInflater.from(this).inflate(R.layout.sort_layout, null as ViewGroup?)
            // Focusable, so the popup takes touches and the back key while it is shown.
            sortPopup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            sortPopup!!.showAtLocation(findViewById<View>(R.id.my_recycler_view), Gravity.CENTER, 0, 0)
            // The shared sort layout also offers channel orders, which are hidden on this screen.
            view.findViewById<View>(R.id.rb_channel_asc).visibility = View.GONE
            view.findViewById<View>(R.id.rb_channel_desc).visibility = View.GONE
            // Uses the same mapping as sorted(), so an unknown saved value preselects the normal
            // order.
            val checked = when (getSharedPreferences("sort", Context.MODE_PRIVATE).getString("sort", "0")) {
                "1" -> R.id.rb_lastadded
                "2" -> R.id.rb_atoz
                "3" -> R.id.rb_ztoa
                else -> R.id.rb_normal
            }
            view.findViewById<RadioButton>(checked).isChecked = true
            view.findViewById<Button>(R.id.bt_close).setOnClickListener(PopupDismissListener(sortPopup!!))
            // The save button of the sort layout applies the chosen radio button through
            // EpisodeSortListener.
            view.findViewById<Button>(R.id.bt_save_password)
                .setOnClickListener(EpisodeSortListener(view.findViewById<RadioGroup>(R.id.rg_radio), view, this))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Sentinel for the absent season extra; a season numbered -1 would be taken as "all
         * episodes".
         */
        const val NO_VALUE = -1
    }
}
