/*
 * Shows a grid of channel categories read from a local database, loaded off the main thread and
 * bound to a CategoryAdapter. onCreate sets up the toolbar and starts CategoryLoadTask. Its
 * doInBackground calls loadCategories, which rebuilds mDisplayList, and onPostExecute binds that
 * list to the RecyclerView. The options menu handles navigation, logout, search filtering of
 * mDisplayList, refresh confirmations and a sort popup that reads its saved choice from the
 * "IPTVSort" preferences. onResume sends the user to LoginActivity when no credentials are stored,
 * and onDestroy cancels a running load.
 */
package com.pribeNo.Activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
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
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pribeNo.R
import com.pribeNo.view.activity.SettingsActivity
import app.adapter2.CategoryAdapter
import app.iptv.ui.BackClickListener
import app.iptv.ui.EpgRefreshClickListener
import app.adapter.PopupDismissListener
import app.iptv.ui.LogoClickListener
import app.iptv.ui.LogoutCancelListener
import app.iptv.ui.LogoutConfirmListener
import app.iptv.ui.SortSaveListener
import app.iptv.ui.ChannelRefreshClickListener
import app.iptv.util.IptvUtils
import app.iptv.util.IptvUtils.FocusStyleListener
import app.iptv.model.CategoryItem
import app.model.db.HiddenCategoryRecord
import app.model.db.LocalDatabase
import app.model.db.ProfileUtils
import com.google.android.material.appbar.AppBarLayout
import androidx.appcompat.widget.Toolbar

/**
 * Implements View.OnClickListener so onClick can rerun the category load or open the dashboard.
 * The lists below are filled by loadCategories on a worker thread and read on the main thread by
 * onPostExecute and the search listener.
 */
class M3UcategoryActivity : AppCompatActivity(), View.OnClickListener {
    // The views of activity_live_new_flow that the code names directly.
    val appbar_toolbar get() = findViewById<AppBarLayout>(R.id.appbar_toolbar)
    val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    val tv_settings get() = findViewById<TextView>(R.id.tv_settings)
    val backIV get() = findViewById<ImageView>(R.id.backIV)
    /**
     * tv_no_record_found is hidden on every search text change and when the sort menu opens. It is
     * shown only when a search leaves the adapter with no rows.
     */
    val tv_no_record_found get() = findViewById<TextView>(R.id.tv_no_record_found)
    /**
     * Made visible in onCreate before the load starts, and hidden again in onPostExecute.
     */
    var progressBar: ProgressBar? = null
    var mSearchView: SearchView? = null
    var fl_frame: FrameLayout? = null
    lateinit var handler: Handler
    private var selectedMenuItem: MenuItem? = null
    /**
     * Kept so loadCategories can stop its counting loop once the task is cancelled, and so
     * onDestroy can cancel a task that is still running.
     */
    private var categoryLoadTask: AsyncTask<*, *, *>? = null


    var mContext: Context? = null
    lateinit var prefs: SharedPreferences
    lateinit var logo: ImageView

    var mLayoutManager: GridLayoutManager? = null
    var categoryAdapter: CategoryAdapter? = null
    var mList: ArrayList<CategoryItem>? = ArrayList()
    var hiddenVODCatInDB: ArrayList<HiddenCategoryRecord>? = null
    var mDBManager: LocalDatabase? = null
    var searchMList: ArrayList<CategoryItem>? = null
    /**
     * The list the adapter shows and the search filters. loadCategories points it at
     * categoryItems, at the filtered visible list, or at updatedCategoryMap.
     */
    var mDisplayList: ArrayList<CategoryItem>? = null
    /**
     * Collects the categories that are not hidden when parental control records exist.
     * getAllVisibleCategories returns this same list object.
     */
    var mCategoryGotMap: ArrayList<CategoryItem>? = null
    /**
     * Holds fresh CategoryItem copies that carry item counts. It becomes mDisplayList when it is
     * not empty.
     */
    var updatedCategoryMap: ArrayList<CategoryItem>? = null
    /**
     * Ids of categories whose lock record has lockStatus "1". getHiddenCategories appends to this
     * list and returns it.
     */
    var mHiddenCategories: ArrayList<String> = arrayListOf()

    var recyclerView: RecyclerView? = null
    var popupSort: PopupWindow? = null
    /**
     * Stays -1 until loadCategories sets it from countUncategorized(true). Only a positive value
     * adds the "uncategories" entry.
     */
    var mUnCategoriesCount: Int = -1

    companion object {

        const val defaultSortVal = 0

    }


    /**
     * Reads the lock records for the current profile and keeps the categoryId of each record
     * locked with "1". A null result from the database leaves mHiddenCategories unchanged.
     */
    private fun getHiddenCategories(): ArrayList<String> {
        hiddenVODCatInDB = mDBManager!!.getCategoryLockRecords(ProfileUtils.getUserId(mContext))
        if (hiddenVODCatInDB != null) {
            for (record in hiddenVODCatInDB!!) {
                if (record.lockStatus.equals("1")) mHiddenCategories.add(record.categoryId!!)
            }
        }
        return mHiddenCategories
    }

    /**
     * Restores clickability of the grid before the default back handling closes the activity.
     */
    override fun onBackPressed() {
        if (recyclerView != null) recyclerView!!.isClickable = true
        super.onBackPressed()
    }

    /**
     * The content view must be set before any findViewById, including the property getters above.
     * mContext is assigned before the task starts because loadCategories does nothing while
     * mContext is null.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_new_flow)
        recyclerView = findViewById(R.id.my_recycler_view)
        progressBar = findViewById(R.id.pb_loader)
        if (appbar_toolbar != null) {
            appbar_toolbar.setBackgroundColor(resources.getColor(R.color.live_activity))
        }
        fl_frame = findViewById(R.id.fl_frame)
        logo = findViewById(R.id.logo)

        
        val window = window
        // The translucent flag has to be cleared and system bar drawing enabled, or statusBarColor
        // below has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        tv_settings?.text = resources.getString(R.string.all)
        tv_settings?.typeface = ResourcesCompat.getFont(this, R.font.redrose_medium)
        mContext = this
        handler = Handler()
        handler.removeCallbacksAndMessages(null)
        if (progressBar != null) progressBar!!.visibility = View.VISIBLE
        // THREAD_POOL_EXECUTOR runs the load in parallel rather than queuing it behind other
        // AsyncTasks on the default serial executor.
        categoryLoadTask =
            CategoryLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        fl_frame!!.visibility = View.GONE
        logo.setOnClickListener(LogoClickListener(this@M3UcategoryActivity))
        backIV?.setOnClickListener(BackClickListener(this@M3UcategoryActivity))
    }


    /**
     * Each item id is tested by its own if block, and every path ends in the super call. Home
     * opens the dashboard and finishes this activity, while Settings leaves this activity on the
     * back stack.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        selectedMenuItem = item

        when (item.itemId) {
            R.id.nav_home -> {
                val mIntent = Intent(this, NewDashboardActivity::class.java)
                startActivity(mIntent)
                finish()
            }
        }

        if (item.itemId == R.id.nav_settings) {
            val mIntent = Intent(this, SettingsActivity::class.java)
            startActivity(mIntent)
        }

        // The logout dialog is built only when mContext is set. Its outcome is handled entirely by
        // LogoutConfirmListener and LogoutCancelListener.
        if (item.itemId == R.id.action_logout1) {
            if (mContext != null) {
                AlertDialog.Builder(mContext, R.style.AlertDialogCustom)
                    .setTitle(resources.getString(R.string.logout_title))
                    .setMessage(resources.getString(R.string.logout_message))
                    .setPositiveButton(
                        resources.getString(R.string.yes),
                        LogoutConfirmListener(this)
                    )
                    .setNegativeButton(
                        resources.getString(R.string.no),
                        LogoutCancelListener
                    )
                    .show()
            }
        }

        if (item.itemId == R.id.action_search) {
            mSearchView = item.actionView as SearchView
            mSearchView!!.queryHint = resources.getString(R.string.search)
            mSearchView?.setIconifiedByDefault(false)
            mSearchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {

                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    tv_no_record_found!!.visibility = View.GONE
                    return false
                }
            })

        }
        // This block matches the same id as the one above and runs after it. Its hint and query
        // listener are the ones left on the SearchView.
        if (item.itemId == R.id.action_search) {
            mSearchView = item.actionView as SearchView
            mSearchView!!.queryHint = resources.getString(R.string.search_vod_category)
            mSearchView?.setIconifiedByDefault(false)
            mSearchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {

                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    tv_no_record_found!!.visibility = View.GONE
                    // Shows the loaded categories whose name holds the text; none left shows
                    // tv_no_record_found.
                    if (categoryAdapter != null && mDisplayList != null) {
                        // Filters from mDisplayList every time, so deleting text restores every
                        // loaded category, and null text matches all of them. For example, "spo"
                        // keeps both "Sports" and "ESPORTS" because ignoreCase is true.
                        categoryAdapter!!.visibleCategories = mDisplayList!!.filter { it.categoryName!!.contains(newText ?: "", true) }
                        categoryAdapter!!.notifyDataSetChanged()
                        if (categoryAdapter!!.itemCount == 0) tv_no_record_found!!.visibility = View.VISIBLE
                    }
                    return false
                }
            })

        }
        // Shows a full-screen, focusable confirmation popup. Close dismisses it and the start
        // button hands off to ChannelRefreshClickListener. A NullPointerException while building
        // it is ignored silently; any other exception is logged and shown in a toast.
        if (item.itemId == R.id.menu_load_channels_vod1) {
            try {
                val confirmLayout = IptvUtils.inflateRefreshPopup(this)
                val refreshPopup = PopupWindow(mContext)
                refreshPopup.contentView = confirmLayout
                refreshPopup.width = WindowManager.LayoutParams.MATCH_PARENT
                refreshPopup.height = WindowManager.LayoutParams.MATCH_PARENT
                refreshPopup.isFocusable = true

                refreshPopup.showAtLocation(confirmLayout, Gravity.CENTER, 0, 0)

                val tv_deleteRecording =
                    confirmLayout.findViewById<TextView>(R.id.tv_delete_recording)
                val bt_startRecording = confirmLayout.findViewById<AppCompatButton>(R.id.bt_start_recording)
                val bt_cancel = confirmLayout.findViewById<AppCompatButton>(R.id.bt_close)
                val popouproundIV = confirmLayout.findViewById<AppCompatImageView>(R.id.popouproundIV)

                popouproundIV.setImageDrawable(resources.getDrawable(R.drawable.circle_rounded_refresh_tv))

                tv_deleteRecording.text = resources.getString(R.string.confirm_to_channel_refresh)
                bt_startRecording.onFocusChangeListener =
                    FocusStyleListener(bt_startRecording, this)
                bt_cancel.onFocusChangeListener = FocusStyleListener(bt_cancel, this)
                bt_cancel.setOnClickListener(PopupDismissListener(refreshPopup))
                bt_startRecording.setOnClickListener(ChannelRefreshClickListener(this))
            } catch (e: NullPointerException) {
            } catch (e: Exception) {
                Log.e("Player", e.toString())
                Toast.makeText(mContext, e.message, Toast.LENGTH_LONG).show()
            }

        }
        // Confirms an EPG refresh through EpgRefreshClickListener. The negative button reuses
        // LogoutCancelListener.
        if (item.itemId == R.id.menu_load_tv_guide1) {

            val alertDialogBuilder = AlertDialog.Builder(this)
            alertDialogBuilder.setTitle(mContext!!.resources.getString(R.string.confirm_to_refresh))
            alertDialogBuilder.setMessage(mContext!!.resources.getString(R.string.do_you_want_toproceed))
                .setIcon(R.drawable.questionmark)
            alertDialogBuilder.setPositiveButton(
                mContext!!.resources.getString(R.string.yes),
                EpgRefreshClickListener(this)
            )
            alertDialogBuilder.setNegativeButton(
                mContext!!.resources.getString(R.string.no),
                LogoutCancelListener
            )

            alertDialogBuilder.show()
        }

        // Opens the sort popup with only normal, A to Z and Z to A visible. Any exception while
        // building it is swallowed, so the menu item then does nothing.
        if (item.itemId == R.id.menu_sort) {

            tv_no_record_found!!.visibility = View.GONE

            try {
                val relativePopup = findViewById<RelativeLayout>(R.id.rl_password_prompt)
                val layoutInflater =
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Inflated without attaching, so sort_layout itself (with no parent) becomes the
                // popup's content.
                val sortLayout = layoutInflater.inflate(R.layout.sort_layout, relativePopup, false)

                popupSort = PopupWindow(this)

                popupSort!!.contentView = sortLayout
                popupSort!!.width = WindowManager.LayoutParams.MATCH_PARENT
                popupSort!!.height = WindowManager.LayoutParams.MATCH_PARENT
                popupSort!!.isFocusable = true

                popupSort!!.showAtLocation(sortLayout, Gravity.CENTER, 0, 0)
                val ok = sortLayout.findViewById<Button>(R.id.bt_save_password)
                val bt_cancel = sortLayout.findViewById<Button>(R.id.bt_close)
                val rg_radio = sortLayout.findViewById<RadioGroup>(R.id.rg_radio)

                val rb_normal = sortLayout.findViewById<RadioButton>(R.id.rb_normal)
                // Focus starts on the normal option so a D-pad user lands inside the popup.
                rb_normal.requestFocus()
                val rb_lastadded = sortLayout.findViewById<RadioButton>(R.id.rb_lastadded)
                val rb_atoz = sortLayout.findViewById<RadioButton>(R.id.rb_atoz)
                val rb_ztoa = sortLayout.findViewById<RadioButton>(R.id.rb_ztoa)
                rb_lastadded.visibility = View.GONE
                val rb_channel_asc = sortLayout.findViewById<RadioButton>(R.id.rb_channel_asc)
                val rb_channel_desc = sortLayout.findViewById<RadioButton>(R.id.rb_channel_desc)

                rb_channel_asc.visibility = View.GONE
                rb_channel_desc.visibility = View.GONE
                val sortPrefs =
                    getSharedPreferences("IPTVSort", Context.MODE_PRIVATE)
                // A missing key reads as "0". "2" checks A to Z, "3" checks Z to A, and any other
                // value, including "0", checks normal.
                val savedSort = sortPrefs.getString("Playlistcatsort", "0")

                if (savedSort == "2") {
                    rb_atoz.isChecked = true
                } else if (savedSort == "3") {
                    rb_ztoa.isChecked = true
                } else {
                    rb_normal.isChecked = true
                }

                bt_cancel.setOnClickListener(
                    PopupDismissListener(popupSort!!)
                )

                if (ok != null) {
                    ok.onFocusChangeListener = FocusStyleListener(ok, this)
                }
                bt_cancel.onFocusChangeListener = FocusStyleListener(bt_cancel, this)
                // Saving is left to SortSaveListener, which receives the radio group, the popup
                // layout and this activity.
                ok.setOnClickListener(
                    SortSaveListener(rg_radio, sortLayout, this,this)
                )
            } catch (e: Exception) {

            }
        }
        // Returns the superclass result even when a branch above handled the item.
        return super.onOptionsItemSelected(item)
    }


    /**
     * Window settings and fullscreen are reapplied on every resume. The adapter is told to redraw
     * in case its rows changed while the activity was in the background.
     */
    override fun onResume() {
        super.onResume()
        IptvUtils.applyWindowSettings(mContext)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        if (fl_frame != null) fl_frame!!.visibility = View.GONE
        
        if (categoryAdapter != null) categoryAdapter!!.notifyDataSetChanged()
        
        prefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
        val retrivedUsername = prefs.getString("username", "")
        val retrivedPassword = prefs.getString("password", "")
        // Missing keys read as "". Only when both username and password are empty does
        // LoginActivity start, and this activity stays open beneath it.
        if (retrivedUsername == "" && retrivedPassword == "") {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    /**
     * Adds to mCategoryGotMap each category whose id equals no hidden id, then returns
     * mCategoryGotMap itself. For example, ids 5, 7 and 9 with hidden ["7"] add 5 and 9. A null
     * hidden list adds nothing.
     */
    private fun getAllVisibleCategories(
        categories: ArrayList<CategoryItem>,
        hiddenCategories: ArrayList<String>?
    ): ArrayList<CategoryItem>? {
        
        for (item in categories) {
            if (hiddenCategories != null) {
                val isHidden = hiddenCategories.any { item.categoryId.equals(it) }
                
                if (!isHidden) mCategoryGotMap?.add(item)
            }
        }
        return mCategoryGotMap
    }

    /**
     * Runs on the worker thread. Every list is replaced first, so each load starts empty. It
     * returns true even when mContext is null, and false if any step throws, including a failed !!
     * or database call.
     */
    private fun loadCategories(): Boolean {
        return try {
            if (mContext != null) {
                mDBManager = LocalDatabase(mContext)
                hiddenVODCatInDB = ArrayList()
                mCategoryGotMap = ArrayList()
                searchMList = ArrayList()
                mDisplayList = ArrayList()
                updatedCategoryMap = ArrayList()
                mList = ArrayList()
                // Tables are ensured before any query below reads them.
                mDBManager!!.ensureTables(mDBManager!!.readableDatabase)
                var categoryItems = mDBManager!!.getCategoryItems()
                mUnCategoriesCount = mDBManager!!.countUncategorized(true)
                val allCategory = CategoryItem()
                val favouritesCategory = CategoryItem()
                val uncategorizedCat = CategoryItem()
                allCategory.categoryId = "0"
                allCategory.categoryName = resources.getString(R.string.all)
                favouritesCategory.categoryId = "-1"
                favouritesCategory.categoryName = resources.getString(R.string.favourites)
                // The uncategorized entry is appended last with id "". Later steps recognise it by
                // that empty id.
                if (mUnCategoriesCount != 0 && mUnCategoriesCount > 0) {
                    uncategorizedCat.categoryId = ""
                    uncategorizedCat.categoryName = resources.getString(R.string.uncategories)
                    categoryItems!!.add(categoryItems.size, uncategorizedCat)
                }
                // With parental control records, hidden categories are dropped. All and Favourites
                // go into mCategoryGotMap, which is the same object as searchMList, so they also
                // reach mDisplayList at positions 0 and 1. Without such records, they are inserted
                // directly into categoryItems.
                if (mDBManager!!.getParentalControlCount(ProfileUtils.getUserId(mContext)) > 0 && categoryItems != null) {
                    val hiddenCategories = getHiddenCategories()
                    searchMList = getAllVisibleCategories(categoryItems, hiddenCategories)

                    if (mCategoryGotMap != null) {
                        mCategoryGotMap?.add(0,allCategory)
                        mCategoryGotMap?.add(1, favouritesCategory)
                    }
                    if (searchMList != null) mDisplayList = searchMList
                }
                else {
                    
                    categoryItems!!.add(0, allCategory)
                    categoryItems.add(1, favouritesCategory)
                    mDisplayList = categoryItems
                }
                // Builds updatedCategoryMap with counts. Ids "0", "-1" and "" are always kept, and
                // other categories are kept only when their count is not zero. For example, [All,
                // Favourites, News→12, Kids→0, uncategorized with 5] becomes [All, Favourites,
                // News 12, uncategorized 5].
                if (mDisplayList != null && mDisplayList!!.size > 0) {
                    val len = mDisplayList!!.size
                    var c = 0
                    
                    for (i in 0 until len) {
                        // Checked on each iteration so a cancelled task stops issuing count
                        // queries partway through.
                        if (categoryLoadTask != null&&categoryLoadTask!!.isCancelled) {
                            break
                        }
                        var categoryId=mDisplayList!![i].categoryId
                        if(categoryId.equals("0")||categoryId.equals("-1")||categoryId.equals(""))
                         {
                            val categoryDTO = CategoryItem()
                            // The uncategorized entry reuses the count read earlier; All and
                            // Favourites are counted by their ids "0" and "-1".
                            val channelCount = if (categoryId.equals("")) {
                                mUnCategoriesCount
                            } else {
                                mDBManager!!.countItemsIn(categoryId!!)
                            }
                            categoryDTO.count = channelCount
                            categoryDTO.categoryName = mDisplayList!![i].categoryName
                            categoryDTO.categoryId = mDisplayList!![i].categoryId
                            // c always equals the current size, so add(c, …) appends in display
                            // order.
                            updatedCategoryMap!!.add(c, categoryDTO)
                            c++
                        }
                        else{
                            val count = mDBManager!!.countItemsIn(categoryId!!)
                            if (count != 0) {
                                val categoryDTO = CategoryItem()
                                categoryDTO.count = count
                                categoryDTO.categoryName = mDisplayList!![i].categoryName
                                categoryDTO.categoryId = mDisplayList!![i].categoryId
                                updatedCategoryMap!!.add(c, categoryDTO)
                                c++
                            }
                        }


                    }
                }
                // The counted list replaces mDisplayList only when it has entries. Otherwise
                // mDisplayList keeps its earlier contents.
                if (updatedCategoryMap != null && updatedCategoryMap!!.size > 0) mDisplayList =
                    updatedCategoryMap
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * iv_bt_up starts a fresh load task and replaces the reference held in categoryLoadTask.
     * tv_header_title opens the dashboard without finishing this activity.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_bt_up ->
                categoryLoadTask =
                    CategoryLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            
            R.id.tv_header_title -> {
                val intent = Intent(this, NewDashboardActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * An inner class, so it reads and writes the activity's fields directly. The background work
     * is only loadCategories, and the UI binding happens in onPostExecute on the main thread.
     */
    inner class CategoryLoadTask : AsyncTask<String, Any?, Boolean>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg strings: String): Boolean {
            return try {
                loadCategories()
            } catch (e: Exception) {
                false
            }

        }

        /**
         * Binds mDisplayList whether result is true or false, so a failed load can still show
         * whatever the list held. After cancel, AsyncTask calls onCancelled instead of this
         * method, so the grid is not bound.
         */
        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            
            if (mDisplayList != null) {
                

                categoryAdapter = CategoryAdapter(mDisplayList!!, mContext)
                // Large screens and all other sizes both get a three-column grid.
                val screenSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
                 if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    mLayoutManager = GridLayoutManager(mContext, 3)
                } else {
                    mLayoutManager =GridLayoutManager(mContext, 3)
                }
                recyclerView!!.layoutManager = mLayoutManager
                recyclerView!!.itemAnimator = DefaultItemAnimator()
                recyclerView!!.adapter = categoryAdapter
            }
            // The loader is hidden once binding is done, including when mDisplayList was null.
            if (progressBar != null) progressBar!!.visibility = View.GONE
        }
    }

    /**
     * The MENU key is routed straight to onKeyDown or onKeyUp depending on the action, without
     * normal dispatch. All other keys go through the default path.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        val action = event.action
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
     * Returning true makes the inflated menu_search items appear in the toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        return true
    }

    /**
     * Consumes the MENU key release so the framework does not act on it a second time.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * cancel(true) interrupts the worker thread and sets isCancelled. The loop in loadCategories
     * then stops, and onPostExecute no longer touches the destroyed views.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(categoryLoadTask!=null&& categoryLoadTask!!.status==AsyncTask.Status.RUNNING)categoryLoadTask!!.cancel(true)
    }

    
}
