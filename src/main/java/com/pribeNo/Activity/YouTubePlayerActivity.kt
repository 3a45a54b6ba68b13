// Stand-in: a video (YouTube) renderer is not rebuilt. This screen only shows the trailer id it was given.
package com.pribeNo.Activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pribeNo.R

/** Shows the trailer id of the "you_tube_trailer" extra. */
class YouTubePlayerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this)
        text.id = R.id.tv_trailer_id
        text.setPadding(32, 32, 32, 32)
        text.text = getString(R.string.trailer_id, intent.getStringExtra("you_tube_trailer") ?: "")
        setContentView(text)
    }
}
