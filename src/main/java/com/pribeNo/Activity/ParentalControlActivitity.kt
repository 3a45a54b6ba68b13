/*
 * Builds the parental-control list. onCreate gets the profile's categories from loadCategories,
 * shows them through LiveCategoryAdapter in a vertical RecyclerView, and connects the search box
 * so that every edit filters through that same adapter. The adapter also receives the empty-state
 * label. The activity itself is the click listener for the back arrow, and a click on it closes
 * the screen.
 */
package com.pribeNo.Activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.LiveCategoryAdapter
import app.iptv.model.CategoryItem
import app.model.db.LocalDatabase
import app.model.db.ProfileUtils
import com.pribeNo.R

/**
 * Parental control: the profile's categories with their lock (LiveCategoryAdapter; a tap locks or
 * unlocks through the lock table the category screens read) and a search over the names.
 */
class ParentalControlActivitity : AppCompatActivity(), View.OnClickListener {
    /**
     * Points to the same adapter the search watcher uses. It is null until onCreate has run.
     */
    var adapter: LiveCategoryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parental_control)
        findViewById<View>(R.id.backIV).setOnClickListener(this)
        val categories = loadCategories()
        val emptyView = findViewById<TextView>(R.id.tv_no_record)
        // Depends only on the unfiltered list, so the label shows only when the profile has no
        // categories before any search.
        emptyView.visibility = if (categories.isEmpty()) View.VISIBLE else View.GONE
        // The activity is passed twice, as the context and as a further argument whose role
        // belongs to LiveCategoryAdapter.
        val categoryAdapter = LiveCategoryAdapter(categories, this, this, ResourcesCompat.getFont(this, R.font.redrose_medium))
        adapter = categoryAdapter
        val list = findViewById<RecyclerView>(R.id.rv_categories)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = categoryAdapter
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only afterTextChanged does any work, so each edit, including clearing the box,
                // runs one search over the whole current text.
                categoryAdapter.searchCategories(s.toString(), emptyView)
            }
        })
    }

    /** Playlist: its groups; panel: its movie and series categories. */
    fun loadCategories(): ArrayList<CategoryItem> {
        val database = LocalDatabase(this)
        // Only the exact type "m3u" reads the playlist groups. Every other value, including an
        // unset one, takes the panel branch.
        if (ProfileUtils.getPlaylistType(this) == "m3u") {
            return database.getCategoryItems()
        }
        val categories = database.getMovieCategories()
        // Series categories are added after the movie ones, so movies come first. A category in
        // both lists is not merged.
        categories.addAll(database.getSeriesCategories())
        return categories
    }

    override fun onClick(v: View?) {
        // The back arrow is the only view registered with this listener, so this click always
        // means close.
        finish()
    }
}
