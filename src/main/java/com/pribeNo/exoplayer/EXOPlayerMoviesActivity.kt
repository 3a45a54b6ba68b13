package com.pribeNo.exoplayer

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.model.db.ContentStore
import app.model.db.ProfileUtils
import com.pribeNo.R

/**
 * STAND-IN for the internal video player: no renderer is rebuilt. It shows the title and the
 * address of the stream it was given (extras VIDEO_TITLE, VIDEO_URL) and records the stream as
 * the user's latest recently watched one (the "-4" list, of type STREAM_TYPE).
 */
class EXOPlayerMoviesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exoplayer_movies)
        val title = intent.getStringExtra("VIDEO_TITLE") ?: ""
        val url = intent.getStringExtra("VIDEO_URL") ?: ""
        findViewById<TextView>(R.id.tv_player_title).text = title
        findViewById<TextView>(R.id.tv_player_url).text = url
        if (url.isNotEmpty()) {
            ContentStore(this).addRecent(ProfileUtils.getUserId(this), intent.getStringExtra("STREAM_TYPE") ?: "movie",
                intent.extras?.get("VIDEO_NUM")?.toString() ?: "", title, url)
        }
    }
}
