/*
 * Sets the app-wide context at creation, then builds a new profile adapter on every resume from
 * all stored users, so profiles added or edited in LoginActivity show on return. The adapter also
 * receives the list container and the options text view.
 */
package com.pribeNo.Activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.MultiUserAdapter
import app.iptv.model.database.MultiUserDbHelper
import app.iptv.ui.AppContext
import com.pribeNo.R

/**
 * The launcher: lists the saved profiles (playlists and panel logins) with MultiUserAdapter, which
 * appends the "Add User" row.
 */
class MultiUserActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppContext.setContext(applicationContext)
        setContentView(R.layout.activity_multi_user)
        findViewById<RecyclerView>(R.id.rv_multi_user).layoutManager = LinearLayoutManager(this)
    }

    override fun onResume() {
        super.onResume()
        // A new adapter on each resume; the layout manager set in onCreate is kept.
        findViewById<RecyclerView>(R.id.rv_multi_user).adapter = MultiUserAdapter(this, MultiUserDbHelper(this).getAllUsers(), this,
            findViewById<LinearLayout>(R.id.ll_list), findViewById<TextView>(R.id.tv_list_options))
    }
}
