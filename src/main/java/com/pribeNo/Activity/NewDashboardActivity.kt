/*
 * Each button starts its screen on top of the dashboard with a plain intent, so back returns here.
 * open() only binds the click, and no extras are passed.
 */
package com.pribeNo.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.pribeNo.R
import com.pribeNo.view.activity.SettingsActivity

/** The hub after a login: Live TV, Movies, Series, the playlist's categories, Settings, profiles. */
class NewDashboardActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_dashboard)
        open(R.id.bt_live_tv, LiveActivity::class.java)
        open(R.id.bt_movies, MoviesActivity::class.java)
        open(R.id.bt_series, SeriesActivity::class.java)
        open(R.id.bt_playlist, M3UcategoryActivity::class.java)
        open(R.id.bt_settings, SettingsActivity::class.java)
        // With no flags, this puts a new profile list on top of the dashboard.
        open(R.id.bt_profiles, MultiUserActivity::class.java)
    }

    private fun open(buttonId: Int, screen: Class<*>) {
        findViewById<View>(buttonId).setOnClickListener { startActivity(Intent(this, screen)) }
    }
}
