package com.pribeNo.Activity

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.AppListAdapter
import app.model.db.LocalDatabase
import com.pribeNo.R

/**
 * External players. Without extras: lists the installed apps (AppListAdapter); the tapped one is
 * saved as an external player (app name + package) and the screen closes.
 * With the extras url / app_name / packagename (SeriesMenuListener): plays the stream in that app.
 * Stand-in for that second mode: no outside player is driven here; the screen shows the app and
 * the URL, and the answer is the VIEW intent, aimed at the app's package, that would start it.
 */
class PlayExternalPlayerActivity : AppCompatActivity(), AppListAdapter.AppClickCallback, View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_external_player)
        findViewById<View>(R.id.backIV).setOnClickListener(this)
        val url = intent.getStringExtra("url")
        if (url != null) {
            playInApp(url, intent.getStringExtra("app_name"), intent.getStringExtra("packagename"))
            return
        }
        val apps = packageManager.getInstalledApplications(0).filter {
            it.flags and ApplicationInfo.FLAG_SYSTEM == 0 && it.packageName != packageName
        }.sortedBy { it.loadLabel(packageManager).toString() }
        val list = findViewById<RecyclerView>(R.id.rv_apps)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = AppListAdapter(this, apps, this)
    }

    /** Starts the stream in the chosen app: ACTION_VIEW on the URL, limited to its package. */
    fun playInApp(url: String, appName: String?, packageName: String?) {
        findViewById<TextView>(R.id.settingtittleTV).text = appName
        val urlView = findViewById<TextView>(R.id.tv_url)
        urlView.text = url
        urlView.visibility = View.VISIBLE
        val play = Intent(Intent.ACTION_VIEW)
        play.setDataAndType(Uri.parse(url), "video/*")
        if (!packageName.isNullOrEmpty()) {
            play.setPackage(packageName)
        }
        try {
            startActivity(play)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /** Saves the tapped app as an external player (once) and closes the list. */
    override fun onItemClick(view: View?, label: String?, packageName: String?) {
        val db = LocalDatabase(this).writableDatabase
        val cursor = db.rawQuery("SELECT id FROM iptv_external_players WHERE package_name = ?", arrayOf(packageName))
        val known = cursor.moveToFirst()
        cursor.close()
        if (known) {
            Toast.makeText(this, getString(R.string.player_already_added), Toast.LENGTH_SHORT).show()
        } else {
            val values = ContentValues()
            values.put("app_name", label)
            values.put("package_name", packageName)
            db.insert("iptv_external_players", null, values)
            Toast.makeText(this, getString(R.string.player_added), Toast.LENGTH_SHORT).show()
        }
        finish()
    }

    override fun onClick(v: View?) {
        finish()
    }
}
