package com.pribeNo.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.pribeNo.R

/** "Add User": the choice between a playlist URL, a playlist file and a panel login. */
class ChooseOptionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_option)
        choice(R.id.bt_m3u_url, "url")
        choice(R.id.bt_m3u_file, "file")
        choice(R.id.bt_api_login, "api")
    }

    private fun choice(buttonId: Int, type: String) {
        findViewById<View>(buttonId).setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java).putExtra("type", type))
        }
    }
}
