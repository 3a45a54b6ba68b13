/*
 * Shows a three-column grid of movie categories for the current profile, loading them from
 * LocalDatabase on a background AsyncTask. onCreate wires the views and starts LoadCategoriesTask.
 * Its doInBackground runs the companion loadCategories, which fills the activity's category-list
 * fields; its onPostExecute then reads categoriesToShow and totalMovieCount to build a
 * CategoryAdapter or show an empty-state layout. Fixed entries for all, favourites and recent go
 * at the front, an uncategorized entry may go at the end, and locked categories are filtered out
 * when the user's parental control count is above zero. The toolbar menu opens refresh, sort,
 * search and logout actions, and onBackPressed and onResume hide the fl_frame overlay.
 */
package com.pribeNo.Activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.pribeNo.R
import com.pribeNo.view.activity.SettingsActivity

import app.iptv.model.CategoryItem
import app.model.db.HiddenCategoryRecord
import app.model.db.LocalDatabase
import app.model.db.ProfileUtils
import app.iptv.ui.BackClickListener
import app.adapter.PopupDismissListener
import app.iptv.ui.ChannelRefreshClickListener
import app.iptv.ui.EpgRefreshClickListener
import app.iptv.ui.LogoClickListener
import app.iptv.ui.LogoutCancelListener
import app.iptv.ui.LogoutConfirmListener
import app.iptv.ui.MoviesExploreClickListener
import app.iptv.ui.MoviesSortClickListener
import app.adapter.CategoryAdapter
import app.adapter.SearchQueryRunnable
import app.common.support.util.AppUtils
import app.iptv.util.IptvUtils
import app.iptv.util.ViewModeSettings

import soup.neumorphism.NeumorphButton

/**
 * The category fields below are written by loadCategories on a pool thread and read by
 * onPostExecute on the main thread. AsyncTask runs onPostExecute only after doInBackground has
 * returned, so those reads see the finished lists.
 */
class MoviesActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        /**
         * Start position for filling displayedCategories; the loops increment it after every add.
         */
        const val INITIAL_INDEX: Int = 0

        /**
         * Runs on the task's background thread and writes its results into the activity's fields
         * rather than returning them; the Boolean only reports whether an exception was caught. It
         * builds the full list, removes locked categories, then replaces each entry with a new
         * CategoryItem carrying a movie count, dropping ordinary categories whose count is 0.
         * Example for an m3u playlist with database categories Action (id 12, 5 movies) and Drama
         * (id 15, 0 movies): the result is All, Favourites, Recent, Action(5), plus Uncategorized
         * at the end if it was added and its count is not 0.
         */
        fun loadCategories(activity: MoviesActivity): Boolean {
            return try {
                // With no context nothing is reset or loaded, yet true is returned, so the fields
                // keep whatever they held before (null on the first run).
                if (activity.context == null) {
                    return true
                }

                // Each run starts from empty lists so a repeated load does not append to earlier
                // results; hiddenCategoryIds is not among the lists reset here.
                activity.visibleCategories = ArrayList()
                activity.restrictedCategories = ArrayList()
                activity.categoriesToShow = ArrayList()
                activity.displayedCategories = ArrayList()
                activity.allCategories = ArrayList()

                activity.database = LocalDatabase(activity.context!!)
                // A null result makes the listCat!! below throw, and the catch at the end turns
                // that into false.
                val listCat: ArrayList<CategoryItem>? = activity.database!!.getMovieCategories()
                val categoryItemArrayList = ArrayList<CategoryItem>()

                val cat_AddMovies = CategoryItem()
                val cat_Favourite = CategoryItem()
                val cat_Uncategory = CategoryItem()
                val cat_Recent = CategoryItem()

                // The reserved ids "0", "-1" and "-4" are what the counting loops below use to
                // tell these fixed entries apart from database categories.
                cat_AddMovies.setCategoryId("0")
                cat_AddMovies.setCategoryName(activity.resources.getString(R.string.all))
                cat_Favourite.setCategoryId("-1")
                cat_Favourite.setCategoryName(activity.resources.getString(R.string.categories_favourites))
                cat_Recent.setCategoryId("-4")
                cat_Recent.setCategoryName(activity.resources.getString(R.string.recent_watch))
                when {
                    // equals with ignoreCase false is case-sensitive, so only the exact string
                    // "m3u" selects this branch; the same test is repeated below and in
                    // onPostExecute.
                    ProfileUtils.getPlaylistType(activity.context).equals("m3u", false) -> {
                        // The number of movies with no category.
                        activity.uncategorizedCount = activity.database!!.getM3uUncategorizedCount("movie")
                        // A negative count fails the inner test, so only a positive count appends
                        // the entry; for m3u playlists its id is the empty string.
                        if (activity.uncategorizedCount != 0) {
                            if (activity.uncategorizedCount > 0) {
                                cat_Uncategory.setCategoryId("")
                                cat_Uncategory.setCategoryName(activity.resources.getString(R.string.uncategories))
                                listCat!!.add(listCat.size, cat_Uncategory)
                            }
                        }
                    }
                    else -> {
                        val msg : String
                        // Other playlist types count uncategorized movies under the id "-3", which
                        // also becomes this entry's id.
                        activity.uncategorizedCount =
                            activity.database!!.getStreamCountByCategory("-3", "movie")
                        if (activity.uncategorizedCount != 0) {
                            if (activity.uncategorizedCount > 0) {
                                cat_Uncategory.setCategoryId("-3")
                                msg = activity.resources.getString(R.string.uncategories)
                                cat_Uncategory.setCategoryName(msg)
                                listCat!!.add(listCat.size, cat_Uncategory)
                            }
                        }
                    }
                }

                // The uncategorized entry was appended before these inserts, so it ends up last.
                // Example: database [Action, Drama] plus uncategorized gives All, Favourites,
                // Recent, Action, Drama, Uncategorized.
                listCat!!.add(0, cat_AddMovies)
                listCat.add(1, cat_Favourite)
                listCat.add(2, cat_Recent)
                activity.allCategories = listCat

                // Locked categories are removed only when the user's parental control count is
                // above zero; otherwise the full list goes on to counting.
                if (activity.database!!.getParentalControlCount(ProfileUtils.getUserId(activity.context!!)) > 0
                    && activity.allCategories != null
                ) {
                    activity.hiddenCategoryIds = activity.loadHiddenCategoryIds()
                    activity.restrictedCategories =
                        activity.filterHiddenCategories(listCat, activity.hiddenCategoryIds)
                    // filterHiddenCategories returns visibleCategories, which was created at the
                    // start of this method, so the filtered list replaces the one to show.
                    if (activity.restrictedCategories != null) {
                        activity.categoriesToShow = activity.restrictedCategories
                    }
                } else {
                    activity.categoriesToShow = activity.allCategories
                }

                // m3u playlists are counted with the m3u count query, and the All entry's count is
                // kept in totalMovieCount. onPostExecute uses that value to choose between the
                // grid and the empty-state layout.
                if (ProfileUtils.getPlaylistType(activity.context).equals("m3u", false)) {
                    if (activity.categoriesToShow != null && activity.categoriesToShow!!.size > 0) {
                        // index grows with every add, so add(index, cat) appends and the output
                        // keeps the input order.
                        var index = INITIAL_INDEX
                        for (i in activity.categoriesToShow!!.indices) {
                            // onDestroy cancels the task; checking here stops the per-category
                            // queries early and leaves displayedCategories partly filled.
                            if (activity.loadTask != null && activity.loadTask!!.isCancelled()) {
                                break
                            }
                            // Ordinary categories. The m3u uncategorized entry has id "" and is
                            // counted here too, so it is dropped when its count is 0.
                            if (!activity.categoriesToShow!![i].getCategoryId().equals("0", false) &&
                                !activity.categoriesToShow!![i].getCategoryId().equals("-1", false) &&
                                !activity.categoriesToShow!![i].getCategoryId().equals("-4", false)
                            ) {
                                val cnt = activity.database!!.getM3uStreamCountByCategory(
                                    activity.categoriesToShow!![i].getCategoryId()!!, "movie"
                                )
                                // Categories with no movies are left out of the grid.
                                if (cnt == 0) {
                                    continue
                                }
                                val cat = CategoryItem()
                                cat.setCount(cnt) // set Movies category count here
                                cat.setCategoryName(activity.categoriesToShow!![i].getCategoryName())
                                cat.setCategoryId(activity.categoriesToShow!![i].getCategoryId())
                                activity.displayedCategories!!.add(index, cat)
                                index++
                            } else {
                                // Fixed entries are kept even with a count of 0; their count comes
                                // from the same query, with the reserved id passed as the
                                // category.
                                val cnt = activity.database!!.getM3uStreamCountByCategory(
                                    activity.categoriesToShow!![i].getCategoryId()!!, "movie"
                                )
                                // Only the All entry sets totalMovieCount; if All is absent, for
                                // example because its id "0" is locked, the value is not updated.
                                if (activity.categoriesToShow!![i].getCategoryId().equals("0", false)) {
                                    activity.totalMovieCount = cnt
                                }
                                val cat = CategoryItem()
                                cat.setCount(cnt)
                                cat.setCategoryName(activity.categoriesToShow!![i].getCategoryName())
                                cat.setCategoryId(activity.categoriesToShow!![i].getCategoryId())
                                activity.displayedCategories!!.add(index, cat)
                                index++
                            }
                        }
                    }

                    // The counted list replaces categoriesToShow only if it has entries; otherwise
                    // the uncounted list from above stays.
                    if (activity.displayedCategories != null && activity.displayedCategories!!.size > 0) {
                        activity.categoriesToShow = activity.displayedCategories
                    }
                    // Returning here means the non-m3u loop below runs only for other playlist
                    // types.
                    return true
                }
                if (activity.categoriesToShow != null && activity.categoriesToShow!!.size > 0) {
                    var index = INITIAL_INDEX
                    for (i in activity.categoriesToShow!!.indices) {
                        if (activity.loadTask != null && activity.loadTask!!.isCancelled()) {
                            break
                        }
                        // Unlike the m3u loop, "-3" counts as fixed here, so the uncategorized
                        // entry is kept without a count check.
                        if (!activity.categoriesToShow!![i].getCategoryId().equals("0", false) &&
                            !activity.categoriesToShow!![i].getCategoryId().equals("-1", false) &&
                            !activity.categoriesToShow!![i].getCategoryId().equals("-4", false) &&
                            !activity.categoriesToShow!![i].getCategoryId().equals("-3", false)
                        ) {
                            // Non-m3u categories are counted with getStreamCountByCategory, and
                            // empty ones are skipped as in the m3u loop.
                            val cnt = activity.database!!.getStreamCountByCategory(
                                activity.categoriesToShow!![i].getCategoryId()!!, "movie"
                            )
                            if (cnt == 0) {
                                continue
                            }
                            val cat = CategoryItem()
                            cat.setCount(cnt)
                            cat.setCategoryName(activity.categoriesToShow!![i].getCategoryName())
                            cat.setCategoryId(activity.categoriesToShow!![i].getCategoryId())
                            activity.displayedCategories!!.add(index, cat)
                            index++
                        } else {
                            // Fixed entries (all, favourites, recent, uncategorized) carry no count here
                            val cat = CategoryItem()
                            cat.setCount(0)
                            cat.setCategoryName(activity.categoriesToShow!![i].getCategoryName())
                            cat.setCategoryId(activity.categoriesToShow!![i].getCategoryId())
                            activity.displayedCategories!!.add(index, cat)
                            index++
                        }
                    }
                }

                // As above, an empty counted list leaves categoriesToShow unchanged;
                // totalMovieCount is not set on this path.
                if (activity.displayedCategories != null && activity.displayedCategories!!.size > 0) {
                    activity.categoriesToShow = activity.displayedCategories
                }
                true
            } catch (e: Exception) {
                // Any exception ends the load with false. Fields assigned before the failure keep
                // their partial values, and onPostExecute still builds from categoriesToShow.
                false
            }
        }
    }

    /**
     * Login preferences, read again in every onResume.
     */
    private var prefs: SharedPreferences? = null
    private var loader: ProgressBar? = null
    private var emptyView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var gridLayoutManager: RecyclerView.LayoutManager? = null
    private var searchView: SearchView? = null
    private var popupFrame: FrameLayout? = null
    private var noArrangementLayout: RelativeLayout? = null
    /**
     * The running LoadCategoriesTask; loadCategories polls it for cancellation and onDestroy
     * cancels it.
     */
    internal var loadTask: AsyncTask<*, *, *>? = null
    private var context: Context? = null
    private var logoView: ImageView? = null
    /**
     * Replaced by a new PopupWindow each time the sort menu item is chosen.
     */
    internal var sortPopup: PopupWindow? = null
    private var selectedMenuItem: MenuItem? = null
    private var database: LocalDatabase? = null
    private var handler: Handler? = null
    /**
     * Built in onPostExecute; until then, search text changes start no filter thread.
     */
    private var adapter: CategoryAdapter? = null
    /**
     * The list the adapter is built from: allCategories, then the unlocked subset, then the
     * counted list, as each step succeeds.
     */
    private var categoriesToShow: ArrayList<CategoryItem>? = null
    /**
     * -1 until loadCategories stores the uncategorized count.
     */
    private var uncategorizedCount: Int = -1
    /**
     * Output buffer of filterHiddenCategories. It is null until loadCategories resets it, and adds
     * on a null list are skipped.
     */
    private var visibleCategories: ArrayList<CategoryItem>? = null
    /**
     * Counted copies built by loadCategories; they become categoriesToShow when non-empty.
     */
    private var displayedCategories: ArrayList<CategoryItem>? = null
    private var restrictedCategories: ArrayList<CategoryItem>? = null
    private var allCategories: ArrayList<CategoryItem>? = null
    private var savedCategoryRecords: ArrayList<HiddenCategoryRecord>? = null
    /**
     * Ids of categories whose lock record has status "1". loadHiddenCategoryIds appends to it, and
     * nothing in this class clears it.
     */
    private var hiddenCategoryIds: ArrayList<String> = ArrayList()
    /**
     * Movie count of the All entry, set only for m3u playlists; 0 makes onPostExecute show the
     * empty-state layout.
     */
    private var totalMovieCount: Int = 0

    /**
     * Binds the views, styles the window and title, and sets up the grid. It then starts
     * LoadCategoriesTask, whose onPostExecute later attaches the adapter and hides the loader
     * shown here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod_new_flow)
        loader = findViewById(R.id.pb_loader)
        val pagingLoader = findViewById<ProgressBar>(R.id.pb_paging_loader)
        recyclerView = findViewById(R.id.my_recycler_view)
        emptyView = findViewById(R.id.empty_view)
        popupFrame = findViewById(R.id.fl_frame)
        val home = findViewById<TextView>(R.id.home)
        val rl_vod_layout = findViewById<RelativeLayout>(R.id.rl_vod_layout)
        noArrangementLayout = findViewById(R.id.rl_no_arrangement_found)
        logoView = findViewById(R.id.logo)
        context = this

        val backIV = findViewById<ImageView>(R.id.backIV)
        backIV?.setOnClickListener(BackClickListener(this))
        if (findViewById<AppBarLayout>(R.id.appbar_toolbar) != null) {
            val appbar_toolbar = findViewById<AppBarLayout>(R.id.appbar_toolbar)
            appbar_toolbar.setBackgroundColor(resources.getColor(R.color.login_background))
        }
        val window = window

        // The status bar colour set below only shows when translucent status is off and the window
        // draws system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
        }

        val titleView = findViewById<TextView>(R.id.tv_settings)
        if (titleView != null) {
            titleView.text = resources.getString(R.string.menu_vod)
        }

        val titleFontView = findViewById<TextView>(R.id.tv_settings)
        if (titleFontView != null) AppUtils.applyFont(
            context, context, R.font.redrose_medium,
            titleFontView
        )

        val no_arrangement_found = findViewById<TextView>(R.id.no_arrangement_found)
        if (no_arrangement_found != null) AppUtils.applyFont(
            context, context,
            R.font.redrose_light, no_arrangement_found
        )

        val moviesexploreallBT = findViewById<Button>(R.id.moviesexploreallBT)
        moviesexploreallBT?.typeface = ResourcesCompat.getFont(context!!, R.font.redrose_bold)

        // The fullscreen flag is set after the status bar setup and hides the status bar while it
        // is set.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        handler = Handler()
        handler!!.removeCallbacksAndMessages(null)
        // The loader stays visible until onPostExecute hides it.
        if (loader != null) loader!!.visibility = View.VISIBLE

        val ma = ArrayList<String>()
        val mb = ArrayList<String>()
        database = LocalDatabase(context!!)
        recyclerView!!.setHasFixedSize(true)
        // Three categories per row.
        gridLayoutManager = GridLayoutManager(this, 3)
        recyclerView!!.layoutManager = gridLayoutManager
        recyclerView!!.visibility = View.VISIBLE
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting on the default serial executor. The handle is kept so loadCategories can check
        // for cancellation and onDestroy can cancel it.
        loadTask = LoadCategoriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        // fl_frame starts hidden; onBackPressed uses its visibility to decide whether back leaves
        // the screen.
        popupFrame!!.visibility = View.GONE
        logoView!!.setOnClickListener(LogoClickListener(this))
        val tv_refresh_channel_data = findViewById<TextView>(R.id.tv_refresh_data)
        if (tv_refresh_channel_data != null) tv_refresh_channel_data.setOnClickListener(
            ChannelRefreshClickListener(
                this
            )
        )
    }

    /**
     * Adds the locked ids to the hiddenCategoryIds field and returns that same list, not a copy.
     */
    private fun loadHiddenCategoryIds(): ArrayList<String> {
        // Records come from getCategoryLockRecords for the current user, and only those with
        // lockStatus "1" add their id. A null categoryId on such a record throws, and the caller's
        // catch turns that into a failed load.
        savedCategoryRecords =
            database!!.getCategoryLockRecords(ProfileUtils.getUserId(context))
        if (savedCategoryRecords != null) {
            for (record in savedCategoryRecords!!) {
                if (record.lockStatus.equals("1", false)) {
                    hiddenCategoryIds.add(record.categoryId!!)
                }
            }
        }
        return hiddenCategoryIds
    }

    /**
     * Keeps each category whose categoryId matches none of the ids, comparing case-sensitively,
     * and appends it to visibleCategories in input order. Fixed entries pass unless their reserved
     * id is listed. With a null id list nothing is added. Example: ids ["15"] and [All,
     * Action(12), Drama(15)] give [All, Action].
     */
    private fun filterHiddenCategories(categories : ArrayList<CategoryItem>, restrictedCategoryIds : ArrayList<String>?) : ArrayList<CategoryItem>? {
        for (category in categories) {
            if (restrictedCategoryIds != null) {
                var isRestricted = false
                for (restrictedId in restrictedCategoryIds) {
                    if (category.categoryId.equals(restrictedId, false)) {
                        isRestricted = true
                        break
                    }
                }
                if (!isRestricted) {
                    visibleCategories?.add(category)
                }
            }
        }
        return visibleCategories
    }

    /**
     * Each if below tests the same itemId, so a selection runs the branch for its id, and the
     * method then defers to the superclass.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        var itemId = menuItem.itemId
        selectedMenuItem = menuItem
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Collapsing first closes an expanded action view, such as the search field, before the
        // selected action runs.
        toolbar!!.collapseActionView()
        // Handle navigation view item clicks here.
        itemId = menuItem.itemId
        // Home replaces this screen: the dashboard starts and this activity finishes, while
        // Settings opens on top of it.
        if (itemId == R.id.nav_home) {
            val intent = Intent(this, NewDashboardActivity::class.java)
            startActivity(intent)
            finish()
        } else if (itemId == R.id.nav_settings) {
            startActivity(Intent(this, SettingsActivity::class.java))
        } else if (itemId == R.id.action_logout1) {
            // The Yes button gets LogoutConfirmListener bound to this activity; the No button uses
            // the shared LogoutCancelListener.
            if (context != null) {
                AlertDialog.Builder(
                    context, R.style.AlertDialogCustom
                ).setTitle(
                    resources.getString(R.string.logout_title)
                ).setMessage(
                    resources.getString(R.string.logout_message)
                ).setPositiveButton(
                    resources.getString(R.string.yes),
                    LogoutConfirmListener(this)
                ).setNegativeButton(
                    resources.getString(R.string.no),
                    LogoutCancelListener
                ).show()
            }
        } else if (itemId == R.id.menu_load_channels_vod1) try {
            // Full-screen popup asking to confirm a channel refresh. Its start button runs
            // ChannelRefreshClickListener and its close button dismisses the popup.
            val popUpView: View = IptvUtils.inflateRefreshPopup(this)
            val popupWindow = PopupWindow(context)
            popupWindow.contentView = popUpView
            popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow.isFocusable = true
            popupWindow.showAtLocation(popUpView, Gravity.CENTER, 0, 0)
            val tv_refresh_message_prompt = popUpView.findViewById<TextView>(R.id.tv_delete_recording)
            val bt_start_recording = popUpView.findViewById<AppCompatButton>(R.id.bt_start_recording)
            val bt_close = popUpView.findViewById<AppCompatButton>(R.id.bt_close)
            val popouproundIV = popUpView.findViewById<AppCompatImageView>(R.id.popouproundIV)
            popouproundIV.setImageDrawable(resources.getDrawable(R.drawable.circle_rounded_refresh_tv))
            tv_refresh_message_prompt.text = resources.getString(R.string.confirm_to_channel_refresh)
            bt_start_recording.onFocusChangeListener =
                IptvUtils.FocusStyleListener(bt_start_recording, this)
            bt_close.onFocusChangeListener =
                IptvUtils.FocusStyleListener(bt_close, this)
            bt_close.setOnClickListener(
                PopupDismissListener(
                    popupWindow
                )
            )
            bt_start_recording.setOnClickListener(ChannelRefreshClickListener(this))
        } catch (e: NullPointerException) {
        } catch (e: Exception) {
            // Other exceptions go to AppUtils.handleException, while a NullPointerException is
            // caught by the empty handler above and ignored.
            AppUtils.handleException(
                e, context, 1, "Player"
            )
        }
        // EPG refresh confirmation, built like the channel popup but with NeumorphButton controls
        // given dark-theme shadow colours; its start button runs EpgRefreshClickListener.
        if (itemId == R.id.menu_load_tv_guide1) try {
            val popUpView: View = IptvUtils.inflateDeleteRecordingPopup(this)
            val popupWindow = PopupWindow(context)
            popupWindow.contentView = popUpView
            popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow.isFocusable = true
            popupWindow.showAtLocation(popUpView, Gravity.CENTER, 0, 0)
            val tv_parental_password = popUpView.findViewById<View>(R.id.tv_parental_password) as TextView
            val tv_delete_recording = popUpView.findViewById<View>(R.id.tv_delete_recording) as TextView
            val bt_start_recording =
                popUpView.findViewById<NeumorphButton>(R.id.bt_start_recording)
            val bt_close = popUpView.findViewById<NeumorphButton>(R.id.bt_close)
            bt_start_recording.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
            bt_start_recording.setShadowColorDark(resources.getColor(R.color.design_dark_default_color_shadow_dark))
            bt_close.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
            bt_close.setShadowColorDark(resources.getColor(R.color.design_dark_default_color_shadow_dark))
            tv_delete_recording.text = resources.getString(R.string.confirm_to_epg_refresh)
            bt_start_recording.onFocusChangeListener =
                IptvUtils.FocusBackgroundListener(
                    bt_start_recording,
                    this
                )
            bt_close.onFocusChangeListener =
                IptvUtils.FocusBackgroundListener(
                    bt_close,
                    this
                )
            bt_start_recording.setOnClickListener(EpgRefreshClickListener(this))
            bt_close.setOnClickListener(
                PopupDismissListener(
                    popupWindow
                )
            )
        } catch (e: NullPointerException) {
        } catch (e: Exception) {
            AppUtils.handleException(
                e, context, 1, "Player"
            )
        }
        // The query listener is attached only here, so filtering works only after the search item
        // has been selected.
        if (itemId == R.id.action_search) {
            val searchItem = menuItem.actionView
            searchView = searchItem as SearchView
            searchView!!.queryHint = resources.getString(R.string.search_vod_category)
            searchView?.setIconifiedByDefault(false)
            searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false leaves submit handling to SearchView.
                override fun onQueryTextSubmit(s: String): Boolean {
                    return false
                }

                // Records in ViewModeSettings.isQueryEmpty whether the text is empty, then filters
                // the adapter on a new thread with SearchQueryRunnable.
                override fun onQueryTextChange(s: String): Boolean {
                    if (s.length > 0) {
                        ViewModeSettings.isQueryEmpty = false
                    } else {
                        ViewModeSettings.isQueryEmpty = true
                    }
                    // The empty view is hidden first, so the visibility test below passes and each
                    // text change starts a new thread once the adapter exists.
                    emptyView!!.visibility = View.GONE
                    if (adapter != null && emptyView != null) {
                        if (!(emptyView!!.visibility == View.VISIBLE)) {
                            Thread(
                                SearchQueryRunnable(
                                    adapter!!,
                                    s, emptyView!!
                                )
                            ).start()
                        }
                    }
                    return false
                }
            })
        }
        // Sort dialog for categories. The choice shown is preselected from the stored setting, and
        // the save button hands the radio group and popup view to MoviesSortClickListener.
        if (itemId == R.id.menu_sort) try {
            val popOverView: RelativeLayout? = findViewById(R.id.rl_password_prompt)
            val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popUpView = IptvUtils.inflateSortPopup(this)
            sortPopup = PopupWindow(this)
            sortPopup!!.contentView = popUpView
            if (sortPopup != null) {
                sortPopup!!.setBackgroundDrawable(
                    ColorDrawable(
                        Color.TRANSPARENT
                    )
                )
            }
            sortPopup!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
            sortPopup!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
            sortPopup!!.isFocusable = true
            sortPopup!!.showAtLocation(popUpView, Gravity.CENTER, 0, 0)
            val bt_save_password = popUpView.findViewById<AppCompatButton>(R.id.bt_save_password)
            val bt_close = popUpView.findViewById<AppCompatButton>(R.id.bt_close)
            val rg_radio = popUpView.findViewById<RadioGroup>(R.id.rg_radio)
            val tvSortOptionNormal = popUpView.findViewById<RadioButton>(R.id.rb_normal)
            val tvSortOptionLatestAdded = popUpView.findViewById<RadioButton>(R.id.rb_lastadded)
            val tvSortOptionAtoZ = popUpView.findViewById<RadioButton>(R.id.rb_atoz)
            val tvSortOptionZtoA = popUpView.findViewById<RadioButton>(R.id.rb_ztoa)
            val tvSortOptionChannelAsc = popUpView.findViewById<RadioButton>(R.id.rb_channel_asc)
            val tvSortOptionChannelDesc = popUpView.findViewById<RadioButton>(R.id.rb_channel_desc)
            // Latest-added and channel-number orders are not offered on this screen.
            tvSortOptionLatestAdded.visibility = View.GONE
            tvSortOptionChannelAsc.visibility = View.GONE
            tvSortOptionChannelDesc.visibility = View.GONE
            val sortPrefs = getSharedPreferences("IPTVSort", MODE_PRIVATE)
            // Stored value "1" checks A to Z and "2" checks Z to A; anything else, including the
            // default "0", checks normal.
            val sortOption = sortPrefs.getString("vodcatsort", "0")
            if (sortOption == "1") {
                tvSortOptionAtoZ.isChecked = true
            } else if (sortOption == "2") {
                tvSortOptionZtoA.isChecked = true
            } else {
                tvSortOptionNormal.isChecked = true
            }
            bt_close.setOnClickListener(
                PopupDismissListener(
                    sortPopup!!
                )
            )
            if (bt_save_password != null) {
                bt_save_password.onFocusChangeListener =
                    IptvUtils.FocusStyleListener(
                        bt_save_password,
                        this
                    )
            }
            bt_close.onFocusChangeListener =
                IptvUtils.FocusStyleListener(bt_close, this)
            bt_save_password.setOnClickListener(
                MoviesSortClickListener(rg_radio, popUpView, this, this)
            )
        } catch (e: java.lang.Exception) {
        }
        // Every branch falls through to here, so the superclass also sees the selection, and its
        // result is returned.
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Hides the category's movie list (fl_frame) and makes the grid clickable again; with no list
     * shown, the default back runs.
     */
    override fun onBackPressed() {
        // Visibility is read before the frame is hidden below; reading it afterwards would always
        // see GONE, and the first back press would leave the screen.
        val listShown = popupFrame != null && popupFrame!!.visibility == View.VISIBLE
        if (popupFrame != null) {
            popupFrame!!.visibility = View.GONE
        }
        if (recyclerView != null) {
            recyclerView!!.isClickable = true
        }
        if (!listShown) onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Each return to the screen hides the movie-list overlay, clears the adapter's selected view
     * and checks the stored login.
     */
    override fun onResume() {
        super.onResume()
        // IptvUtils.applyWindowSettings runs only on API level P and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            IptvUtils.applyWindowSettings(context)
        }
        if (popupFrame != null) {
            popupFrame!!.visibility = View.GONE
        }
        if (adapter != null) {
            adapter!!.setSelectedView(null)
            adapter!!.notifyDataSetChanged()
        }
        prefs = context!!.getSharedPreferences(
            "loginPrefs",
            MODE_PRIVATE
        )
        // LoginActivity starts when AppUtils.hasPref returns true for both username and password,
        // checked in that order; this activity is not finished and stays beneath it.
        if (AppUtils.hasPref(
                prefs,
                "username", "",
                ""
            )
        ) {
            if (AppUtils.hasPref(prefs, "password", "", "")
            ) {
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true makes the menu appear.
        menuInflater.inflate(R.menu.menu_search, menu)
        return true
    }

    override fun onClick(view: View) {
        TODO("Not yet implemented")
    }

    /**
     * cancel(true) interrupts the worker, and loadCategories also checks isCancelled between
     * categories. A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no adapter
     * is built for a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (loadTask != null) {
            if (loadTask!!.status == AsyncTask.Status.RUNNING) {
                loadTask!!.cancel(true)
            }
        }
    }

    /**
     * Menu key events bypass super.dispatchKeyEvent: key-down goes to the inherited onKeyDown, and
     * any other action goes to onKeyUp below, which consumes it. All other keys use the default
     * dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action = event.action
        val keyCode = event.keyCode
        val isKeyDown = action == KeyEvent.ACTION_DOWN
        return when (keyCode) {
            KeyEvent.KEYCODE_MENU -> if (isKeyDown) {
                onKeyDown(keyCode, event)
            } else {
                onKeyUp(keyCode, event)
            }
            else -> super.dispatchKeyEvent(event)
        }
    }

    /**
     * Consuming the menu key-up keeps it from the default key handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_MENU -> true
            else -> super.onKeyUp(keyCode, event)
        }
    }

    /**
     * Loads movie categories off the main thread and builds the adapter on the main thread. The
     * Boolean result is not read; onPostExecute goes only by categoriesToShow and totalMovieCount.
     */
    internal inner class LoadCategoriesTask : AsyncTask<String?, Void?, Boolean>() {

        /**
         * Runs on a pool thread. loadCategories writes the activity's fields here, and
         * onPostExecute reads them on the main thread after this returns.
         */
        override fun doInBackground(vararg params: String?): Boolean {
            return try {
                loadCategories(this@MoviesActivity)
            } catch (e: Exception) {
                false
            }
        }
        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            // m3u playlists get explore-all click listeners and may show the empty-state layout;
            // other playlist types only get the grid.
            if (ProfileUtils.getPlaylistType(context).equals("m3u", false)) {
                var listener: View.OnClickListener? = null
                val relativeLayout = findViewById<RelativeLayout>(R.id.moviesexploreallRL)
                if (relativeLayout != null) {
                    listener = MoviesExploreClickListener(this@MoviesActivity)
                    relativeLayout.setOnClickListener(listener)
                }
                val exploreButton = findViewById<Button>(R.id.moviesexploreallBT)
                if (exploreButton != null) {
                    exploreButton.setOnClickListener(
                        MoviesExploreClickListener(
                            this@MoviesActivity
                        )
                    )
                }
                // Shows the empty-state layout when nothing loaded or the All count is 0, even if
                // other categories were counted. It is shown only when loader is non-null, and
                // focus moves to the explore layout so it can be reached with a remote.
                if (categoriesToShow == null || totalMovieCount == 0) {
                    if (loader != null) {
                        loader!!.visibility = View.GONE
                        noArrangementLayout!!.visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.moviesexploreallRL).requestFocus()
                        findViewById<RelativeLayout>(R.id.moviesexploreallRL).requestFocusFromTouch()
                        findViewById<RelativeLayout>(R.id.moviesexploreallRL).onFocusChangeListener =
                            (IptvUtils.FocusStyleListener(
                                findViewById<RelativeLayout>(R.id.moviesexploreallRL),
                                this@MoviesActivity
                            ))
                    }
                } else {
                    if (categoriesToShow != null) {
                        adapter = CategoryAdapter(categoriesToShow!!, context)
                        recyclerView!!.itemAnimator = DefaultItemAnimator()
                        recyclerView!!.adapter = adapter
                    }
                    if (loader != null) {
                        loader!!.visibility = View.GONE
                    }
                }
            } else {
                // With no list, the loader stays visible and no adapter is set.
                if (categoriesToShow == null) {
                    return
                }
                // The non-m3u grid is built without looking at totalMovieCount, which this
                // playlist type never sets.
                adapter = CategoryAdapter(categoriesToShow!!, context)
                recyclerView!!.itemAnimator = DefaultItemAnimator()
                recyclerView!!.adapter = adapter
                if (loader != null) {
                    loader!!.visibility = View.GONE
                }
            }
        }
    }
}
