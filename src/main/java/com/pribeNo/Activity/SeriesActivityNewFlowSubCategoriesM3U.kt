/*
 * An activity that shows the series for one category id passed in its intent, either as a flat
 * series list or as a list of sub categories. onCreate chooses the layout and a delayed loader
 * from the id: "-1" and "0" take the series layout, and other ids look up sub categories in
 * LocalDatabase. When that list comes back empty the series layout is shown as well; otherwise the
 * sub-category layout is used and hasSubCategories becomes true. The series path runs loadSeries,
 * then restoreLayoutMode, then initGridLayout or initLinearLayout, then showSeries, and showSeries
 * applies sortSeries before building a SeriesAdapter. hasSubCategories, set in onCreate before the
 * menu exists, later chooses which menu is inflated and whether search filters subCategoryAdapter
 * or seriesAdapter. The sort and view-mode choices are kept in the "IPTVSort" and "listgridview"
 * SharedPreferences, so they carry over between visits.
 */
package com.pribeNo.Activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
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
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.pribeNo.R
import com.pribeNo.view.activity.SettingsActivity

import app.adapter.PopupDismissListener
import app.iptv.ui.AllSeriesLoader
import app.iptv.ui.SeriesCategoryLoader
import app.iptv.ui.EmptyCategoryRunnable
import app.iptv.ui.DeleteAllConfirmClickListener
import app.iptv.ui.ChannelRefreshClickListener
import app.iptv.ui.RecentSeriesLoader
import app.adapter2.SeriesAdapter
import app.iptv.ui.LogoutConfirmListener
import app.iptv.ui.EpgRefreshClickListener
import app.iptv.data.model.SeriesItem
import app.iptv.ui.SeriesSortClickListener2
import app.iptv.ui.LogoutCancelListener
import app.core.adapters.SeriesCategoryAdapter
import app.core.adapters.CategoryFilterRunnable
import app.adapter2.EpisodeAdapter
import app.iptv.data.local.ApiClient
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CategoryAdapter
import app.iptv.util.IptvUtils
import app.iptv.util.ViewModeSettings
import app.iptv.model.CategoryItem
import app.model.CategoryItem2
import app.model.db.LocalDatabase
import app.model.db.ContentStore
import app.model.db.ProfileUtils
import app.common.support.util.AppUtils
import app.text.StringUtils

import soup.neumorphism.NeumorphButton

/**
 * Handles the toolbar menu, the hardware menu key and clicks on the header title for a single
 * category screen.
 */
open class SeriesActivityNewFlowSubCategoriesM3U : AppCompatActivity(), View.OnClickListener {
    /**
     * True only when onCreate took the sub-category path, which also happens when getCategories
     * returns null; this gates showSeries, the search target and the menu file.
     */
    private var hasSubCategories: Boolean = false
    /**
     * "-1" and "0" pick the two fixed loaders in onCreate, "-1" also limits loadSeries to
     * favourites, and "-4" changes the search hint and can reveal the delete-all item.
     */
    internal var categoryId: String? = ""
    internal var categoryName: String? = ""
    private lateinit var context: Context
    private lateinit var categoryAdapter: CategoryAdapter
    /**
     * In the "-1" grid and list switches, a non-empty list makes the activity show the long-press
     * toast.
     */
    private val selectedItems = ArrayList<CategoryItem2>()
    private var items: ArrayList<CategoryItem2>? = null
    /**
     * Holds the "series" key, where 0 means grid and 1 means list; restoreLayoutMode reads it and
     * the two layout menu items write it.
     */
    lateinit var listGridPrefs: SharedPreferences
    private lateinit var listGridEditor: SharedPreferences.Editor
    private var searchView: SearchView? = null
    private var selectedMenuItem: MenuItem? = null
    private var optionsMenu: Menu? = null
    /**
     * Runs the delayed loader posted in onCreate on the main thread.
     */
    private lateinit var uiHandler: Handler
    private lateinit var seriesDatabase: LocalDatabase
    lateinit var sortPopup: PopupWindow
    private lateinit var sortPrefs: SharedPreferences
    private lateinit var sortPrefsEditor: SharedPreferences.Editor
    private lateinit var loginPrefs: SharedPreferences
    private var keywords = ArrayList<String>()
    private lateinit var contentStore: ContentStore
    private var toolbar: Toolbar? = null
    private var tvNoMatchFound: TextView? = null
    /**
     * Series for the current list id in load order; sortSeries works on a copy, so this order is
     * kept for the next sort.
     */
    var seriesItems = ArrayList<SeriesItem>()
    var seriesAdapter: SeriesAdapter? = null
    /**
     * Used only on the sub-category path, where search filters it on a background thread through
     * CategoryFilterRunnable.
     */
    var subCategoryAdapter: SeriesCategoryAdapter? = null

    /**
     * Does not call super, so all back handling, including finishing the activity, is left to
     * onBackPressedDispatcher.
     */
    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }

    @SuppressLint("ApplySharedPref")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The "sort" pref gets "0" when AppUtils.hasPref accepts it with these empty arguments;
        // commit writes synchronously, and that is why ApplySharedPref is suppressed.
        sortPrefs = getSharedPreferences("sort", Context.MODE_PRIVATE)
        sortPrefsEditor = sortPrefs.edit()
        if (AppUtils.hasPref(sortPrefs,"sort","","")) {
            sortPrefsEditor.putString("sort", "0")
            sortPrefsEditor.commit()
        }
        val intent = intent
        // Both extras may be null; categoryName is dereferenced with !! further down, so callers
        // must always pass "category_name".
        categoryId = intent.getStringExtra("category_id")
        categoryName = intent.getStringExtra("category_name")
        context = this
        categoryAdapter = CategoryAdapter()
        seriesDatabase = LocalDatabase(context)
        uiHandler = Handler()
        contentStore = ContentStore(context)
        // Every branch calls setContentView before the findViewById calls below, and each one
        // clears pending posts before scheduling its loader 1000 ms later, so only the latest
        // loader runs.
        if(categoryId=="-1"){
            setContentView(R.layout.activity_vod_layout)
            uiHandler.removeCallbacksAndMessages(null)
            uiHandler.postDelayed(AllSeriesLoader(this), 1000)
        }else if(categoryId=="0"){
            setContentView(R.layout.activity_vod_layout)
            uiHandler.removeCallbacksAndMessages(null)
            uiHandler.postDelayed(RecentSeriesLoader(this), 1000)
        }else{
            // The result goes into the shared companion list, and a null categoryId is passed as
            // the string "null" by toString.
            categorySeries = seriesDatabase?.getCategories(categoryId.toString())
            // Only an empty non-null result counts as empty here; a null result goes to the
            // sub-category layout.
            if(categorySeries != null && categorySeries!!.size == 0){
                setContentView(R.layout.activity_vod_layout)
                uiHandler.removeCallbacksAndMessages(null)
                uiHandler.postDelayed(EmptyCategoryRunnable(this), 1000)
            }else{
                setContentView(R.layout.activity_vod_new_flow_subcategories)
                hasSubCategories = true
                uiHandler.removeCallbacksAndMessages(null)
                uiHandler.postDelayed(SeriesCategoryLoader(this), 1000)
            }
        }

        //StatusColor
        val window = window
        // Clearing the translucent flag and setting the bar-background flag are both needed before
        // statusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        // Both layouts must contain R.id.toolbar; the cast fails if it is missing.
        toolbar = findViewById<Toolbar>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        tvNoMatchFound = findViewById(R.id.tv_no_record_found)
        // The view-mode prefs are set up here, after the loader was posted; because of the 1000 ms
        // delay they exist before restoreLayoutMode runs.
        listGridPrefs = getSharedPreferences("listgridview", Context.MODE_PRIVATE)
        listGridEditor = listGridPrefs.edit()
        context = this@SeriesActivityNewFlowSubCategoriesM3U
        // With an empty name the title view keeps its layout text.
        if (!(categoryName!!.isEmpty())) {
            (findViewById<View>(R.id.tv_settings) as TextView).text = categoryName
        }
        (findViewById<View>(R.id.tv_settings) as TextView).isSelected = true
    }

    /**
     * The ids are checked one after another in separate ifs; only the search branches return
     * early, and every other path ends in super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        selectedMenuItem = item
        // Collapses an open search view before any item is handled, so a visible filter goes away
        // when another menu item is chosen.
        toolbar!!.collapseActionView()
        val id = item.itemId
        // Going home or to settings finishes this screen, so back does not return to it.
        if (id == R.id.nav_home) {
            startActivity(Intent(this, NewDashboardActivity::class.java))
            finish()
        }

        if (id == R.id.nav_settings) {
            startActivity(Intent(this, SettingsActivity::class.java))
            finish()
        }
        // Confirming logout is handled by LogoutConfirmListener, which receives this activity;
        // LogoutCancelListener handles the negative button.
        if (id == R.id.action_logout1 && context != null) {
            val dialog = AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setTitle(resources.getString(R.string.logout_title))
                .setMessage(resources.getString(R.string.logout_message))
                .setPositiveButton(resources.getString(R.string.yes), LogoutConfirmListener(this))
                .setNegativeButton(resources.getString(R.string.no), LogoutCancelListener)
                .show()
        }
        // The search target follows hasSubCategories: the sub-category adapter on that path, the
        // series adapter otherwise.
        if(hasSubCategories) {
            if (id == R.id.action_search) {
                searchView = item.actionView as SearchView
                searchView!!.queryHint = resources.getString(R.string.search_sub_cat)
                searchView?.setIconifiedByDefault(false)
                searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        return false
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        tvNoMatchFound!!.visibility = View.GONE
                        // Each keystroke starts a new thread, and a null query is treated as an
                        // empty string; the filtering itself happens inside
                        // CategoryFilterRunnable.
                        if (subCategoryAdapter != null) Thread(CategoryFilterRunnable(subCategoryAdapter!!, newText ?: "", tvNoMatchFound!!)).start()
                        return false
                    }
                })
                return true
            }
        }else {
            if (id == R.id.action_search) {
                searchView = item.actionView as SearchView
                // The episodes hint is used only when the id is "-4".
                val searchHint = if(StringUtils.equals(categoryId,"-4", true)) resources.getString(R.string.search_episodes) else resources.getString(R.string.search_series)
                searchView!!.queryHint = searchHint
                searchView!!.setIconifiedByDefault(false)
                searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        return false
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        tvNoMatchFound!!.visibility = View.GONE
                        // Filtering here runs on the main thread through filterSeries, which also
                        // decides whether the no-match text is shown.
                        filterSeries(newText ?: "")
                        return false
                    }
                })
                return true
            }
        }
        // Asks before a channel refresh, reusing the popup layout from IptvUtils; the EPG branch
        // below builds the same popup and differs only in its message and its yes listener.
        if (id == R.id.menu_load_channels_vod1) {
            try {
                val deleteRecordingPopup = IptvUtils.inflateDeleteRecordingPopup(this)
                val dialog = PopupWindow(context)
                dialog.contentView = deleteRecordingPopup
                dialog.width = ViewGroup.LayoutParams.MATCH_PARENT
                dialog.height = ViewGroup.LayoutParams.MATCH_PARENT
                // A focusable full-screen popup takes key and touch input away from the activity
                // while it is open.
                dialog.isFocusable = true

                // display the popup in the center
                dialog.showAtLocation(deleteRecordingPopup, Gravity.CENTER, 0, 0)
                val tvPassword = deleteRecordingPopup
                    .findViewById<View>(R.id.tv_parental_password) as TextView
                val tvMessage = deleteRecordingPopup
                    .findViewById<View>(R.id.tv_delete_recording) as TextView
                val txtYes =
                    deleteRecordingPopup.findViewById<View>(R.id.bt_start_recording) as NeumorphButton
                val txtNo =
                    deleteRecordingPopup.findViewById<View>(R.id.bt_close) as NeumorphButton
                // Gives both buttons the dark shadow colours, using the deprecated getColor
                // without a theme.
                txtYes.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
                txtYes.setShadowColorDark(resources.getColor(R.color.design_dark_default_color_shadow_dark))
                txtNo.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
                txtNo.setShadowColorDark(resources.getColor(R.color.design_dark_default_color_shadow_dark))

                tvMessage.text = resources.getString(R.string.confirm_to_channel_refresh)
                // Focus changes on the buttons are handled by IptvUtils.FocusBackgroundListener
                // for remote-control navigation.
                txtYes.onFocusChangeListener = IptvUtils.FocusBackgroundListener(txtYes, this)
                txtNo.onFocusChangeListener = IptvUtils.FocusBackgroundListener(txtNo, this)
                txtNo.setOnClickListener(PopupDismissListener(dialog))
                // The yes listener receives only the activity, so this popup is not passed on,
                // whereas EpgRefreshClickListener also receives it.
                txtYes.setOnClickListener(ChannelRefreshClickListener(this))
            }catch (e: NullPointerException){

            } catch (e: Exception) {
                // A NullPointerException in this block ends it with no report; any other exception
                // goes to AppUtils.handleException with the "Player" tag.
                AppUtils.handleException(e, context, 1, "Player")
            }
        }
        if (id == R.id.menu_load_tv_guide1) {
            try {
                val deleteRecordingPopup = IptvUtils.inflateDeleteRecordingPopup(this)
                val dialog = PopupWindow(context)
                dialog.contentView = deleteRecordingPopup
                dialog.width = ViewGroup.LayoutParams.MATCH_PARENT
                dialog.height = ViewGroup.LayoutParams.MATCH_PARENT
                dialog.isFocusable = true

                // display the popup in the center
                dialog.showAtLocation(deleteRecordingPopup, Gravity.CENTER, 0, 0)
                val tvPassword = deleteRecordingPopup
                    .findViewById<View>(R.id.tv_parental_password) as TextView
                val tvMessage = deleteRecordingPopup
                    .findViewById<View>(R.id.tv_delete_recording) as TextView
                val txtYes =
                    deleteRecordingPopup.findViewById<View>(R.id.bt_start_recording) as NeumorphButton
                val txtNo =
                    deleteRecordingPopup.findViewById<View>(R.id.bt_close) as NeumorphButton
                txtYes.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
                txtYes.setShadowColorDark(resources.getColor(R.color.design_dark_default_color_shadow_dark))
                txtNo.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
                txtNo.setShadowColorDark(resources.getColor(R.color.design_dark_default_color_shadow_dark))

                tvMessage.text = resources.getString(R.string.confirm_to_epg_refresh)
                txtYes.onFocusChangeListener = IptvUtils.FocusBackgroundListener(txtYes, this)
                txtNo.onFocusChangeListener = IptvUtils.FocusBackgroundListener(txtNo, this)
                txtNo.setOnClickListener(PopupDismissListener(dialog))
                // Unlike the channel refresh, the EPG listener receives the dialog as well as the
                // activity.
                txtYes.setOnClickListener(EpgRefreshClickListener(this ,dialog))
            }catch (e: NullPointerException){

            } catch (e: Exception) {
                AppUtils.handleException(e, context, 1, "Player")
            }
        }
        // Saves grid mode (0) and rebuilds the list; for ordinary ids this happens only when the
        // category has no sub categories.
        if (id == R.id.layout_view_grid) {
            if (categoryId == "0") {
                listGridEditor.putInt("series", 0)
                listGridEditor.commit()
                initGridLayout()
            } else if (categoryId == "-1") {
                listGridEditor.putInt("series", 0)
                listGridEditor.commit()
                initGridLayout()
                // The toast tells the user about long press whenever selectedItems is not empty.
                if (selectedItems != null && selectedItems.size != 0) {
                    val message = resources.getString(R.string.use_long_press)

                    IptvUtils.showLongToast(context, message)
                }
            } else {
                // Clearing empties the shared companion list in place before the field is pointed
                // at a new query result.
                cachedSeries.clear()
                // Needs getCategories to return non-null, and categoryId to be set.
                cachedSeries = seriesDatabase.getCategories(categoryId!!)!!
                // A non-empty result means this is the sub-category screen, where grid and list do
                // not apply, so nothing is saved or rebuilt.
                if (cachedSeries.size > 0) {

                } else {
                    listGridEditor.putInt("series", 0)
                    listGridEditor.commit()
                    initGridLayout()
                }
            }
        }
        // Mirrors the grid branch, saving 1 for list mode and calling initLinearLayout.
        if (id == R.id.layout_view_linear) {
            if (categoryId == "0") {
                listGridEditor.putInt("series", 1)
                listGridEditor.commit()
                initLinearLayout()
            } else if (categoryId == "-1") {
                listGridEditor.putInt("series", 1)
                listGridEditor.commit()
                initLinearLayout()
                if (selectedItems != null && selectedItems.size != 0) {
                    val message = resources.getString(R.string.use_long_press)

                    IptvUtils.showLongToast(context, message)
                }
            } else {
                cachedSeries = seriesDatabase.getCategories(categoryId!!)!!
                if (cachedSeries.size > 0) {

                } else {
                    listGridEditor.putInt("series", 1)
                    listGridEditor.commit()
                    initLinearLayout()
                }
            }
        }
        // Builds the sort chooser with only the normal, A to Z and Z to A options visible, and
        // pre-checks the one stored in "IPTVSort"/"SeriesSort", the same value sortSeries reads.
        if (id == R.id.menu_sort) {
            try {
                val sortPopupContainer = findViewById<View>(R.id.rl_password_prompt) as RelativeLayout?
                val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val sortPopupView =
                    inflater.inflate(R.layout.sort_layout, sortPopupContainer, false)
                sortPopup = PopupWindow(this)
                sortPopup.contentView = sortPopupView
                sortPopup.width = ViewGroup.LayoutParams.MATCH_PARENT
                sortPopup.height = ViewGroup.LayoutParams.MATCH_PARENT
                sortPopup.isFocusable = true

                // display the popup in the center
                sortPopup.showAtLocation(sortPopupView, Gravity.CENTER, 0, 0)
                val btnSubmit = sortPopupView.findViewById<Button>(R.id.bt_save_password)
                val btnClose = sortPopupView.findViewById<Button>(R.id.bt_close)
                val rgGroup = sortPopupView.findViewById<RadioGroup>(R.id.rg_radio)
                val rbNormal = sortPopupView.findViewById<RadioButton>(R.id.rb_normal)
                val rbLastAdded = sortPopupView.findViewById<RadioButton>(R.id.rb_lastadded)
                // The last-added and channel options are hidden here but are still given focus
                // listeners, and a stored "1" still checks the hidden last-added button.
                rbLastAdded.visibility= View.GONE
                val rbChannelAsc = sortPopupView.findViewById<RadioButton>(R.id.rb_channel_asc)
                rbChannelAsc.visibility= View.GONE
                val rbChannelDesc = sortPopupView.findViewById<RadioButton>(R.id.rb_channel_desc)
                rbChannelDesc.visibility= View.GONE
                val rbAtoZ = sortPopupView.findViewById<RadioButton>(R.id.rb_atoz)
                val rbZtoA = sortPopupView.findViewById<RadioButton>(R.id.rb_ztoa)
                try{
                    rbNormal.onFocusChangeListener = FocusScaleListener(rbNormal)
                    rbLastAdded.onFocusChangeListener = FocusScaleListener(rbLastAdded)
                    rbAtoZ.onFocusChangeListener = FocusScaleListener(rbAtoZ)
                    rbZtoA.onFocusChangeListener = FocusScaleListener(rbZtoA)
                    rbChannelAsc.onFocusChangeListener = FocusScaleListener(rbChannelAsc)
                    rbChannelDesc.onFocusChangeListener = FocusScaleListener(rbChannelDesc)
                    val pref = getSharedPreferences("IPTVSort", Context.MODE_PRIVATE)
                    val sort = pref!!.getString("SeriesSort", "0")
                    if (sort != null) {
                        // Maps the stored value to a button: "1" last added, "2" A to Z, "3" Z to
                        // A, and any other value to normal.
                        when (sort) {
                            "1" -> rbLastAdded.isChecked = true
                            "2" -> rbAtoZ.isChecked = true
                            "3" -> rbZtoA.isChecked = true
                            else -> rbNormal.isChecked = true
                        }
                    } else {
                        rbNormal.isChecked = true
                    }

                    btnClose.setOnClickListener(
                        PopupDismissListener(sortPopup)
                    )
                    // Saving goes through SeriesSortClickListener2, which receives the radio
                    // group, the popup view and this activity in two roles.
                    btnSubmit.setOnClickListener(
                        SeriesSortClickListener2(
                            rgGroup,
                            sortPopupView,
                            this,
                            this
                        )
                    )
                }catch (e: Exception){

                }
            }catch (e: Exception){

            }
        }
        // This item is made visible only by onCreateOptionsMenu, for id "-4" with recent items;
        // the popup is stored in sortPopup as well, so that field holds whichever popup was opened
        // last.
        if (id == R.id.nav_delete_all) {
            val popupContainer =
                findViewById<View>(R.id.rl_password_verification) as RelativeLayout?
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val deletePopupView =
                inflater.inflate(R.layout.delete_recording_popup, popupContainer, false)
            sortPopup = PopupWindow(this)
            sortPopup.contentView = deletePopupView
            sortPopup.width = ViewGroup.LayoutParams.MATCH_PARENT
            sortPopup.height = ViewGroup.LayoutParams.MATCH_PARENT
            sortPopup.isFocusable = true

            // display the popup in the center
            sortPopup.showAtLocation(deletePopupView, Gravity.CENTER, 0, 0)
            val txtDiscription = deletePopupView
                .findViewById<TextView>(R.id.tv_delete_recording)
            txtDiscription.text = resources.getString(R.string.delete_this_recent_all_movies)

            val btnSubmit = deletePopupView.findViewById<Button>(R.id.bt_start_recording)
            val btnClose = deletePopupView.findViewById<Button>(R.id.bt_close)

            // The buttons are looked up with findViewById and may be null, so the listeners are
            // attached only when a button was found.
            if (btnSubmit != null) {
                btnSubmit.onFocusChangeListener = FocusScaleListener(btnSubmit)
            }
            if (btnClose != null) {
                btnClose.onFocusChangeListener = FocusScaleListener(btnClose)

            }
            btnClose.setOnClickListener(
                PopupDismissListener(sortPopup)
            )
            // The confirm listener receives only the activity; closing this popup is left to the
            // close button.
            if (btnSubmit != null) btnSubmit.setOnClickListener(
                DeleteAllConfirmClickListener(
                    this
                )
            )

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A missing pref gives 0, so grid is the default; the mode is also stored in the shared
     * ViewModeSettings.seriesViewMode.
     */
    internal fun restoreLayoutMode() {
        listGridPrefs = this.getSharedPreferences("listgridview", Context.MODE_PRIVATE)
        listGridEditor = listGridPrefs.edit()
        ViewModeSettings.seriesViewMode = listGridPrefs.getInt("series", 0)//0=grid-view, 1=list-view
        if (ViewModeSettings.seriesViewMode == 1) {
            initLinearLayout()
        } else {
            initGridLayout()
        }
    }

    /**
     * Sends the menu key straight to onKeyDown or onKeyUp depending on the action, so onKeyUp
     * below sees it; every other key uses the normal dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        val action = event.action
        return if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (action == KeyEvent.ACTION_DOWN) {
                onKeyDown(keyCode, event)
            } else {
                onKeyUp(keyCode, event)
            }
        } else super.dispatchKeyEvent(event)
    }

    /**
     * Three columns; like initLinearLayout, it creates a new LocalDatabase each time before
     * showing the list.
     */
    internal fun initGridLayout() {
        context = this@SeriesActivityNewFlowSubCategoriesM3U

        seriesDatabase = LocalDatabase(context)
        showSeries(GridLayoutManager(this, 3))
    }

    /** Fills seriesItems with the series of this screen's list id and shows them in the saved view mode. */
    internal open fun loadSeries() {
        // Used only for the favourites check on the "-1" list.
        val favourites = ApiClient(this)
        // "-1" is looked up as category "0" and a null id as "", always with the "series" type.
        seriesItems = EpisodeAdapter.seriesOf(seriesDatabase.getM3uStreamsByCategory(if (categoryId == "-1") "0" else categoryId ?: "", "series"))
        // For "-1" only series with at least one favourites row for the current profile are kept;
        // for example, 5 streams with 2 favourited leave 2 items.
        if (categoryId == "-1") seriesItems.retainAll { favourites.getFavourites(it.seriesId, it.categoryId, "series", ProfileUtils.getUserId(this)).size > 0 }
        // Showing the list goes through restoreLayoutMode so the saved grid or list mode is used.
        restoreLayoutMode()
    }

    /** Shows seriesItems, in the order the "SeriesSort" pref asks, with a new SeriesAdapter. */
    private fun showSeries(layoutManager: RecyclerView.LayoutManager) {
        val recyclerView = findViewById<RecyclerView>(R.id.my_recycler_view)
        // The loader is hidden even when the method returns early, so the sub-category screen does
        // not keep spinning.
        findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
        // On the sub-category path there is no series list to fill, so nothing else happens there.
        if (recyclerView == null || hasSubCategories) return
        recyclerView.layoutManager = layoutManager
        // A new adapter is built on every call, so switching between grid and list also picks up a
        // changed sort order.
        seriesAdapter = SeriesAdapter(sortSeries(seriesItems), this)
        recyclerView.adapter = seriesAdapter
        // The empty message follows seriesItems, not what search shows.
        findViewById<TextView>(R.id.tv_noStream)?.visibility = if (seriesItems.isEmpty()) View.VISIBLE else View.GONE
    }

    /** "1" last added (highest id first), "2" A to Z, "3" Z to A, else the loaded order. */
    internal fun sortSeries(list: ArrayList<SeriesItem>): ArrayList<SeriesItem> {
        // Sorting a copy keeps seriesItems in load order, so a later "0" sort gets the original
        // order back.
        val sorted = ArrayList(list)
        when (getSharedPreferences("IPTVSort", Context.MODE_PRIVATE).getString("SeriesSort", "0")) {
            "1" -> sorted.sortByDescending { it.seriesId }
            "2" -> sorted.sortBy { it.name?.lowercase() }
            "3" -> sorted.sortByDescending { it.name?.lowercase() }
        }
        return sorted
    }

    /** Keeps the shown series whose name holds the text; tvNoMatchFound shows when none does. */
    internal fun filterSeries(text: String) {
        // Returns without doing anything before a series adapter exists, for example while the
        // delayed loader has not run yet.
        val adapter = seriesAdapter ?: return
        // Each query filters filteredItems rather than the currently shown items, so removing
        // letters widens the result again; "ab" matches "Lab Rats" because case is ignored, and an
        // empty query keeps every item whose name is not null.
        adapter.items = adapter.filteredItems.filter { it.name?.contains(text, true) == true }
        adapter.notifyDataSetChanged()
        // Shows the no-match text when the filtered list is empty.
        tvNoMatchFound?.visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onClick(view: View) {

        val id = view.id

        // Only the header title is handled here; it opens the dashboard without finishing this
        // screen.
        if (id == R.id.tv_header_title) {
            startActivity(Intent(this, NewDashboardActivity::class.java))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)



        // The menu file follows hasSubCategories; items are inflated into the toolbar, while the
        // lookups below use the menu passed in.
        if(hasSubCategories) {
            toolbar!!.inflateMenu(R.menu.menu_search)
        }else {
            toolbar!!.inflateMenu(R.menu.menu_search_text_icon)
            val profileId = ProfileUtils.getUserId(context)
            // The delete-all item appears only on the "-4" list when the current profile has
            // recent items.
            val recentCount = contentStore.getRecentCount(profileId)
            if(recentCount > 0 && categoryId == "-4"){
                // Both menu files need a third item with a sub menu; that sub menu must hold
                // nav_delete_all here and R.id.empty below.
                val deleteAllItem = menu.getItem(2).subMenu.findItem(R.id.nav_delete_all)
                deleteAllItem.isVisible = true
            }
        }
        optionsMenu = menu
        // This stores the hidden empty item as the current selection before the user picks
        // anything.
        selectedMenuItem = menu.getItem(2).subMenu.findItem(R.id.empty)
        // Get the ActionBar height
        val typedValue = TypedValue()
        if (theme.resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(
                typedValue.data,
                resources.displayMetrics
            )
        }
        // Let's center all buttons in the ActionBar
        var i = 0
        val len = toolbar!!.childCount
        while (i < len) {
            val v = toolbar!!.getChildAt(i)
            if (v is ActionMenuView) {
                val params = toolbar!!.getChildAt(i).layoutParams as Toolbar.LayoutParams
                params.gravity = Gravity.CENTER_VERTICAL
            }
            i++
        }

        return true
    }

    /**
     * The menu key runs the action of the R.id.empty item, and the key is consumed even before the
     * menu exists.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if(optionsMenu!=null)
                 optionsMenu!!.performIdentifierAction(R.id.empty, 0)
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Fullscreen and the P-and-later window settings are applied again on every resume, since
     * other screens may change them.
     */
    public override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            IptvUtils.applyWindowSettings(context)
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Clears any remembered selected view in categoryAdapter.
        categoryAdapter.setSelectedView(null)
        loginPrefs = this.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
        // LoginActivity is started when both hasPref checks on the stored username and password
        // pass; this screen is not finished.
        if (AppUtils.hasPref(loginPrefs,"username","","") &&  AppUtils.hasPref(loginPrefs,"password","","")) {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    /**
     * Single-column list; like initGridLayout, it creates a new LocalDatabase before showing the
     * list.
     */
    internal fun initLinearLayout() {
        context = this@SeriesActivityNewFlowSubCategoriesM3U

        seriesDatabase = LocalDatabase(context)
        showSeries(LinearLayoutManager(this))
    }
    /**
     * Focus feedback for buttons: the target view grows to 1.15 times its size when focused and
     * returns to 1.0 when focus leaves, over 150 ms.
     */
    inner class FocusScaleListener(val targetView: View) :
        View.OnFocusChangeListener {
        @SuppressLint("ResourceType")
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                animateScaleX(1.15f)
                animateScaleY(1.15f)

            } else if (!hasFocus) {
                animateScaleX(1.0f)
                animateScaleY(1.0f)

                if (hasFocus) {
                    val alpha = if (hasFocus) 0.6f else 0.5f
                    AppUtils.animateProperty(targetView, "alpha", floatArrayOf(alpha), 150)
                }
            }
        }
        /**
         * Animates the named "scaleX" property through AppUtils.animateProperty; animateScaleY
         * does the same for "scaleY".
         */
        fun animateScaleX(scale: Float) {
            AppUtils.animateProperty(targetView, "scaleX", floatArrayOf(scale), 150)

        }
        fun animateScaleY(scale: Float) {
            AppUtils.animateProperty(targetView, "scaleY", floatArrayOf(scale), 150)

        }

    }

    /**
     * These lists are shared by every instance and outlive the activity; onCreate sets
     * categorySeries, and the grid and list menu items set cachedSeries.
     */
    companion object {
        var categorySeries: ArrayList<CategoryItem>? = ArrayList()
        var cachedSeries: ArrayList<CategoryItem> = ArrayList()
    }
}
