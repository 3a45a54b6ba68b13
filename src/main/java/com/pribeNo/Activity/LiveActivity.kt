package com.pribeNo.Activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.adapter2.ChannelListAdapter
import app.iptv.util.IptvUtils
import app.iptv.util.ViewModeSettings
import app.model.CategoryItem2
import app.model.db.LocalDatabase
import app.model.db.ProfileUtils
import app.text.StringUtils
import com.pribeNo.R

/**
 * Live TV: the profile's channels (a playlist's entries, or a panel's live streams) outside the
 * categories locked for it, a search box over the adapter's ChannelFilter, and a tap that plays
 * the channel and marks it currently playing.
 */
class LiveActivity : AppCompatActivity() {
    var adapter: ChannelListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live)
        adapter = ChannelListAdapter(this, withoutLocked(if (isPlaylist()) LocalDatabase(this).getStreamsByCategory("0", false) else panelChannels()))
        adapter!!.emptyView = findViewById(R.id.tv_no_channels)
        val list = findViewById<ListView>(R.id.lv_live_channels)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ -> play(adapter!!.getItem(position) as CategoryItem2) }
        findViewById<EditText>(R.id.et_search_live).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                adapter!!.filter.filter(s?.toString() ?: "")
            }
        })
    }

    private fun isPlaylist() = StringUtils.contains(ProfileUtils.getPlaylistType(this), "m3u")

    /** Leaves out the channels of the categories locked for this profile (parental control). */
    private fun withoutLocked(channels: ArrayList<CategoryItem2>): ArrayList<CategoryItem2> {
        val database = LocalDatabase(this)
        val userId = ProfileUtils.getUserId(this)
        if (database.getParentalControlCount(userId) == 0) return channels
        val locked = database.getCategoryLockRecords(userId).filter { it.lockStatus == "1" }.map { it.categoryId }
        return ArrayList(channels.filter { it.categoryId !in locked })
    }

    /** The panel's live streams of this profile, in import order. */
    private fun panelChannels(): ArrayList<CategoryItem2> {
        val list = ArrayList<CategoryItem2>()
        val c = LocalDatabase(this).readableDatabase.rawQuery(
            "SELECT num, name, stream_id, stream_icon, category_id, container_extension FROM iptv_api_streams WHERE stream_type = 'live' AND user_id_referred = ? ORDER BY id",
            arrayOf(ProfileUtils.getUserId(this).toString())
        )
        while (c.moveToNext()) {
            list.add(CategoryItem2().apply {
                number = c.getString(0) ?: ""; name = c.getString(1) ?: ""; streamId = c.getString(2) ?: ""
                posterUrl = c.getString(3) ?: ""; categoryId = c.getString(4) ?: ""; extension = c.getString(5) ?: ""
            })
        }
        c.close()
        return list
    }

    /** Stores the channel as currently playing (the key the adapter reads for this profile type) and plays it. */
    fun play(channel: CategoryItem2) {
        val playlist = isPlaylist()
        getSharedPreferences("currentlyPlayingVideo", MODE_PRIVATE).edit()
            .putString(if (playlist) "LOGIN_PREF_CURRENTLY_PLAYING_VIDEO_M3U" else "currentlyPlayingVideo", if (playlist) channel.m3uId else channel.streamId)
            .apply()
        ViewModeSettings.highlightEnabled = true
        adapter!!.notifyDataSetChanged()
        val id = channel.streamId.toIntOrNull() ?: -1
        val url = if (playlist) channel.url else IptvUtils.buildStreamUrl(this, id, channel.extension.ifEmpty { "ts" }, "live")
        IptvUtils.playMovie(this, id, "live", channel.extension, channel.number, channel.name, url)
    }
}
