/*
 * Rebuilds the player list on every resume from the external players stored through
 * AppDatabaseHelper, so a player added in the installed-apps screen shows on return. A data
 * observer on each new adapter keeps the "no players" text in step with the adapter's item count.
 */
package com.pribeNo.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ExternalPlayerAdapter
import app.iptv.db.AppDatabaseHelper
import app.iptv.ui.AppContext
import com.pribeNo.R

/**
 * The added external players: lists them with ExternalPlayerAdapter (a tap or a long press opens
 * its remove popup); "add player" opens the installed apps (PlayExternalPlayerActivity).
 */
class AddedExternalPlayerActivity : AppCompatActivity(), View.OnClickListener {
    var adapter: ExternalPlayerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_added_external_player)
        findViewById<View>(R.id.backIV).setOnClickListener(this)
        findViewById<View>(R.id.ll_add_player).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rv_players).layoutManager = LinearLayoutManager(this)
    }

    override fun onResume() {
        super.onResume()
        AppContext.setContext(this)
        // Read in onResume rather than onCreate so the list reflects changes made while
        // PlayExternalPlayerActivity was on top.
        val players = AppDatabaseHelper(this).getExternalPlayers()
        val playerAdapter = ExternalPlayerAdapter(this, players, this)
        // Only onChanged is overridden, so item-range notifications such as notifyItemRemoved do
        // not refresh the empty text.
        playerAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                showEmptyText()
            }
        })
        adapter = playerAdapter
        findViewById<RecyclerView>(R.id.rv_players).adapter = playerAdapter
        // The observer fires only on later changes, so the first state is set here.
        showEmptyText()
    }

    fun showEmptyText() {
        // With no adapter yet the count falls back to 0, so the empty text shows.
        findViewById<View>(R.id.tv_no_players).visibility =
            if (adapter?.itemCount ?: 0 == 0) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIV -> finish()
            R.id.ll_add_player -> startActivity(Intent(this, PlayExternalPlayerActivity::class.java))
        }
    }
}
