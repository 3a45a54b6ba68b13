/*
 * Reads the series name from the intent and gets that series' episodes from
 * EpisodeAdapter.episodesOf. It reduces them to distinct season numbers and shows one label per
 * season. A tap forwards every incoming extra, plus the chosen season, to EpisodeDetailActivity.
 */
package com.pribeNo.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.adapter2.EpisodeAdapter
import com.pribeNo.R

/**
 * The seasons of a series (extras "series_seriesID", "series_cover", "series_name"): one row per
 * season of its episodes; a row opens that season's episodes in EpisodeDetailActivity.
 */
class SeasonsActivitiy : AppCompatActivity() {
    /**
     * Kept in the same order as the list rows, so a clicked position maps directly to its season.
     */
    var seasons: List<Int> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seasons)
        // Episodes are looked up by this name, not by "series_seriesID". A missing name becomes
        // empty text.
        val seriesName = intent.getStringExtra("series_name") ?: ""
        findViewById<TextView>(R.id.tv_settings).text = seriesName
        // distinct keeps the order of first appearance without sorting. Episodes in seasons 2, 2,
        // 1 give [2, 1].
        seasons = EpisodeAdapter.episodesOf(this, seriesName).map { it.season }.distinct()
        val list = findViewById<ListView>(R.id.lv_seasons)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, seasons.map { getString(R.string.season_number, it) })
        findViewById<TextView>(R.id.tv_noStream).visibility = if (seasons.isEmpty()) View.VISIBLE else View.GONE
        // putExtras(intent) copies the series id, cover and name along with the new "season"
        // extra.
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(
                Intent(this, EpisodeDetailActivity::class.java).putExtras(intent)
                    .putExtra("season", seasons[position])
            )
        }
    }
}
