package com.pribeNo.Activity

import android.content.Context
import android.content.Intent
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
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.PopupDismissListener
import app.adapter2.SeriesAdapter
import app.iptv.data.model.SeriesItem
import app.iptv.ui.SeriesSubCatSortListener
import app.model.db.LocalDatabase
import app.model.db.ProfileUtils
import com.pribeNo.R
import org.json.JSONObject
import com.pribeNo.view.activity.SettingsActivity

/**
 * A panel (API-login) category's series (extras "category_id", "category_name"), the twin of
 * SeriesActivityNewFlowSubCategoriesM3U: SeriesAdapter rows in a grid or a list
 * ("listgridview"/"series", 1 = list), sorted by "IPTVSort"/"SeriesSort" through
 * SeriesSubCatSortListener.
 */
class SeriesActivitNewFlowSubCat : AppCompatActivity() {
    var sharedPreferences: SharedPreferences? = null
    var popupWindow: PopupWindow? = null
    var categoryId: String = ""
    var seriesItems = ArrayList<SeriesItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod_layout)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        categoryId = intent.getStringExtra("category_id") ?: "0"
        findViewById<TextView>(R.id.tv_settings)?.text = intent.getStringExtra("category_name")
        seriesItems = loadPanelSeries(this, categoryId)
        sharedPreferences = getSharedPreferences("listgridview", Context.MODE_PRIVATE)
        if (sharedPreferences!!.getInt("series", 0) == 1) showListView() else showGridView()
    }

    fun showGridView() = show(GridLayoutManager(this, 3))

    fun showListView() = show(LinearLayoutManager(this))

    private fun show(layoutManager: RecyclerView.LayoutManager) {
        findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
        val recyclerView = findViewById<RecyclerView>(R.id.my_recycler_view) ?: return
        recyclerView.layoutManager = layoutManager
        val sorted = ArrayList(seriesItems)
        when (getSharedPreferences("IPTVSort", Context.MODE_PRIVATE).getString("SeriesSort", "0")) {
            "1" -> sorted.sortByDescending { it.seriesId }
            "2" -> sorted.sortBy { it.name?.lowercase() }
            "3" -> sorted.sortByDescending { it.name?.lowercase() }
        }
        recyclerView.adapter = SeriesAdapter(sorted, this)
        findViewById<TextView>(R.id.tv_noStream)?.visibility = if (sorted.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_home -> startActivity(Intent(this, NewDashboardActivity::class.java))
            R.id.nav_settings -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.layout_view_grid -> {
                sharedPreferences!!.edit().putInt("series", 0).apply()
                showGridView()
            }
            R.id.layout_view_linear -> {
                sharedPreferences!!.edit().putInt("series", 1).apply()
                showListView()
            }
            R.id.menu_sort -> {
                val view = LayoutInflater.from(this).inflate(R.layout.sort_layout, null as ViewGroup?)
                popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
                popupWindow!!.showAtLocation(findViewById<View>(R.id.my_recycler_view), Gravity.CENTER, 0, 0)
                view.findViewById<View>(R.id.rb_channel_asc).visibility = View.GONE
                view.findViewById<View>(R.id.rb_channel_desc).visibility = View.GONE
                view.findViewById<RadioButton>(R.id.rb_normal).isChecked = true
                view.findViewById<Button>(R.id.bt_close).setOnClickListener(PopupDismissListener(popupWindow!!))
                view.findViewById<Button>(R.id.bt_save_password)
                    .setOnClickListener(SeriesSubCatSortListener(view.findViewById<RadioGroup>(R.id.rg_radio), view, this, this))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val INITIAL_FLAG = 0

        /** The panel's series rows of a category ("0" all of them). */
        fun loadPanelSeries(context: Context, categoryId: String): ArrayList<SeriesItem> {
            val list = ArrayList<SeriesItem>()
            // "-5" the series without category, "-1" the series hearts (ApiClient, type "series").
            val where = when (categoryId) { "0" -> ""; "-5" -> " AND IFNULL(category_id, '') = ''"
                "-1" -> " AND CAST(stream_id AS INTEGER) IN (SELECT stream_id FROM iptv_api_favourites WHERE type = 'series' AND user_id_referred = ?1)"
                else -> " AND category_id = ?" }
            val args = if (where.endsWith("= ?")) arrayOf(ProfileUtils.getUserId(context).toString(), categoryId) else arrayOf(ProfileUtils.getUserId(context).toString())
            val c = LocalDatabase(context).readableDatabase.rawQuery(
                "SELECT num, name, stream_id, stream_icon, category_id, info FROM iptv_api_streams WHERE stream_type = 'series' AND user_id_referred = ?$where ORDER BY id", args
            )
            while (c.moveToNext()) {
                // The rest of what the panel gives for the series (plot, cast, ...) is in its row.
                val info = JSONObject(c.getString(5) ?: "{}")
                list.add(SeriesItem().apply {
                    num = c.getString(0); name = c.getString(1); seriesId = c.getString(2)?.toIntOrNull() ?: -1
                    cover = c.getString(3); this.categoryId = c.getString(4); streamType = "series"
                    plot = info.optString("plot"); cast = info.optString("cast"); director = info.optString("director"); genre = info.optString("genre")
                    releaseDate = info.optString("releaseDate"); lastModified = info.optString("last_modified"); rating = info.optString("rating")
                    youtubeTrailer = info.optString("youtube_trailer"); backdrop = info.optJSONArray("backdrop_path")?.optString(0) ?: ""
                })
            }
            c.close()
            return list
        }
    }
}
