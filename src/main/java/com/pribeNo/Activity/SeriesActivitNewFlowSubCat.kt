package com.pribeNo.Activity

import android.content.Context
import android.content.SharedPreferences
import android.view.MenuItem
import android.widget.Button
import android.widget.PopupWindow
import app.iptv.data.model.SeriesItem
import app.iptv.ui.SeriesSubCatSortListener
import app.model.db.LocalDatabase
import app.model.db.ProfileUtils
import com.pribeNo.R
import org.json.JSONObject

/**
 * A panel (API-login) category's series (extras "category_id", "category_name"): its playlist
 * twin SeriesActivityNewFlowSubCategoriesM3U (layouts, grid/list, search, refresh, TV guide,
 * logout, delete all) over the panel's rows. Its sort popup saves through SeriesSubCatSortListener.
 */
class SeriesActivitNewFlowSubCat : SeriesActivityNewFlowSubCategoriesM3U() {
    var sharedPreferences: SharedPreferences? = null
    var popupWindow: PopupWindow? = null

    override fun loadSeries() {
        seriesItems = loadPanelSeries(this, categoryId ?: "0")
        restoreLayoutMode()
    }

    fun showGridView() = initGridLayout()

    fun showListView() = initLinearLayout()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled = super.onOptionsItemSelected(item)
        if (item.itemId == R.id.menu_sort) {
            popupWindow = sortPopup
            val view = sortPopup.contentView
            view.findViewById<Button>(R.id.bt_save_password).setOnClickListener(SeriesSubCatSortListener(view.findViewById(R.id.rg_radio), view, this, this))
        }
        return handled
    }

    companion object {
        const val INITIAL_FLAG = 0

        /** The panel's series rows of a category ("0" all of them). */
        fun loadPanelSeries(context: Context, categoryId: String): ArrayList<SeriesItem> {
            val list = ArrayList<SeriesItem>()
            // "-5" the series without category, "-1" the series hearts (ApiClient, type "series"), "-4" the
            // series of the cached episodes (iptv_api_streams "episode") whose address was played recently.
            val where = when (categoryId) { "0" -> ""; "-5" -> " AND IFNULL(category_id, '') = ''"
                "-1" -> " AND CAST(stream_id AS INTEGER) IN (SELECT stream_id FROM iptv_api_favourites WHERE type = 'series' AND user_id_referred = ?1)"
                "-4" -> " AND stream_id IN (SELECT e.category_id FROM iptv_api_streams e, iptv_recent_watched_m3u r WHERE e.stream_type = 'episode'" +
                    " AND e.user_id_referred = ?1 AND r.user_id_referred = ?1 AND r.url LIKE '%/' || e.stream_id || '.' || e.container_extension)"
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
                    youtubeTrailer = info.optString("youtube_trailer"); backdrop = info.optJSONArray("backdrop_path")?.let { a -> (0 until a.length()).joinToString(",", "[", "]") { a.optString(it) } } ?: ""
                })
            }
            c.close()
            return list
        }
    }
}
