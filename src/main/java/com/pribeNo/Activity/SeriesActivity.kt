/*
 * Shows the series categories of the active playlist profile as a three-column grid and hosts the
 * toolbar actions around it. onCreate sets up the window and the RecyclerView, then starts
 * LoadSeriesTask. Its background step calls the companion loadSeriesList, which fills the
 * activity's list fields from LocalDatabase, and onPostExecute then builds a SeriesCategoryAdapter
 * from categoryList on the UI thread. The "m3u" playlist type and every other type take separate
 * paths. Both put All, Favourites and Recent watch entries at the front, and both drop
 * parental-locked categories through getLockedCategoryIds and filterCategories when the user has
 * any parental-control entries. Views are looked up through findCachedView, which keeps found
 * views in viewCache.
 */
package com.pribeNo.Activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.pribeNo.R
import com.pribeNo.view.activity.SettingsActivity
import androidx.appcompat.app.AppCompatActivity
import app.iptv.ui.LogoutConfirmListener
import app.iptv.ui.ChannelRefreshClickListener
import app.iptv.ui.SeriesSortClickListener
import app.iptv.ui.LogoutCancelListener
import app.iptv.ui.EpgRefreshClickListener
import app.iptv.ui.MoviesExploreClickListener
import androidx.core.content.ContextCompat
import app.iptv.ui.BackClickListener
import app.core.adapters.CategoryFilterRunnable
import app.core.adapters.SeriesCategoryAdapter
import app.text.StringUtils
import app.iptv.util.IptvUtils
import app.iptv.model.CategoryItem
import app.model.db.LocalDatabase
import app.model.db.HiddenCategoryRecord
import app.iptv.model.database.SeriesDatabase
import androidx.core.content.res.ResourcesCompat
import app.model.db.ProfileUtils
import app.common.support.util.AppUtils
import androidx.recyclerview.widget.DefaultItemAnimator
import soup.neumorphism.NeumorphButton
import java.util.ArrayList
import java.util.LinkedHashMap

class SeriesActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set from the action_search item's action view each time that item is selected, so its query
     * listener is installed again on every selection.
     */
    var searchView: SearchView? = null
    /**
     * Holds only the sort popup, so its close button can dismiss it; the two refresh popups stay
     * in locals.
     */
    var popupWindow: PopupWindow? = null
    /**
     * Ids of parental-locked categories. getLockedCategoryIds and getLockedCategoryIdsCopy both
     * append to this same list and return it, and filterCategories compares each category id
     * against it.
     */
    var selectedIds: java.util.ArrayList<String> = java.util.ArrayList()
    /**
     * Bound to the "loginPrefs" file in onResume; it is null until the first resume.
     */
    var sharedPreferences: SharedPreferences? = null
    /**
     * The last item passed to onOptionsItemSelected.
     */
    var menuItem: MenuItem? = null
    var handler: Handler? = null
    /**
     * The list the adapter is built from in onPostExecute. loadSeriesList replaces it several
     * times while building; in the "m3u" path it ends up as gridList whenever gridList is
     * non-empty.
     */
    var categoryList: ArrayList<CategoryItem>? = null
    /**
     * Output buffer of filterCategories, which appends unlocked items to it and returns this same
     * object. loadSeriesList resets it to an empty list before loading.
     */
    var filteredList: ArrayList<CategoryItem>? = null
    /**
     * In the "m3u" path this is the parental-filtered list. In the other path it is set to the
     * same filtered list as categoryList.
     */
    var resultList: ArrayList<CategoryItem>? = null
    /**
     * Used only in the "m3u" path: the list the count loop walks, either the filtered result or
     * the unfiltered categoryList.
     */
    var displayList: ArrayList<CategoryItem>? = null
    /**
     * The three-column GridLayoutManager that onCreate sets on my_recycler_view.
     */
    var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Null until onPostExecute builds it, so onResume and the search listener check it before use.
     */
    var adapter: SeriesCategoryAdapter? = null
    /**
     * Used only in the "m3u" path: categories with their series counts, written by index j while
     * skipped entries advance only i.
     */
    var gridList: ArrayList<CategoryItem>? = null
    /**
     * Series count of the "All" entry in the "m3u" path. While it stays 0, onPostExecute shows the
     * no-results layout instead of the grid.
     */
    var allCategoryCount = 0
    /**
     * Count of uncategorised series. It is -1 until loadSeriesList reads it, and the Uncategorised
     * entry is added only when it is above 0.
     */
    var uncategorizedCount = -1
    /**
     * Used for the "m3u" category and count queries, and in both paths for parental-control counts
     * and lock records.
     */
    var dbHelper: LocalDatabase? = null
    /**
     * A separate LocalDatabase instance on the same context. It is read only in the non-"m3u"
     * path, for the category list and the uncategorised count.
     */
    var playlistDb: LocalDatabase? = null
    /**
     * Set to the activity in onCreate; loadSeriesList loads nothing while it is null.
     */
    var context: Context? = null
    /**
     * Lock records for the current user id, refreshed by each call of getLockedCategoryIds or its
     * copy. A record counts as locked when its lockStatus equals "1".
     */
    var categoryRecords: java.util.ArrayList<HiddenCategoryRecord>? = null
    /**
     * Reapplies window settings and full-screen mode on each resume, hides fl_frame, redraws any
     * bound items, and opens LoginActivity when both AppUtils.hasPref checks on the loginPrefs
     * username and password keys pass.
     */
    override fun onResume() {
        super.onResume()
        IptvUtils.applyWindowSettings(context)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        if (findCachedView(R.id.fl_frame) != null)
            (findCachedView(R.id.fl_frame) as FrameLayout).visibility = View.GONE
        // adapter is null until the first load finishes, so nothing is redrawn before then.
        adapter?.notifyDataSetChanged()
        sharedPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
        if (AppUtils.hasPref(sharedPreferences, "username", "", "") &&
            AppUtils.hasPref(sharedPreferences, "password", "", "")
        ) {
            // This activity is not finished, so it stays on the back stack beneath LoginActivity.
            val loginIntent = Intent(this@SeriesActivity, LoginActivity::class.java)
            startActivity(loginIntent)
        }
    }

    /**
     * Inflates the layout, styles the status bar, toolbar and fonts, then shows the loader and
     * starts the category load in the background.
     */
    @SuppressLint("ApplySharedPref")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_series_activty_new_flow)
        // Each optional view is null-checked before casting, because findCachedView returns null
        // for ids missing from the inflated layout. my_recycler_view and fl_frame are cast without
        // a check, so the layout must contain them.
        if (findCachedView(R.id.appbar_toolbar) != null) {
            val layout = findCachedView(R.id.appbar_toolbar) as AppBarLayout?
            layout!!.setBackgroundColor(resources.getColor(R.color.series_category_color))
        }
        val window = this.window
        // Translucency has to be cleared and system bar drawing enabled before the statusBarColor
        // set on the next line takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        val toolbar = findCachedView(R.id.toolbar) as Toolbar?
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        // The title text is hidden; tv_settings below shows the "all series" label in its place.
        actionBar?.setDisplayShowTitleEnabled(false)
        if (findCachedView(R.id.tv_settings) != null) (findCachedView(R.id.tv_settings) as TextView).text = resources.getString(R.string.dash_all_series)
        if (findCachedView(R.id.tv_settings) != null) (findCachedView(R.id.tv_settings) as TextView).typeface = ResourcesCompat.getFont(this, R.font.redrose_medium)
        if (findCachedView(R.id.no_arrangement_found) != null) (findCachedView(R.id.no_arrangement_found) as TextView).typeface = ResourcesCompat.getFont(this, R.font.redrose_light)
        if (findCachedView(R.id.seriesexploreallBT) != null) (findCachedView(R.id.seriesexploreallBT) as Button).typeface = ResourcesCompat.getFont(this, R.font.redrose_bold)
        // Full-screen is set here for the first display and again in onResume on every return to
        // the activity.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Must be assigned before the load task starts, because loadSeriesList loads nothing while
        // context is null.
        context = this
        handler = Handler()
        handler!!.removeCallbacksAndMessages(null)
        if (findCachedView(R.id.pb_loader) != null)
            (findCachedView(R.id.pb_loader) as ProgressBar).visibility = View.VISIBLE
        (findCachedView(R.id.my_recycler_view) as RecyclerView).setHasFixedSize(true)
        // Three columns. Because setHasFixedSize is on, the RecyclerView's own size is not
        // recomputed when adapter contents change.
        layoutManager = GridLayoutManager(this, 3)
        (findCachedView(R.id.my_recycler_view) as RecyclerView).layoutManager = layoutManager
        (findCachedView(R.id.my_recycler_view) as RecyclerView).visibility = View.VISIBLE
        // The thread-pool executor lets this load run in parallel with other AsyncTasks instead of
        // queuing behind them. The empty String array fills the vararg parameter list, which
        // doInBackground ignores.
        val loadSeriesTask = LoadSeriesTask()
        loadSeriesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *(arrayOfNulls<String>(0)))
        (findCachedView(R.id.fl_frame) as FrameLayout).visibility = View.GONE
        // BackClickListener receives the activity for the on-screen arrow; the system back key
        // goes through onBackPressed below.
        if (findCachedView(R.id.backIV) != null) (findCachedView(R.id.backIV) as ImageView).setOnClickListener(BackClickListener(this))
    }


    /**
     * Hides the fl_frame overlay and makes the grid clickable again, then hands over to the
     * dispatcher for the normal back behaviour.
     */
    override fun onBackPressed() {
        if (findCachedView(R.id.fl_frame) != null) (findCachedView(R.id.fl_frame) as FrameLayout).visibility = View.GONE
        if (findCachedView(R.id.my_recycler_view) != null) (findCachedView(R.id.my_recycler_view) as RecyclerView).isClickable = true
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Each menu id is checked by its own if. Only the search item returns early with true; every
     * other item, handled or not, falls through to the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        menuItem = item
        val toolbar = findCachedView(R.id.toolbar) as Toolbar?
        toolbar!!.collapseActionView()
        val id = item.itemId
        // Home replaces this screen: the dashboard is started and this activity is finished, while
        // Settings below is opened on top of it.
        if (id == R.id.nav_home) {
            val i = Intent(this, NewDashboardActivity::class.java)
            startActivity(i)
            finish()
        }
        if (id == R.id.nav_settings) {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        if (id == R.id.action_logout1) {
            if (context != null) {
                val builder = AlertDialog.Builder(context, R.style.AlertDialogCustom)
                builder.setTitle(this.resources.getString(R.string.logout_title))
                builder.setMessage(this.resources.getString(R.string.logout_message))
                // LogoutConfirmListener is built with the activity for the Yes action;
                // LogoutCancelListener is passed as an object, not constructed.
                builder.setPositiveButton(this.resources.getString(R.string.yes), LogoutConfirmListener(this))
                builder.setNegativeButton(this.resources.getString(R.string.no), LogoutCancelListener)
                builder.show()
            }
        }
        // Channel refresh asks for confirmation in a full-screen popup. The refresh itself runs
        // only from ChannelRefreshClickListener on the start button.
        if (id == R.id.menu_load_channels_vod1) {
            try {
                val popupView = IptvUtils.inflateRefreshPopup(this)
                val popWindow = PopupWindow(context)
                popWindow.contentView = popupView
                popWindow.width = LinearLayout.LayoutParams.MATCH_PARENT
                popWindow.height = LinearLayout.LayoutParams.MATCH_PARENT
                // The popup is focusable so it takes key focus, which lets D-pad navigation move
                // between its two buttons.
                popWindow.isFocusable = true
                popWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0)
                val tv_delete_recording = popupView.findViewById<TextView>(R.id.tv_delete_recording)
                val bt_start_recording = popupView.findViewById<AppCompatButton>(R.id.bt_start_recording)
                val bt_close = popupView.findViewById<AppCompatButton>(R.id.bt_close)
                val popouproundIV = popupView.findViewById<AppCompatImageView>(R.id.popouproundIV)
                popouproundIV.setImageDrawable(this.resources.getDrawable(R.drawable.circle_rounded_refresh_tv))
                tv_delete_recording.text = this.resources.getString(R.string.confirm_to_channel_refresh)
                bt_start_recording.onFocusChangeListener =
                    IptvUtils.FocusStyleListener(bt_start_recording, this)
                bt_close.onFocusChangeListener = IptvUtils.FocusStyleListener(bt_close, this)
                bt_close.setOnClickListener { popWindow.dismiss() }
                bt_start_recording.setOnClickListener(ChannelRefreshClickListener(this))
            } catch (w: NullPointerException) {
            } catch (w: Exception) {
                // A NullPointerException from a missing popup view is dropped without a message;
                // any other exception goes to AppUtils.handleException.
                AppUtils.handleException(w, context, 1, "Player")
            }
        }
        // The EPG refresh popup reuses the delete-recording layout, relabels it with the EPG
        // confirmation text and gives its NeumorphButtons the dark shadow colours.
        if (id == R.id.menu_load_tv_guide1) {
            try {
                val popupView = IptvUtils.inflateDeleteRecordingPopup(this)
                val popWindow = PopupWindow(context)
                popWindow.contentView = popupView
                popWindow.width = LinearLayout.LayoutParams.MATCH_PARENT
                popWindow.height = LinearLayout.LayoutParams.MATCH_PARENT
                popWindow.isFocusable = true
                popWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0)
                val tv_add_parental_password =
                    popupView.findViewById<View>(R.id.tv_parental_password) as TextView
                val tv_delete_recording = popupView.findViewById<View>(R.id.tv_delete_recording) as TextView
                val bt_start_recording =
                    popupView.findViewById<View>(R.id.bt_start_recording) as NeumorphButton
                val bt_close = popupView.findViewById<View>(R.id.bt_close) as NeumorphButton
                bt_start_recording.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
                bt_start_recording.setShadowColorDark(resources.getColor(R.color.design_dark_default_color_shadow_dark))
                bt_close.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
                bt_close.setShadowColorDark(resources.getColor(R.color.design_dark_default_color_shadow_dark))
                tv_delete_recording.text = this.resources.getString(R.string.confirm_to_epg_refresh)
                // Uses this class's FocusHighlightListener instead of
                // IptvUtils.FocusStyleListener, so only buttons tagged "savebutton" or
                // "closebutton" change colour.
                bt_start_recording.onFocusChangeListener = FocusHighlightListener(
                    bt_start_recording
                )
                bt_close.onFocusChangeListener = FocusHighlightListener(
                    bt_close
                )
                bt_close.setOnClickListener { popWindow.dismiss() }
                bt_start_recording.setOnClickListener(EpgRefreshClickListener(this))
            } catch (w: NullPointerException) {
            } catch (w: java.lang.Exception) {
                AppUtils.handleException(w, context, 1, "Player")
            }
        }
        if (id == R.id.action_search) {
            // If the item has no action view, the null cast result makes the !! on the next line
            // throw.
            searchView = item.actionView as SearchView?
            searchView!!.queryHint = this.resources.getString(R.string.search_series_category)
            searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String?): Boolean {
                    (findCachedView(R.id.empty_view) as TextView).visibility = View.GONE
                    if (adapter != null && findCachedView(R.id.empty_view) != null && (findCachedView(R.id.empty_view) as TextView).visibility != View.VISIBLE) {
                        // Each text change starts its own Thread; newText!! throws if SearchView
                        // delivers null.
                        Thread(CategoryFilterRunnable(adapter!!, newText!!, (findCachedView(R.id.empty_view) as TextView))).start()
                    }
                    // Returning false leaves the default SearchView handling in place.
                    return false
                }

                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }
            })
            // Returning true here skips the superclass call.
            return true
        } else if (id == R.id.menu_sort) {
            // Sort options appear in a transparent, wrap-content popup. Only Normal, A to Z and Z
            // to A stay visible for series categories, and any exception while building the popup
            // is swallowed, so no popup appears.
            try {
                val popupView: View = IptvUtils.inflateSortPopup(this)
                popupWindow = PopupWindow(this)
                popupWindow!!.contentView = popupView
                popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                popupWindow!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
                popupWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
                popupWindow!!.isFocusable = true
                popupWindow!!.showAtLocation(popupView, Gravity.CENTER, 0, 0)
                val bt_save_password = popupView.findViewById<AppCompatButton>(R.id.bt_save_password)
                val bt_close = popupView.findViewById<AppCompatButton>(R.id.bt_close)
                val rg_radio = popupView.findViewById<RadioGroup>(R.id.rg_radio)
                val rbNormal = popupView.findViewById<RadioButton>(R.id.rb_normal)
                val rb_lastadded = popupView.findViewById<RadioButton>(R.id.rb_lastadded)
                rb_lastadded.visibility = View.GONE
                val rb_atoz = popupView.findViewById<RadioButton>(R.id.rb_atoz)
                val rb_ztoa = popupView.findViewById<RadioButton>(R.id.rb_ztoa)
                val rbChannelAsc = popupView.findViewById<RadioButton>(R.id.rb_channel_asc)
                rbChannelAsc.visibility = View.GONE
                val rbChannelDesc = popupView.findViewById<RadioButton>(R.id.rb_channel_desc)
                rbChannelDesc.visibility = View.GONE
                val sortPrefs =
                    getSharedPreferences("IPTVSort", Context.MODE_PRIVATE)
                // The choice saved under "seriescatsort" in IPTVSort preselects a radio button:
                // "1" picks A to Z, "2" picks Z to A, and any other value, including the default
                // "0", picks Normal.
                val savedSort = sortPrefs.getString("seriescatsort", "0")
                if (savedSort == "1") {
                    rb_atoz.isChecked = true
                } else if (savedSort == "2") {
                    rb_ztoa.isChecked = true
                } else {
                    rbNormal.isChecked = true
                }
                bt_save_password?.onFocusChangeListener =
                    IptvUtils.FocusStyleListener(bt_save_password, this)
                bt_close?.onFocusChangeListener = IptvUtils.FocusStyleListener(bt_close, this)
                bt_close.setOnClickListener {
                    popupWindow?.dismiss()
                }
                // Saving is left to SeriesSortClickListener, which receives the radio group, the
                // popup view and this activity.
                bt_save_password.setOnClickListener(SeriesSortClickListener(rg_radio, popupView, this, this))
            } catch (e: Exception) {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only KEYCODE_MENU is rerouted: its key-down goes to onKeyDown and its key-up to onKeyUp,
     * which consumes it. Every other key goes through the normal super.dispatchKeyEvent path.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode: Int = event.keyCode
        val action: Int = event.action
        val keyDown = action == KeyEvent.ACTION_DOWN
        return when (keyCode) {
            KeyEvent.KEYCODE_MENU -> if (keyDown) {
                onKeyDown(keyCode, event)
            } else {
                onKeyUp(keyCode, event)
            }
            else -> super.dispatchKeyEvent(event)
        }
    }

    /**
     * Returning true marks the menu key-up as handled; other keys keep the default behaviour.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) { // consume the menu key
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Focus listener that switches a popup button between the popup_btn_focus and
     * white_theme_background colours. It reads the view passed at construction, not the v
     * argument, and acts only when that view's tag is "savebutton" or "closebutton".
     */
    inner class FocusHighlightListener(val view: View) : View.OnFocusChangeListener {
        @SuppressLint("ResourceType")
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                if ((view.tag != null && view.tag == "savebutton") || (view.tag != null && view.tag == "closebutton")) {
                    view.setBackgroundColor(resources.getColor(R.color.popup_btn_focus))
                }
            } else {
                if ((view.tag != null && view.tag == "savebutton") || (view.tag != null && view.tag == "closebutton")) {
                    view.setBackgroundColor(resources.getColor(R.color.white_theme_background))
                }
            }
        }

    }

    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }


    companion object {
        /**
         * Runs on the LoadSeriesTask background thread and fills the activity's list fields. It
         * returns false when any exception is thrown and true otherwise, including when context is
         * null and nothing is loaded.
         */
        fun loadSeriesList(activity: SeriesActivity): Boolean {
            try {
                if (activity.context != null) {
                    // Fresh lists are made on each run, so results from an earlier load are not
                    // mixed into this one.
                    activity.filteredList = ArrayList()
                    activity.resultList = ArrayList()
                    (activity.findCachedView(R.id.my_recycler_view) as RecyclerView).visibility =
                        View.VISIBLE
                    activity.playlistDb = LocalDatabase(activity.context!!)
                    activity.dbHelper = LocalDatabase(activity.context!!)
                    activity.categoryRecords = ArrayList()
                    activity.displayList = ArrayList()
                    activity.gridList = ArrayList()
                    activity.categoryList = ArrayList()
                    // The "m3u" login type reads categories from dbHelper and counts each
                    // one. Every other type reads from playlistDb and adds Recent
                    // watch, with no per-category counts.
                    if (StringUtils.equals(ProfileUtils.getPlaylistType(activity.context), "m3u", false, 2)) {
                        // This local categoryList shadows the field. For stored categories [A, B]
                        // and an uncategorised count of 3, the fixed entries below turn it into
                        // [All, Favourites, Recent watch, A, B, Uncategorised].
                        var categoryList = activity.dbHelper!!.getSeriesCategories()
                        val all = CategoryItem()
                        val fav = CategoryItem()
                        val uncategorized = CategoryItem()
                        all.categoryId = "0"
                        all.categoryName = activity.resources.getString(R.string.all)
                        fav.categoryId = "-1"
                        fav.categoryName = activity.resources.getString(R.string.favourites)
                        val uncategorizedCount = activity.dbHelper!!.getM3uUncategorizedCount("series")
                        activity.uncategorizedCount = uncategorizedCount
                        if (uncategorizedCount != 0 && uncategorizedCount > 0) {
                            // In this path the Uncategorised entry uses an empty id, while the
                            // other path uses "-5".
                            uncategorized.categoryId = ""
                            uncategorized.categoryName = activity.resources.getString(R.string.uncategories)
                            categoryList.add(categoryList.size, uncategorized)
                        }
                        categoryList.add(0, all)
                        categoryList.add(1, fav)
                        val recent = CategoryItem()
                        recent.categoryId = "-4"
                        recent.categoryName = activity.resources.getString(R.string.recent_watch)
                        categoryList.add(2, recent)
                        activity.categoryList = categoryList
                        // When the user has any parental-control entries, locked ids are removed.
                        // All, Favourites and Recent watch are already in the list at this point,
                        // so a lock record carrying one of their ids removes that entry too.
                        if (activity.dbHelper!!.getParentalControlCount(
                                ProfileUtils.getUserId(activity.context)
                            ) > 0 && activity.categoryList != null
                        ) {
                            activity.selectedIds = activity.getLockedCategoryIds()
                            activity.resultList =
                                activity.filterCategories(categoryList, activity.selectedIds)
                            if (activity.resultList != null) {
                                activity.displayList = activity.resultList
                            }
                        } else {
                            activity.displayList = activity.categoryList
                        }
                        // The count loop keeps All ("0") and Favourites ("-1") even with a count
                        // of 0. Any other entry, Recent watch included, is kept only when
                        // getM3uStreamCountByCategory returns a non-zero count. Example: counts
                        // All 10, Favourites 0, Recent 0, A 4, B 0, Uncategorised 3 give gridList
                        // [All 10, Favourites 0, A 4, Uncategorised 3] and allCategoryCount 10.
                        if (activity.displayList != null && activity.displayList!!.size > 0) {
                            var j = 0
                            var i = 0
                            val k = activity.displayList!!.size
                            while (i < k) {
                                val id = activity.displayList!![i].categoryId
                                val categoryItem: CategoryItem
                                var counts = 0
                                if (StringUtils.equals(id, "0", false, 2) || StringUtils.equals(
                                        activity.displayList!![i].categoryId,
                                        "-1",
                                        false,
                                        2
                                    )
                                ) {
                                    counts = activity.dbHelper!!.getM3uStreamCountByCategory(id!!, "series")
                                    if (StringUtils.equals(
                                            activity.displayList!![i].categoryId,
                                            "0",
                                            false,
                                            2
                                        )
                                    ) {
                                        // allCategoryCount holds the series count of the "All"
                                        // entry, not a position. onPostExecute reads it to choose
                                        // between the grid and the no-results layout.
                                        activity.allCategoryCount = counts
                                    }
                                    categoryItem = CategoryItem().apply {
                                        this.count = counts
                                        this.categoryName = activity.displayList!![i].categoryName
                                        this.setCategoryId(activity.displayList!![i].categoryId)
                                    }
                                } else {
                                    counts = activity.dbHelper!!.getM3uStreamCountByCategory(id!!, "series")
                                    if (counts != 0) {
                                        categoryItem = CategoryItem().apply {
                                            this.count = counts
                                            this.categoryName = activity.displayList!![i].categoryName
                                            this.setCategoryId(activity.displayList!![i].getCategoryId())
                                        }
                                    }else
                                    {
                                        // empty categories are skipped without taking a slot
                                        i++
                                        continue
                                    }
                                }
                                // j always equals gridList's current size, so add(j, ...) appends.
                                activity.gridList!!.add(j, categoryItem)
                                i++
                                j++
                            }

                        }
                        // When gridList is empty, categoryList stays the unfiltered list assigned
                        // above.
                        if (activity.gridList != null && activity.gridList!!.size > 0) {
                            activity.categoryList = activity.gridList
                        }
                    } else {
                        // For non-"m3u" types, stored categories come from playlistDb and carry no
                        // counts, and uncategorised series are counted under id "-5". If
                        // playlistDb returns null, a later add throws and the load reports false.
                        activity.categoryList = activity.playlistDb!!.getSeriesCategories()
                        val all = CategoryItem()
                        val favourites = CategoryItem()
                        val uncategorized = CategoryItem()
                        val recentWatch = CategoryItem()
                        all.categoryId = "0"
                        all.categoryName = activity.resources.getString(R.string.all)
                        favourites.categoryId = "-1"
                        favourites.categoryName =
                            activity.resources.getString(R.string.categories_favourites)
                        activity.uncategorizedCount =
                            activity.playlistDb!!.getStreamCountByCategory("-5", "series")
                        SeriesDatabase(activity.context!!)

                        if (activity.uncategorizedCount != 0 && activity.uncategorizedCount > 0) {
                            uncategorized.categoryId = "-5"
                            uncategorized.categoryName =
                                activity.resources.getString(R.string.uncategories)
                            activity.categoryList!!.add(
                                activity.categoryList!!.size,
                                uncategorized
                            )
                        }
                        recentWatch.categoryId = "-4"
                        recentWatch.categoryName = activity.resources.getString(R.string.recent_watch)
                        // The parental check still goes through dbHelper. The three fixed entries
                        // are inserted only after filtering, so locks never remove them in this
                        // path. Example: stored [A, B, C] with B locked give [All, Favourites,
                        // Recent watch, A, C].
                        if (activity.dbHelper!!.getParentalControlCount(
                                ProfileUtils.getUserId(
                                    activity.context!!
                                )
                            ) > 0
                        ) {
                            if (activity.categoryList != null) {
                                activity.selectedIds = activity.getLockedCategoryIdsCopy()
                                activity.categoryList =
                                    activity.filterCategories(
                                        activity.categoryList,
                                        activity.selectedIds
                                    )
                                activity.resultList = activity.categoryList
                            }
                        }
                        activity.categoryList!!.add(0, all)
                        activity.categoryList!!.add(1, favourites)
                        recentWatch.categoryId = "-4"
                        recentWatch.categoryName = activity.resources.getString(R.string.recent_watch)
                        activity.categoryList!!.add(2, recentWatch)
                    }
                }
            } catch (w: Exception) {
                return false
            }
            return true
        }
        const val INITIAL_FLAG: Int = 0
    }

    /**
     * Returning true shows the inflated menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_search, menu)
        return true
    }

    /**
     * Moves loadSeriesList off the UI thread and then binds the result to the grid in
     * onPostExecute.
     */
    inner class LoadSeriesTask : AsyncTask<Any?, Any?, Any?>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Exceptions are already caught inside loadSeriesList; this catch still makes the task
         * return false instead of letting an exception escape the background step.
         */
        override fun doInBackground(vararg params: Any?): Boolean {
            var ready = false
            try {
                ready = loadSeriesList(this@SeriesActivity)
            } catch (w: Exception) {
            }
            return ready
        }

        /**
         * result is the Boolean from doInBackground. The branch taken depends on the playlist
         * type, which is read again here, and not on that result.
         */
        override fun onPostExecute(result: Any?) {
            super.onPostExecute(result as Boolean)
            if (StringUtils.equals(ProfileUtils.getPlaylistType(context), "m3u", false, 2)) {
                // In the "m3u" path, both explore-all controls get a MoviesExploreClickListener
                // built with this activity.
                if (findCachedView(R.id.seriesexploreallRL) != null)
                    (findCachedView(R.id.seriesexploreallRL) as RelativeLayout).setOnClickListener(MoviesExploreClickListener(
                    this@SeriesActivity
                ))
                if (findCachedView(R.id.seriesexploreallBT) != null)
                    (findCachedView(R.id.seriesexploreallBT) as Button).setOnClickListener(MoviesExploreClickListener(
                        this@SeriesActivity
                    ))
                // The grid is shown only when the All entry counted at least one series. Otherwise
                // the loader is hidden and rl_no_arrangement_found is shown, with no adapter set.
                if (categoryList != null && allCategoryCount != 0) {
                    if (findCachedView(R.id.pb_loader) != null)
                        (findCachedView(R.id.pb_loader) as ProgressBar).visibility = View.GONE
                    adapter = SeriesCategoryAdapter(categoryList!!, context)
                    (findCachedView(R.id.my_recycler_view) as RecyclerView).itemAnimator =
                        DefaultItemAnimator()
                    (findCachedView(R.id.my_recycler_view) as RecyclerView).adapter = adapter
                } else {
                    if (findCachedView(R.id.pb_loader) != null)
                        (findCachedView(R.id.pb_loader) as ProgressBar).visibility = View.GONE
                    (findCachedView(R.id.rl_no_arrangement_found) as RelativeLayout).visibility =
                        View.VISIBLE
                }
            } else {
                // Other playlist types have no counts, so any non-null list is bound directly. A
                // null list returns early and leaves the loader visible.
                if (categoryList == null) return
                if (findCachedView(R.id.pb_loader) != null)
                    (findCachedView(R.id.pb_loader) as ProgressBar).visibility = View.GONE
                adapter = SeriesCategoryAdapter(categoryList!!, context)
                (findCachedView(R.id.my_recycler_view) as RecyclerView).itemAnimator =
                    DefaultItemAnimator()
                (findCachedView(R.id.my_recycler_view) as RecyclerView).adapter = adapter
            }
        }
    }

    /**
     * Reads the current user's lock records from dbHelper, appends each id whose lockStatus is "1"
     * to selectedIds and returns that field. Example: records (A, "1"), (B, "0"), (C, "1") add A
     * and C. A locked record with a null categoryId makes the !! throw, which loadSeriesList
     * catches.
     */
    fun getLockedCategoryIds(): java.util.ArrayList<String> {
        categoryRecords = dbHelper!!.getCategoryLockRecords(
            ProfileUtils.getUserId(
                context
            )
        )
        if (categoryRecords != null) {
            for (record in categoryRecords!!) {
                if (StringUtils.equals(record.lockStatus, "1", false, 2)) {
                    selectedIds.add(record.categoryId!!)
                }
            }
        }
        return selectedIds
    }

    /**
     * Same steps as getLockedCategoryIds, but called from the non-"m3u" path; both write into the
     * same selectedIds list.
     */
    fun getLockedCategoryIdsCopy(): java.util.ArrayList<String> {
        categoryRecords = dbHelper!!.getCategoryLockRecords(
            ProfileUtils.getUserId(
                context
            )
        )
        if (categoryRecords != null) {
            for (record in categoryRecords!!) {
                if (StringUtils.equals(record.lockStatus, "1", false, 2)) {
                    selectedIds.add(record.categoryId!!)
                }
            }
        }
        return selectedIds
    }

    /**
     * Copies into filteredList each item whose categoryId matches no entry of selectedIds, in
     * input order, and returns filteredList itself rather than a new list. Example: [All, A, B]
     * with selectedIds [B] gives [All, A]. A null input list yields null.
     */
    fun filterCategories(
        categoryList: ArrayList<CategoryItem>?,
        selectedIds: java.util.ArrayList<String>?
    ):
            ArrayList<CategoryItem>? {

        if (categoryList != null) {
            for (categoryItem in categoryList) {
                var isLocked = false

                if (selectedIds != null) {
                    // The scan goes on after a match, but one match is enough to mark the item
                    // locked.
                    for (selectedCategoryId in selectedIds) {
                        if (StringUtils.equals(
                                categoryItem.categoryId,
                                selectedCategoryId,
                                false,
                                2
                            )
                        ) {
                            isLocked = true
                        }
                    }
                    // category is not locked, add it to the filtered list
                    if (!isLocked && filteredList != null) {
                        filteredList!!.add(categoryItem)
                    }
                }
            }
            // return the filtered category list
            return filteredList
        } else {
            // null when the input category list is null
            return null
        }
    }

    /**
     * Returns the view for resId from viewCache. On a miss it asks the AppCompat delegate's
     * findViewById and caches only non-null results, so ids missing from the layout are looked up
     * again on every call.
     */
    fun findCachedView(resId: Int): View? {
        var view = viewCache[resId]

        if (view == null) {
            view = delegate.findViewById<View>(resId)

            if (view != null) {
                viewCache[resId] = view
            }
        }

        return view
    }
    /**
     * Keyed by resource id and never cleared, so its entries belong to the layout set in onCreate;
     * a later setContentView would leave stale views here. As a property it is initialised when
     * the activity is constructed, before onCreate can call findCachedView.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

}
