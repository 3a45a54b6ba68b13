/*
 * Shows the streams of one playlist category, the user's favourites or a category's subcategories
 * in a RecyclerView that can switch between grid and list. onCreate reads category_id, picks a
 * layout and posts a delayed runnable. The grid and list switches call populateList, which sends
 * "-1" to loadFavourites and "0" or other ids to database reads. Along the way, hidden categories
 * are removed through loadLockedCategoryIds and filterLockedStreams, and applySort orders the list
 * before MovieListAdapter gets it. View mode and sort order live in the listgridview and IPTVSort
 * preference files, and most fields are shared mutable state rebuilt on each load.
 */
package com.pribeNo.Activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.ActionMenuView
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.pribeNo.R
import com.pribeNo.view.activity.SettingsActivity

import app.iptv.ui.LogoutCancelListener
import app.iptv.ui.BackClickListener
import app.adapter.PopupDismissListener
import app.iptv.ui.DeleteConfirmListener
import app.iptv.ui.LogoutConfirmListener
import app.iptv.ui.ChannelRefreshClickListener
import app.iptv.ui.EpgRefreshClickListener
import app.iptv.ui.SaveSortListener
import app.iptv.ui.ShowEmptyCategoryRunnable
import app.iptv.ui.ShowEmptyRunnable
import app.iptv.ui.ShowNoRecordRunnable
import app.iptv.ui.ShowSubcategoriesRunnable
import app.adapter.CategoryAdapter
import app.adapter2.EpisodeAdapter
import app.iptv.adapter.FilterTask
import app.adapter.MovieListAdapter
import app.iptv.util.IptvUtils
import app.iptv.util.ViewModeSettings
import app.iptv.model.CategoryItem
import app.model.CategoryItem2
import app.iptv.model.ListHolder
import app.model.M3uChannel
import app.model.db.ContentStore
import app.model.db.HiddenCategoryRecord
import app.model.db.LocalDatabase
import app.model.db.ProfileUtils

import java.util.ArrayList

/**
 * Holds the state of one screen. categoryId chooses what gets loaded: "-1" favourites, "0" all
 * streams with hidden categories filtered, "-4" nothing from populateList, and any other id either
 * its subcategories layout or its own streams.
 */
class M3UsubCategoriesActivity : AppCompatActivity() {
    /**
     * The list given to the adapter for category "0". It is either the object filterLockedStreams
     * fills or the raw database result when the user has no parental control records.
     */
    var displayedStreams: ArrayList<CategoryItem2>? = null
    /**
     * Favourites left after removing those in hidden categories. It is written only when there is
     * at least one locked id and at least one favourite.
     */
    var matchedFavourites: ArrayList<M3uChannel>? = null

    // Core components
    var database: LocalDatabase? = null
    var searchView: SearchView? = null
    /**
     * Search goes through this only while isSubcategoriesMode is true, and filtering is skipped
     * while it is null.
     */
    var searchHelper: EpisodeAdapter? = null
    var listPrefs: SharedPreferences? = null
    var listPrefsEditor: SharedPreferences.Editor? = null
    var layoutManager: RecyclerView.LayoutManager? = null
    var adapter: MovieListAdapter? = null

    // Stream collections
    val favouriteStreams = ArrayList<CategoryItem2>()

    // UI state
    var loaderController: CategoryAdapter? = null
    var loader: ProgressBar? = null
    /**
     * Only onCreate's subcategories branch sets this. It picks the menu resource in
     * onCreateOptionsMenu and the search listener in onOptionsItemSelected.
     */
    var isSubcategoriesMode = false
    var popupWindow: PopupWindow? = null
    var sortPrefs: SharedPreferences? = null
    var sortPrefsEditor: SharedPreferences.Editor? = null
    var gridLayoutManager: GridLayoutManager? = null
    var handler: Handler? = null
    var selectedMenuItem: MenuItem? = null
    var optionsMenu: Menu? = null
    var recordCounter: ContentStore? = null
    var context: Context? = null
    var loginPrefs: SharedPreferences? = null


    var passwordEntries: ArrayList<HiddenCategoryRecord>? = null
    var visibleStreams: ArrayList<CategoryItem2>? = null
    var filteredStreams: ArrayList<CategoryItem2>? = null

    /**
     * Starts as an empty list so loadLockedCategoryIds can append to it. Ids are added and never
     * removed here, so repeated loads can hold the same id twice; the any() checks that read it
     * give the same answer either way.
     */
    var passwordCategoryIds: ArrayList<String>? = arrayListOf()
    /**
     * Holds "" only until onCreate reads the extra, which sets it to null when category_id is
     * absent.
     */
    var categoryId: String? = ""
    var categoryName: String? = ""
    /**
     * Subcategories of categoryId read in onCreate. An empty result means the category shows its
     * own streams in the plain layout.
     */
    var categoryList = ArrayList<CategoryItem>()
    /**
     * The layout switcher reloads this to decide whether a category with a regular id may change
     * view mode.
     */
    var loadedCategories = ArrayList<CategoryItem>()
    companion object {
        const val DEFAULT_VIEW_TYPE = 0
    }

    /**
     * Rebuilds the list from the saved view mode (1 gives a list, any other value a grid),
     * installs the matching layout manager, then loads the streams of category "0". Hidden
     * categories are removed when the user has parental control records. Any exception is
     * swallowed, so a failure leaves whatever views were already set.
     */
    fun setupRecyclerView() {
        try {
            showLoader()
            listPrefs = getSharedPreferences("listgridview", Context.MODE_PRIVATE)
            listPrefsEditor = listPrefs!!.edit()
            // The value goes into the shared ViewModeSettings, so other code reading playlistViewMode
            // sees this choice.
            ViewModeSettings.playlistViewMode = listPrefs!!.getInt("playlist", 0)
            if (ViewModeSettings.playlistViewMode == 1) {

                context = this@M3UsubCategoriesActivity
                database = LocalDatabase(context!!)

                val recyclerView = findViewById<RecyclerView>(R.id.my_recycler_view)
                if (recyclerView != null && context != null) {
                    // use a linear layout manager
                    recyclerView.setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(context)
                    findViewById<RecyclerView>(R.id.my_recycler_view)!!.setLayoutManager(layoutManager)
                    findViewById<RecyclerView>(R.id.my_recycler_view)!!.setItemAnimator(DefaultItemAnimator())
                }
            } else {

                context = this@M3UsubCategoriesActivity
                database = LocalDatabase(context!!)

                val recyclerView = findViewById<RecyclerView>(R.id.my_recycler_view)
                if (recyclerView != null && context != null) {
                    // use a grid layout manager
                    recyclerView.setHasFixedSize(true)
                    val columns: Int = IptvUtils.getScreenWidthUnits(context!!)
                    // The grid has one more column than the screen width units, e.g. 3 units give
                    // a 4-column grid.
                    val spanCount: Int =  columns + 1
                    layoutManager = GridLayoutManager(context, spanCount)
                    findViewById<RecyclerView>(R.id.my_recycler_view)!!.setLayoutManager(layoutManager)
                    findViewById<RecyclerView>(R.id.my_recycler_view)!!.setItemAnimator(DefaultItemAnimator())
                }
            }


            if (context != null) {
                val database = LocalDatabase(context!!)
                // The category is always "0" here, whatever categoryId the screen was opened with.
                val liveListDetail = database.getStreamsByCategory("0", true)
                // The lists are reset so filterLockedStreams, which appends to visibleStreams,
                // starts from empty and keeps nothing from an earlier load.
                passwordEntries = arrayListOf()
                visibleStreams = arrayListOf()
                filteredStreams = arrayListOf()
                displayedStreams = arrayListOf()
                // Filtering runs only when the user has at least one parental control record. With
                // none, the database list is shown as it is.
                if ( database.getParentalControlCount(ProfileUtils.getUserId(context!!)) > 0
                ) {
                    // If the database returns null, displayedStreams keeps the empty list set
                    // above, and the no-stream text is shown below.
                    if (liveListDetail != null) {
                        passwordCategoryIds = loadLockedCategoryIds()
                        if(passwordCategoryIds!=null) {
                            filteredStreams = filterLockedStreams(liveListDetail, passwordCategoryIds!!)
                        }
                        displayedStreams = filteredStreams
                    }
                }
                else {
                    displayedStreams = liveListDetail
                }

                if (findViewById<ProgressBar>(R.id.pb_loader) != null) {
                    findViewById<ProgressBar>(R.id.pb_loader)!!.setVisibility(View.INVISIBLE)
                }
                // applySort reorders displayedStreams in place before the adapter receives it. A
                // null or empty list shows tv_noStream instead and hides the loader.
                if (displayedStreams != null && findViewById<RecyclerView>(R.id.my_recycler_view) != null && displayedStreams!!.size != 0) {
                    adapter = MovieListAdapter(applySort(displayedStreams), context, true)
                    findViewById<RecyclerView>(R.id.my_recycler_view)!!.setAdapter(adapter)
                } else {
                    if (findViewById<TextView>(R.id.tv_noStream) != null) {
                        findViewById<TextView>(R.id.tv_noStream)!!.setVisibility(View.VISIBLE)
                    }
                    if (findViewById<ProgressBar>(R.id.pb_loader) != null) {
                        findViewById<ProgressBar>(R.id.pb_loader)!!.setVisibility(View.INVISIBLE)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Hides the loader bar through CategoryAdapter and makes the list clickable again, then lets
     * the normal back handling close the screen.
     */
    override fun onBackPressed() {
        if (loaderController != null && loader != null) {
            loaderController!!.hideBar(loader!!)
        }
        if (findViewById<RecyclerView>(R.id.my_recycler_view) != null) {
            findViewById<RecyclerView>(R.id.my_recycler_view)!!.isClickable = true
        }
        super.onBackPressed()
    }

    /**
     * Setup runs in a fixed order: fullscreen flags, a default sort value, intent extras, shared
     * helpers, then the layout chosen by categoryId. Every later findViewById depends on
     * setContentView having run in that step, which is also why the toolbar and back button are
     * wired last.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Initialize UI state
        sortPrefs = getSharedPreferences("sort", Context.MODE_PRIVATE)
        sortPrefsEditor = sortPrefs!!.edit()

        // Set default sort if empty

        if (sortPrefs!!.getString("sort", "") == "") {
            // Only an empty or missing "sort" value becomes "0", so a saved choice survives
            // restarts. This file is separate from the IPTVSort file that applySort and the sort
            // popup read.
            sortPrefsEditor!!.putString("sort", "0")
            sortPrefsEditor!!.commit()
        }

        // Get intent extras
        val intent = intent
        if (intent != null) {
            // If category_id is missing, categoryId becomes null. The when below then takes the
            // else branch, where categoryId!! throws, so callers must always supply the extra.
            categoryId = intent.getStringExtra("category_id")
            categoryName = intent.getStringExtra("category_name")
        }
        // Initialize components
        context = this@M3UsubCategoriesActivity
        loaderController = CategoryAdapter()
        database = LocalDatabase(context!!)
        handler = Handler()
        recordCounter = ContentStore(context!!)

        val delayHandler: Handler
        val delayRunnable: Runnable
        // Each branch must assign both delayHandler and delayRunnable because they are vals read
        // after the when; a new branch that omits them will not compile.
        when (categoryId) {
            "-1" -> {
                setContentView(R.layout.activity_vod_layout)
                findViewById<TextView>(R.id.tv_noStream)!!.text = resources.getString(R.string.no_record_found)

                val tvSettings = findViewById<TextView>(R.id.tv_settings)
                if (tvSettings != null) tvSettings.setText(categoryName)

                tvSettings?.typeface = ResourcesCompat.getFont(this, R.font.redrose_medium)

                // Callbacks queued earlier on this handler are removed first, so they do not run
                // alongside the runnable chosen here.
                handler!!.removeCallbacksAndMessages(null)
                if (findViewById<ProgressBar>(R.id.pb_loader) != null) findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.VISIBLE
                delayHandler = handler!!
                delayRunnable = ShowNoRecordRunnable(this@M3UsubCategoriesActivity)
            }
            "0" -> {
                setContentView(R.layout.activity_vod_layout)
                findViewById<TextView>(R.id.tv_noStream)!!.text = resources.getString(R.string.no_record_found)

                val tvSettings = findViewById<TextView>(R.id.tv_settings)
                if (tvSettings != null) tvSettings.setText(categoryName)

                tvSettings?.typeface = ResourcesCompat.getFont(this, R.font.redrose_medium)
                // Show loader immediately
                showLoader()

                // Drop pending callbacks
                handler!!.removeCallbacksAndMessages(null)
                if (findViewById<ProgressBar>(R.id.pb_loader) != null) findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.VISIBLE
                // Get references for the delayed runnable
                delayHandler = handler!!
                delayRunnable = ShowEmptyRunnable(this@M3UsubCategoriesActivity)
            }
            else -> {
                // Load appropriate layout
                categoryList = database!!.getCategories(categoryId!!)!!

                // The category's subcategories decide the layout. None gives the plain stream
                // layout; any gives the subcategories layout with isSubcategoriesMode set. The !!
                // on getCategories requires the database to return a list.
                if (categoryList.size == 0 ){
                    setContentView(R.layout.activity_vod_layout)
                    findViewById<TextView>(R.id.tv_noStream)!!.text = resources.getString(R.string.no_record_found)

                    val tvSettings = findViewById<TextView>(R.id.tv_settings)
                    if (tvSettings != null) tvSettings.setText(categoryName)

                    tvSettings?.typeface = ResourcesCompat.getFont(this, R.font.redrose_medium)
                    // Show loader immediately
                    showLoader()
                    // Drop pending callbacks
                    handler!!.removeCallbacksAndMessages(null)
                    if (findViewById<ProgressBar>(R.id.pb_loader) != null) findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.VISIBLE
                    // Get references for the delayed runnable
                    delayHandler = handler!!
                    delayRunnable = ShowEmptyCategoryRunnable(this@M3UsubCategoriesActivity)
                }
                else {
                    setContentView(R.layout.activity_vod_new_flow_subcategories)
                    findViewById<TextView>(R.id.tv_noStream)!!.text = resources.getString(R.string.no_record_found)

                    val tvSettings = findViewById<TextView>(R.id.tv_settings)
                    if (tvSettings != null) tvSettings.setText(categoryName)

                    tvSettings?.typeface = ResourcesCompat.getFont(this, R.font.redrose_medium)
                    // Show loader immediately
                    showLoader()
                    isSubcategoriesMode = true
                    // Drop pending callbacks
                    handler!!.removeCallbacksAndMessages(null)
                    if (findViewById<ProgressBar>(R.id.pb_loader) != null) findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.VISIBLE
                    // Get references for the delayed runnable
                    delayHandler = handler!!
                    delayRunnable = ShowSubcategoriesRunnable(this@M3UsubCategoriesActivity)
                }
            }

        }
        // The chosen runnable is posted once and runs one second (1000 ms) after this point, while
        // the loader made visible above stays on screen.
        delayHandler.postDelayed(delayRunnable, 1000)

        if (findViewById<AppBarLayout>(R.id.appbar_toolbar) != null) {
            findViewById<AppBarLayout>(R.id.appbar_toolbar)!!
                .setBackgroundColor(resources.getColor(R.color.live_activity))
        }
        val window = this@M3UsubCategoriesActivity.window
        // Clear this flag.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Add this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Finally, set the color.
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        // The cast requires each layout chosen above to contain a Toolbar with id toolbar.
        // setSupportActionBar makes it the action bar whose menu onCreateOptionsMenu builds.
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        context = this@M3UsubCategoriesActivity

        // Back button
        val backButton = findViewById<ImageView>(R.id.backIV)
        backButton?.setOnClickListener(BackClickListener(this))
    }
    /**
     * Each menu id is checked in its own if rather than an else chain. Only the search branches
     * return early; every other path falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        selectedMenuItem = item
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.collapseActionView()

        val id = item.itemId

        // Handle common menu items
        if (id == R.id.nav_home) {
            // Home and settings finish this screen after starting the next one.
            startActivity(Intent(this@M3UsubCategoriesActivity, NewDashboardActivity::class.java))
            finish()
        }
        if (id == R.id.nav_settings) {
            startActivity(Intent(this@M3UsubCategoriesActivity, SettingsActivity::class.java))
            finish()
        }
        if (id == R.id.action_logout1) {
            if (context != null) {
                // The logout dialog needs context, which onCreate sets; what Yes and No do is
                // inside the two listener objects.
                AlertDialog.Builder(context!!, R.style.AlertDialogCustom)
                    .setTitle(resources.getString(R.string.logout_title))
                    .setMessage(resources.getString(R.string.logout_message))
                    .setPositiveButton(
                        resources.getString(R.string.yes), LogoutConfirmListener(this)
                    )
                    .setNegativeButton(resources.getString(R.string.no), LogoutCancelListener)
                    .show()
            }
        }

        // Handle search based on mode
        if (isSubcategoriesMode && id == R.id.action_search) {
            // The search item's action view is cast to the AppCompat SearchView. In subcategories
            // mode the query goes to searchHelper; otherwise it goes to the stream adapter.
            searchView = item.actionView as SearchView
            searchView!!.queryHint = resources.getString(R.string.search)
            searchView!!.setOnQueryTextListener(SearchFilterListener())

            return true
        }
        else if (id == R.id.action_search) {
            searchView = item.actionView as SearchView
            searchView!!.queryHint = resources.getString(R.string.search)
            searchView!!.setOnQueryTextListener(SearchListListener())

            return true

        }

        // Handle other menu items
        if (id == R.id.menu_load_channels_vod1) {
            // Both refresh items show the same confirmation text. They differ only in the listener
            // attached to Yes: channels here, the TV guide below.
            val alert = AlertDialog.Builder(this)
            alert.setTitle(context!!.resources.getString(R.string.confirm_to_refresh))
            alert.setMessage(context!!.resources.getString(R.string.do_you_want_toproceed))
            alert.setIcon(R.drawable.questionmark)
            alert.setPositiveButton(
                context!!.resources.getString(R.string.yes), ChannelRefreshClickListener(this)
            )
            alert.setNegativeButton(context!!.resources.getString(R.string.no), LogoutCancelListener)
            alert.show()
        }

        if (id == R.id.menu_load_tv_guide1) {
            val alert = AlertDialog.Builder(this)
            alert.setTitle(context!!.resources.getString(R.string.confirm_to_refresh))
            alert.setMessage(context!!.resources.getString(R.string.do_you_want_toproceed))
            alert.setIcon(R.drawable.questionmark)
            alert.setPositiveButton(
                context!!.resources.getString(R.string.yes), EpgRefreshClickListener(this)
            )
            alert.setNegativeButton(context!!.resources.getString(R.string.no), LogoutCancelListener)
            alert.show()
        }

        // Layout switcher
        if (id == R.id.layout_view_grid && listPrefsEditor != null) {
            // For "0" the preference is saved before setGridLayout and setupRecyclerView run,
            // because setupRecyclerView reads it back to pick the layout manager and reload
            // streams. The whole switcher does nothing while listPrefsEditor is still null.
            if (categoryId == "0") {
                listPrefsEditor!!.putInt("playlist", 0)
                listPrefsEditor!!.commit()
                setGridLayout()
                setupRecyclerView()
            } else if (categoryId == "-1") {
                // For favourites, setGridLayout reloads them through populateList. The long-press
                // hint appears when at least one favourite was found.
                listPrefsEditor!!.putInt("playlist", 0)
                listPrefsEditor!!.commit()
                setGridLayout()
                if (favouriteStreams.size != 0) IptvUtils.showLongToast(
                    context,
                    resources.getString(R.string.use_long_press)
                )
            } else {
                // A category with at least one subcategory keeps its layout; only a category
                // without subcategories saves mode 0 and rebuilds as a grid.
                if (loadedCategories != null && database != null) {
                    loadedCategories.clear()
                    loadedCategories = database!!.getCategories(categoryId!!)!!
                    if (loadedCategories.size <= 0) {
                        listPrefsEditor!!.putInt("playlist", 0)
                        listPrefsEditor!!.commit()
                        setGridLayout()
                    }
                }
            }
        }

        // Mirrors the grid branch with mode 1. For "0", setupRecyclerView runs before
        // setLinearLayout, so the streams are loaded twice, the second time by populateList.
        if (id == R.id.layout_view_linear && listPrefsEditor != null) {
            if (categoryId == "0") {
                listPrefsEditor!!.putInt("playlist", 1)
                listPrefsEditor!!.commit()
                setupRecyclerView()
                setLinearLayout()
            } else if (categoryId == "-1") {
                listPrefsEditor!!.putInt("playlist", 1)
                listPrefsEditor!!.commit()
                setLinearLayout()
                if (favouriteStreams.size != 0) IptvUtils.showLongToast(
                    context,
                    resources.getString(R.string.use_long_press)
                )
            } else {
                // Same rule as the grid branch: a category with subcategories keeps its current
                // layout and saves nothing.
                if (loadedCategories != null) {
                    loadedCategories = database!!.getCategories(categoryId!!)!!
                    if (loadedCategories.size <= 0) {
                        listPrefsEditor!!.putInt("playlist", 1)
                        listPrefsEditor!!.commit()
                        setLinearLayout()
                    }
                }
            }
        }

        // Sort options
        if (id == R.id.menu_sort) {
            // Builds a full-screen, focusable popup from sort_layout. Any exception during
            // inflation or setup is swallowed, and the menu handling continues.
            try {
                val viewGroup = findViewById<RelativeLayout?>(R.id.rl_password_prompt)
                val layoutInflater =
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Inflated without attaching, so the sort layout itself (with no parent) is the
                // popup's content.
                val view = layoutInflater.inflate(R.layout.sort_layout, viewGroup, false)
                popupWindow = PopupWindow(this@M3UsubCategoriesActivity)
                popupWindow!!.contentView = view
                popupWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
                popupWindow!!.height = ViewGroup.LayoutParams.MATCH_PARENT
                popupWindow!!.isFocusable = true
                popupWindow!!.showAtLocation(view, Gravity.CENTER, 0, 0)

                val save_bt = view.findViewById<Button>(R.id.bt_save_password)
                val close_bt = view.findViewById<Button>(R.id.bt_close)
                val sortGroup = view.findViewById<RadioGroup>(R.id.rg_radio)
                val rb_normal = view.findViewById<RadioButton>(R.id.rb_normal)
                val rb_lastadded = view.findViewById<RadioButton>(R.id.rb_lastadded)
                val rb_a_to_z = view.findViewById<RadioButton>(R.id.rb_atoz)
                val rb_z_to_a = view.findViewById<RadioButton>(R.id.rb_ztoa)
                val rb_channel_a_to_z = view.findViewById<RadioButton>(R.id.rb_channel_asc)
                // Both channel sort options are hidden on this screen, which leaves normal, last
                // added and the two name orders.
                rb_channel_a_to_z.visibility = View.GONE
                val rb_channel_z_to_a = view.findViewById<RadioButton>(R.id.rb_channel_desc)
                rb_channel_z_to_a.visibility = View.GONE

                // Attach focus listeners
                rb_normal.onFocusChangeListener = FocusHighlightListener(rb_normal)
                rb_lastadded.onFocusChangeListener = FocusHighlightListener(rb_lastadded)
                rb_a_to_z.onFocusChangeListener = FocusHighlightListener(rb_a_to_z)
                rb_z_to_a.onFocusChangeListener = FocusHighlightListener(rb_z_to_a)
                rb_channel_a_to_z.onFocusChangeListener = FocusHighlightListener(rb_channel_a_to_z)
                rb_channel_z_to_a.onFocusChangeListener = FocusHighlightListener(rb_channel_z_to_a)

                // The playlist type must not be null, or the !! throws into the catch below after
                // the popup is already showing. A type containing m3u hides the last-added option.
                val playlistType = ProfileUtils.getPlaylistType(this@M3UsubCategoriesActivity)!!
                // Hide last added for m3u playlists
                if (playlistType.contains("m3u")) {
                    rb_lastadded.visibility = View.GONE
                }

                // Restore selected option from preferences
                val sortPref = getSharedPreferences("IPTVSort", Context.MODE_PRIVATE)
                // The radio mapping matches applySort: "1" last added, "2" A to Z, "3" Z to A. Any
                // other stored value, including the default "0", selects normal.
                val selectedSort = sortPref.getString("PlaylistSort", "0")
                when (selectedSort) {
                    "1" -> rb_lastadded.isChecked = true
                    "2" -> rb_a_to_z.isChecked = true
                    "3" -> rb_z_to_a.isChecked = true
                    else -> rb_normal.isChecked = true
                }

                // Set click listeners
                close_bt.setOnClickListener(PopupDismissListener(popupWindow!!))

                // Saving is handled by SaveSortListener, which receives the radio group, the popup
                // view and this activity in two of its parameters.
                save_bt.setOnClickListener(
                    SaveSortListener(
                        sortGroup, view, this@M3UsubCategoriesActivity,
                        this@M3UsubCategoriesActivity
                    )
                )
            } catch (ex: Exception) {
            }
        }

        // Delete all recordings
        if (id == R.id.nav_delete_all) {
            // rl_password_verification is only a root for layout params and may be absent.
            val viewGroup =
                findViewById<View>(R.id.rl_password_verification) as RelativeLayout?
            val layoutInflater =
                getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The delete-all confirmation reuses delete_recording_popup and replaces its message
            // with the delete-all-movies text.
            val view = layoutInflater.inflate(R.layout.delete_recording_popup, viewGroup, false)

            popupWindow = PopupWindow(this@M3UsubCategoriesActivity)
            popupWindow!!.contentView = view
            popupWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow!!.height = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow!!.isFocusable = true
            popupWindow!!.showAtLocation(view, Gravity.CENTER, 0, 0)

            val delete_msg_tv = view.findViewById<TextView>(R.id.tv_delete_recording)
            delete_msg_tv.text = resources.getString(R.string.delete_this_recent_all_movies)

            // In this popup bt_start_recording acts as the delete button, and its click is handled
            // by DeleteConfirmListener.
            val delete_button = view.findViewById<Button>(R.id.bt_start_recording)
            val cancel_button = view.findViewById<Button>(R.id.bt_close)

            // Attach focus listeners
            if (delete_button != null) {
                delete_button.onFocusChangeListener = FocusHighlightListener(delete_button)
            }
            if (cancel_button != null) {
                cancel_button.onFocusChangeListener = FocusHighlightListener(cancel_button)
            }

            // Cancel delete operation
            cancel_button.setOnClickListener(PopupDismissListener(popupWindow!!))

            if (delete_button != null) {
                delete_button.setOnClickListener(DeleteConfirmListener(this@M3UsubCategoriesActivity))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Search listener for subcategories mode. Each change hides tv_no_record_found and passes the
     * query to searchHelper, but only while the no-stream message is not visible.
     */
    private inner class SearchFilterListener : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String?): Boolean {
            findViewById<TextView>(R.id.tv_no_record_found)!!.visibility = View.GONE
            if (searchHelper != null && findViewById<TextView>(R.id.tv_noStream) != null
                && findViewById<TextView>(R.id.tv_noStream)!!.visibility != View.VISIBLE
            ) {
                searchHelper!!.filter(newText!!, findViewById<TextView>(R.id.tv_no_record_found))
            }
            // Returning false lets the SearchView keep its default handling of the change.
            return false
        }

        override fun onQueryTextSubmit(query: String?): Boolean {
            return false
        }
    }

    /**
     * Search listener for stream lists. Each keystroke starts a new thread running FilterTask over
     * the current adapter, so fast typing can leave several filters running at once.
     */
    private inner class SearchListListener : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String?): Boolean {
            findViewById<TextView>(R.id.tv_no_record_found)!!.visibility = View.GONE
            if (adapter != null && findViewById<TextView>(R.id.tv_noStream) != null
                && findViewById<TextView>(R.id.tv_noStream)!!.visibility != View.VISIBLE
            ) {
                // Filter the list on a background thread
                Thread(FilterTask(adapter!!, newText!!, findViewById<TextView>(R.id.tv_no_record_found))).start()
            }
            return false
        }

        override fun onQueryTextSubmit(query: String?): Boolean {
            return false
        }
    }



    /**
     * Loads the user's favourites from iptv_m3u_favourites, drops those in hidden categories,
     * replaces each remaining favourite with its first matching stream, and shows the result or
     * the no-favourites message. A favourite with no matching stream is left out without notice.
     */
    fun loadFavourites() {
        // Initialize
        val favouriteList = ArrayList<M3uChannel>()

        // Clear previous data
        favouriteStreams.clear()
        if (findViewById<RecyclerView>(R.id.my_recycler_view) != null) {
            findViewById<RecyclerView>(R.id.my_recycler_view)!!.adapter = adapter
        }

        if (context != null) {
            // Setup database connection
            database = LocalDatabase(context!!)

            // Get current user
            val user = ProfileUtils.getUserId(context!!)

            // Get sort preference
            val pref = database!!.context?.getSharedPreferences("IPTVSort", Context.MODE_PRIVATE)
            // The same IPTVSort/PlaylistSort value drives the SQL ORDER BY here and applySort
            // later.
            val sort = pref!!.getString("PlaylistSort", "0")

            // Build SQL query based on sort order
            val queryBuilder = StringBuilder()
                .append("SELECT  iptv_m3u_favourites.* FROM iptv_m3u_favourites WHERE  (SELECT iptv_live_streams_m3u_all.id FROM iptv_live_streams_m3u_all WHERE iptv_m3u_favourites.url = iptv_live_streams_m3u_all.url AND iptv_live_streams_m3u_all.user_id_referred=iptv_m3u_favourites.user_id_referred AND iptv_live_streams_m3u_all.move_to<>'live' AND iptv_live_streams_m3u_all.move_to<>'series' AND iptv_live_streams_m3u_all.move_to<>'movie' AND iptv_m3u_favourites.user_id_referred ='")
                .append(user)

            // "2" and "3" sort by name in SQL; any other value, including "1", keeps the database
            // order, which applySort then reverses for "1". Every branch appends the quote and
            // parenthesis that close the user id literal and the subquery.
            val sortedQuery: String = when (sort) {
                "2" -> queryBuilder.append("') ORDER BY iptv_m3u_favourites.name ASC ").toString()
                "3" -> queryBuilder.append("') ORDER BY iptv_m3u_favourites.name DESC ").toString()
                else -> queryBuilder.append("')").toString()
            }
            try {
                val db = database!!.readableDatabase
                // ensureTables runs on the readable handle before the raw query, which goes
                // through getDb().
                database!!.ensureTables(db)
                // Execute query and process results
                val c = database!!.getDb().rawQuery(sortedQuery, null)

                // Columns are read by position: 1 is the name, 3 the url and 4 the category id;
                // the user id comes from the profile rather than the row. An exception, including
                // a column 0 that does not parse as a number, stops reading and keeps only the
                // rows added so far.
                if (c.moveToFirst()) {
                    do {
                        val channel = M3uChannel()
                        c.getString(0).toInt()
                        channel.name = c.getString(1)
                        channel.userId = user
                        channel.url = c.getString(3)
                        channel.categoryId = c.getString(4)
                        favouriteList.add(channel)
                    } while (c.moveToNext())
                }
                c.close()
            } catch (e: Exception) {
            }
            // Filter by password categories if needed
            if (passwordCategoryIds != null) {
                // Locked ids are re-read from the database and appended to passwordCategoryIds
                // before filtering.
                passwordCategoryIds = loadLockedCategoryIds()
            }

            val passwordIds = passwordCategoryIds
            if (passwordIds != null) {
                if (passwordIds.size > 0) {
                    // Filtering needs at least one locked id and one favourite. For example,
                    // locked ids ["7"] with favourites in categories "7" and "9" leave only the
                    // "9" favourite.
                    if (favouriteList.size > 0) {
                        val visibleFavorites = ArrayList<M3uChannel>()
                        for (channel in favouriteList) {
                            // Favourites are matched by their category id, the same rule
                            // filterLockedStreams applies to streams.
                            if (passwordIds != null && !passwordIds.any { channel.categoryId == it }) {
                                visibleFavorites.add(channel)
                            }
                        }
                        matchedFavourites = visibleFavorites
                        favouriteList.clear()
                        favouriteList.addAll(visibleFavorites)
                    }
                }
            }

            // Match favorites with available streams
            for (channel in favouriteList) {
                // Each favourite is resolved to a stream by category id and name. Only the first
                // match is kept, so two same-named streams in one category appear once.
                val streams = database!!.findStreams(channel.categoryId!!, channel.name!!)
                if (streams != null) {
                    if (streams.size > 0) favouriteStreams.add(streams[0])
                }
            }

            // Display favorites
            if (findViewById<RecyclerView>(R.id.my_recycler_view) != null && favouriteStreams.size != 0) {
                adapter = MovieListAdapter(applySort(favouriteStreams), context, true)
                // ListHolder is created on first use and then holds the same list object given to
                // the adapter, so the order set by applySort is also what ListHolder sees.
                if (ListHolder.instance == null) ListHolder.instance = ListHolder(null)
                ListHolder.instance!!.items = favouriteStreams
                findViewById<RecyclerView>(R.id.my_recycler_view)!!.adapter = adapter
                IptvUtils.showLongToast(
                    context,
                    resources.getString(R.string.use_long_press)
                )
                findViewById<TextView>(R.id.tv_noStream)!!.visibility = View.INVISIBLE
            }
            // With no favourites, the previous adapter is re-attached, the loader is hidden and
            // tv_noStream switches to the no-favourites text.
            if (findViewById<TextView>(R.id.tv_noStream) != null && favouriteStreams.size == 0) {
                if (findViewById<RecyclerView>(R.id.my_recycler_view) != null) {
                    findViewById<RecyclerView>(R.id.my_recycler_view)!!.adapter = adapter
                }
                if (findViewById<ProgressBar>(R.id.pb_loader) != null) {
                    findViewById<ProgressBar>(R.id.pb_loader)!!.visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_noStream)!!
                    .setText(resources.getString(R.string.no_fav_found))
                findViewById<TextView>(R.id.tv_noStream)!!.visibility = View.VISIBLE
            }
        }

    }

    // Collects the ids of hidden categories
    fun loadLockedCategoryIds(): ArrayList<String>? {
        // Reads every category lock record for the current user. A record whose lockStatus
        // contains "1" adds its category id. database and context must already be set, or the !!
        // calls throw.
        passwordEntries = database!!.getCategoryLockRecords(ProfileUtils.getUserId(context!!))

        if (passwordEntries != null) {
            for (record in passwordEntries!!) {
                if (record.lockStatus!!.contains("1")) {
                    passwordCategoryIds!!.add(record.categoryId!!)
                }
            }
        }

        // Returns the field's own list object, so callers that assign the result back to
        // passwordCategoryIds still share a single list.
        return passwordCategoryIds
    }

    // Keeps only streams outside the hidden categories
    fun filterLockedStreams(
        liveListDetail: ArrayList<CategoryItem2>, listPassword: ArrayList<String>
    ): ArrayList<CategoryItem2>? {
        // Appends to visibleStreams, which must be non-null; callers reset it to an empty list
        // first. Input order is kept: streams in categories 1, 2, 1 with locked ["2"] give the two
        // category-1 streams in their original order.
        for (stream in liveListDetail) {

            // Check if this stream is in any of the hidden categories
            val isLocked = listPassword.any { stream.categoryId == it }

            if (!isLocked) {
                visibleStreams!!.add(stream)
                stream.categoryId!!
            }
        }

        // The returned object is visibleStreams itself, so filteredStreams and displayedStreams
        // end up pointing to that same list.
        return visibleStreams
    }


    // Orders a list in place by IPTVSort/PlaylistSort: "1" last added first, "2" A to Z, "3" Z to A,
    // anything else keeps the stored order.
    fun applySort(list: ArrayList<CategoryItem2>?): ArrayList<CategoryItem2>? {
        // Sorting changes the given list and returns it. Because "1" reverses rather than sorts,
        // calling applySort twice on one list restores the earlier order. Names are compared in
        // lower case, and a null name sorts before all others ("2") or after all others ("3").
        when (getSharedPreferences("IPTVSort", Context.MODE_PRIVATE).getString("PlaylistSort", "0")) {
            "1" -> list?.reverse()
            "2" -> list?.sortBy { it.name?.lowercase() }
            "3" -> list?.sortByDescending { it.name?.lowercase() }
        }
        return list
    }

    /**
     * Re-reads the saved view mode and rebuilds the list with it: 1 gives a list, any other value
     * a grid. It also creates listPrefsEditor, which the layout switcher needs before it does
     * anything.
     */
    fun applyLayoutPreference() {
        // Get layout preference from shared prefs
        listPrefs = getSharedPreferences("listgridview", Context.MODE_PRIVATE)
        listPrefsEditor = listPrefs!!.edit()
        ViewModeSettings.playlistViewMode = listPrefs!!.getInt("playlist", 0)
        // Apply appropriate layout
        if (ViewModeSettings.playlistViewMode == 1) {
            // Linear (list) layout
            setLinearLayout()
        } else {
            // Grid layout (default)
            setGridLayout()
        }
    }

    /**
     * Fills the list for categoryId: "-1" goes to loadFavourites, "-4" loads nothing, "0" gets
     * parental-control filtering, and any other id shows its streams unfiltered. Exceptions are
     * swallowed.
     */
    fun populateList() {
        try {
            if (context != null) {
                val database = LocalDatabase(context!!)
                ContentStore(context!!)
                if (categoryId == "-1") {
                    // Favourites
                    loadFavourites()
                } else if (categoryId != "-4") {
                    if (categoryId == "0") {
                        // Lists are reset as in setupRecyclerView, so filterLockedStreams starts
                        // from an empty visibleStreams.
                        passwordEntries = arrayListOf()
                        visibleStreams = arrayListOf()
                        filteredStreams = arrayListOf()
                        displayedStreams = arrayListOf()
                        val liveListDetail = database.getStreamsByCategory(categoryId!!, true)
                        if (database.getParentalControlCount(
                                ProfileUtils.getUserId(context!!)
                            ) > 0
                        ) {
                            if (liveListDetail != null) {
                                passwordCategoryIds = loadLockedCategoryIds()
                                if (passwordCategoryIds != null) {
                                    filteredStreams = filterLockedStreams(
                                        liveListDetail, passwordCategoryIds!!
                                    )
                                }
                                displayedStreams = filteredStreams
                            }
                        } else {
                            displayedStreams = liveListDetail
                        }

                        if (displayedStreams != null && findViewById<RecyclerView>(R.id.my_recycler_view) != null && displayedStreams!!.size != 0) {
                            adapter = MovieListAdapter(applySort(displayedStreams), context, true)

                            if (ListHolder.instance == null) ListHolder.instance =
                                ListHolder(null)
                            ListHolder.instance!!.items = displayedStreams
                            findViewById<RecyclerView>(R.id.my_recycler_view)!!.adapter =
                                adapter
                            IptvUtils.showLongToast(
                                context,
                                resources.getString(R.string.use_long_press)
                            )
                        } else {
                            if (findViewById<TextView>(R.id.tv_noStream) != null) {
                                findViewById<TextView>(R.id.tv_noStream)!!.visibility =
                                    View.VISIBLE
                            }
                        }
                    } else {
                        // Other categories
                        val liveListDetail = database.getStreamsByCategory(categoryId!!, true)
                        // Streams of other categories are not checked against hidden categories. A
                        // null or empty result hides the loader and shows tv_noStream.
                        if (liveListDetail != null && findViewById<RecyclerView>(R.id.my_recycler_view) != null && liveListDetail.size != 0) {
                            adapter = MovieListAdapter(applySort(liveListDetail), context, true)
                            if (ListHolder.instance == null) ListHolder.instance =
                                ListHolder(null)
                            ListHolder.instance!!.items = liveListDetail
                            findViewById<RecyclerView>(R.id.my_recycler_view)!!.adapter =
                                adapter
                            IptvUtils.showLongToast(
                                context,
                                resources.getString(R.string.use_long_press)
                            )
                        } else {
                            if (findViewById<TextView>(R.id.tv_noStream) != null) {
                                if (findViewById<ProgressBar>(R.id.pb_loader) != null) {
                                    findViewById<ProgressBar>(R.id.pb_loader)!!.visibility =
                                        View.GONE
                                }
                                findViewById<TextView>(R.id.tv_noStream)!!.visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The MENU key skips normal dispatch: key down goes to onKeyDown and key up to onKeyUp, which
     * performs R.id.empty. All other keys use the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        val isKeyDown = event.action == KeyEvent.ACTION_DOWN
        return when (keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                if (isKeyDown) {
                    onKeyDown(keyCode, event)
                } else {
                    onKeyUp(keyCode, event)
                }
            }

            else -> super.dispatchKeyEvent(event)
        }
    }

    /**
     * Handles clicks by view id. Only tv_header_title reacts, opening the dashboard without
     * finishing this screen.
     */
    fun onClick(v: View) {
        // Handle clicks on views with IDs
        when (v.id) {
            R.id.tv_header_title -> {
                startActivity(Intent(this@M3UsubCategoriesActivity, NewDashboardActivity::class.java))
            }
        }
    }

    /**
     * Inflates the toolbar menu chosen by isSubcategoriesMode. The menu must have a third item
     * whose submenu holds R.id.empty, and in the non-subcategories menu also nav_delete_all;
     * otherwise getItem(2) or subMenu!! throws.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // Load appropriate menu based on current view type
        if (isSubcategoriesMode) {
            findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_search)
        } else {
            findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_search_text_icon)

            // Show "Delete All" option if recordings are available
            val userId = ProfileUtils.getUserId(context!!)
            val count = recordCounter?.getRecentCount(userId)
            // Delete all appears only for categoryId "-4" when the user has at least one recent
            // item. recordCounter, created in onCreate, must exist, or count!! throws.
            if (count!! > 0 && categoryId == "-4") {
                val item = menu.getItem(2)
                val subMenu = item.subMenu
                subMenu!!.findItem(R.id.nav_delete_all).isVisible = true
            }
        }

        // Common initialization
        optionsMenu = menu
        // R.id.empty is the entry that onKeyUp performs when the MENU key is released.
        selectedMenuItem = menu.getItem(2).subMenu!!.findItem(R.id.empty)

        // Calculate toolbar height
        val typedValue = TypedValue()
        var actionBarHeight = 0
        if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        }

        // Set action menu view alignment
        val childCount = findViewById<Toolbar>(R.id.toolbar).childCount
        // Each ActionMenuView child of the toolbar is centred vertically. Its existing layout
        // params are changed in place without calling requestLayout.
        for (i in 0..<childCount) {
            val child = findViewById<Toolbar>(R.id.toolbar).getChildAt(i)
            if (child is ActionMenuView) {
                val params = findViewById<Toolbar>(R.id.toolbar).getChildAt(i).layoutParams as Toolbar.LayoutParams
                params.gravity = Gravity.CENTER_VERTICAL
            }
        }
        return true
    }

    /**
     * Consumes the MENU key release. It performs R.id.empty on the stored menu if one exists, and
     * returns true even when no menu has been built yet.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (optionsMenu != null) {
                optionsMenu!!.performIdentifierAction(R.id.empty, 0)
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }
    /**
     * Focus listener attached to popup controls. onFocusChange changes nothing, and view is only
     * stored as a property.
     */
    class FocusHighlightListener(val view: View) : View.OnFocusChangeListener {
        @SuppressLint("ResourceType")
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            // No visual change on focus
        }


    }

    /**
     * Runs each time the screen returns: it reapplies window settings and fullscreen, hides the
     * loader bar, and opens LoginActivity when the saved username and password are both empty.
     * loaderController must already be set, which onCreate does first.
     */
    override fun onResume() {
        // Call parent's onResume first
        super.onResume()
        IptvUtils.applyWindowSettings(context)
        // Re-apply fullscreen mode
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Ensure any loading indicators are hidden
        loaderController!!.hideBar(loader)


        loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)

        // The redirect needs both values to be empty. startActivity is called without finish(), so
        // this screen is not closed by it.
        if (loginPrefs!!.getString("username", "") == "" && loginPrefs!!.getString("password", "") == "") {
            val intent = Intent(this@M3UsubCategoriesActivity, LoginActivity::class.java)
            startActivity(intent)
        }


    }
    // UI helper methods
    fun showLoader() {
        // Show loading indicator if available
        if (findViewById<ProgressBar>(R.id.pb_loader) != null) {
            findViewById<ProgressBar>(R.id.pb_loader)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Installs a grid layout manager with screen width units plus one columns, then reloads
     * through populateList. context and database are reset first so populateList finds them set.
     * Nothing happens when my_recycler_view is absent.
     */
    fun setGridLayout() {
        // Switch the list to a grid
        context = this@M3UsubCategoriesActivity

        database = LocalDatabase(context!!)


        // Setup recycler view with grid
        val recyclerView = findViewById<RecyclerView>(R.id.my_recycler_view)
        if (recyclerView != null && context != null) {

            recyclerView.setHasFixedSize(true)
            val columns: Int = IptvUtils.getScreenWidthUnits(context!!)
            val spanCount: Int =  columns + 1
            layoutManager = GridLayoutManager(context, spanCount)
            findViewById<RecyclerView>(R.id.my_recycler_view)!!.setLayoutManager(layoutManager)
            findViewById<RecyclerView>(R.id.my_recycler_view)!!.setItemAnimator(DefaultItemAnimator())

            val loginPrefs =
                context!!.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)



            // Populate the grid
            populateList()
        }
    }

    /**
     * Works like setGridLayout but with a single-column LinearLayoutManager. The view mode is not
     * saved here, so callers that want it kept must write the preference first.
     */
    fun setLinearLayout() {
        // Switch the list to a single column
        context = this@M3UsubCategoriesActivity

        database = LocalDatabase(context!!)


        val recyclerView = findViewById<RecyclerView>(R.id.my_recycler_view)
        if (recyclerView != null && context != null) {

            recyclerView.setHasFixedSize(true)

            layoutManager = LinearLayoutManager(context)

            findViewById<RecyclerView>(R.id.my_recycler_view)!!.setLayoutManager(layoutManager)

            findViewById<RecyclerView>(R.id.my_recycler_view)!!.setItemAnimator(DefaultItemAnimator())


            val loginPrefs =
                context!!.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)


            // Populate the linear list

            populateList()

        }
    }
}
