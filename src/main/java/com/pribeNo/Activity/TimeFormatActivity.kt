/*
 * Settings screen where the user picks a 12- or 24-hour clock pattern, stored under key
 * "timeFormat" in the "timeFormat" preferences, while a background thread posts a
 * ClockTickUiAction to the UI thread once a second. onCreate chooses the ad path from the
 * "LAYOUT_TV_TYPE" flag. On the TV layout it sets both listeners and calls loadAdColonyAds at
 * once. Otherwise it loads two AdView banners, and each banner's failure sets only its own
 * listener before calling loadAdColonyAds. The clockThread field is started in onCreate, replaced
 * in onClick and interrupted in onDestroy. onResume sends the user to LoginActivity when the
 * stored username and password are both empty.
 */
package com.pribeNo.Activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.pribeNo.R
import com.pribeNo.view.activity.SettingsActivity

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import f.a.a.a
import f.a.a.b_2
import f.a.a.c_2
import f.a.a.d_2
import f.a.a.e_2
import f.a.a.f_2
import f.a.a.m_2
import app.common.support.util.AppUtils
import app.iptv.util.IptvUtils
import app.model.db.LocalDatabase
import app.iptv.ui.AdsInitCallback
import app.iptv.ui.ClockTickUiAction
import app.iptv.ui.ChannelRefreshClickListener
import app.iptv.ui.EpgRefreshClickListener
import app.iptv.ui.LogoutCancelListener
import app.iptv.ui.LogoutConfirmListener

class TimeFormatActivity : AppCompatActivity(), android.view.View.OnClickListener {
    /**
     * Each of these getters calls findViewById on every access instead of caching, so they resolve
     * only after setContentView in onCreate.
     */
    private val adgtimeformat: AdView get() = findViewById(R.id.adgtimeformat)
    private val adgtimeformat1: AdView get() = findViewById(R.id.adgtimeformat1)
    private val rb_12hr: RadioButton get() = findViewById(R.id.rb_12hr)
    private val rb_24hr: RadioButton get() = findViewById(R.id.rb_24hr)
    private val backBT: AppCompatButton get() = findViewById(R.id.backBT)
    private val saveBT: AppCompatButton get() = findViewById(R.id.saveBT)
    private val backIV: View get() = findViewById(R.id.backIV)
    private val settingtittleTV: TextView get() = findViewById(R.id.settingtittleTV)
    private val time: TextView get() = findViewById(R.id.time)
    private val date: TextView get() = findViewById(R.id.date)
    /**
     * Assigned in onCreate; being lateinit, reading it before then throws.
     */
    lateinit var context: Context;
    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }

    private var prefsEditor: SharedPreferences.Editor?=null
    /**
     * Points at the "timeFormat" file after onCreate and onClick, but onResume reassigns it to
     * "loginPrefs", which is why onClick fetches the "timeFormat" file again before saving.
     */
    private var timeFormatPrefs: SharedPreferences? = null
    /**
     * Both listeners are nullable because loadAdColonyAds requests a zone only for each listener
     * that is non-null at call time.
     */
    private var topAdListener: e_2? = null
    private var bottomAdListener: e_2? = null
    /**
     * Initialised on each loadAdColonyAds call, so it holds a fresh value per request.
     */
    private lateinit var adColonyOptions: b_2
    /**
     * Only ever set from getBoolean with a false default, so the !! in onCreate sees a non-null
     * value.
     */
    private var isTvLayout: Boolean?=false
    private var clockThread: Thread? = null

    /**
     * Routes the back press through the dispatcher so registered callbacks run first; with none
     * registered, the activity finishes.
     */
    override fun onBackPressed() {
       onBackPressedDispatcher.onBackPressed()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_format)
        context=this
        val tittle= findViewById<TextView>(R.id.settingtittleTV)
        tittle.text= resources.getString(R.string.time_format)
        // With no stored "LAYOUT_TV_TYPE" value the default false selects the banner path below.
        val prefs = this.getSharedPreferences("agile_sharedpref", Context.MODE_PRIVATE)
        isTvLayout = prefs.getBoolean("LAYOUT_TV_TYPE",false)

        if(isTvLayout!!){

            val adColonyAppOptions = f_2()

            a.e(this,adColonyAppOptions,"YOUR_ADCOLONY_APP_ID")
            a.e(this, adColonyAppOptions, "YOUR_ADCOLONY_APP_ID")
            // Set up listener for events
            topAdListener = object :e_2()  {

                override fun e(ad: d_2) {
                    @Suppress("DEPRECATION")
                    val ad_space = findViewById<LinearLayout>(R.id.adtimeformat)
                    ad_space?.addView(ad)
                }

                override fun f(zone: m_2) {
                }


               }

            bottomAdListener=   object :e_2()
            {

                override fun e(ad: d_2) {
                    @Suppress("DEPRECATION")
                    val ad_space = findViewById<LinearLayout>(R.id.adtimeformat1)
                    ad_space?.addView(ad)
                }

                override fun f(zone: m_2) {

                }
            }
            // Both listeners are set at this point, so this call requests both the top and the
            // bottom zone.
            loadAdColonyAds()
        } else{
            // The banner requests are sent before the failure listeners are attached further down.
            MobileAds.initialize(this, AdsInitCallback.listener)
            val topAdRequest = AdRequest.Builder().build()
            adgtimeformat.loadAd(topAdRequest)

            val bottomAdRequest = AdRequest.Builder().build()
            adgtimeformat1.loadAd(bottomAdRequest)

            val topAdMobListener = object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {

                    val adColonyAppOptions = f_2()

                    a.e(this@TimeFormatActivity,adColonyAppOptions,"YOUR_ADCOLONY_APP_ID")
                    // Only the top slot switches to AdColony here. The listener is cleared once
                    // requested, so a later bottom fallback does not request the top zone again.
                    topAdListener = TopAdColonyListener(this@TimeFormatActivity);
                    loadAdColonyAds();
                    topAdListener = null

                }}
            // Mirrors the top listener for the bottom banner and its adtimeformat1 layout.
            val bottomAdMobListener = object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {

                    val adColonyAppOptions = f_2()

                    a.e(this@TimeFormatActivity,adColonyAppOptions,"YOUR_ADCOLONY_APP_ID")
                    // Example: the top banner fails first, so only topAdListener is set and only
                    // the top zone is requested, then it is cleared. When the bottom banner fails
                    // later, only bottomAdListener is set, so only the bottom zone is requested.
                    bottomAdListener = BottomAdColonyListener(this@TimeFormatActivity);
                    loadAdColonyAds();
                    bottomAdListener = null

                } }
            adgtimeformat.setAdListener(topAdMobListener)
            adgtimeformat1.setAdListener(bottomAdMobListener)
        }
        // Gives the 24-hour button initial focus; focus moves again below to whichever button
        // matches the stored pattern.
        rb_24hr.requestFocus(); rb_24hr.requestFocusFromTouch()
        // Gives the back and save buttons the focus styling from IptvUtils, for remote or keyboard
        // navigation.
        if (backBT!=null)backBT.onFocusChangeListener =
            IptvUtils.FocusStyleListener(backBT, this)
        if (saveBT!=null)saveBT.onFocusChangeListener =
            IptvUtils.FocusStyleListener(saveBT, this)
        //FOR SHOWING FULL WINDOW CONTENT
        val window = window
        // Clear Flag For  Transparent Status Bars
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Lets the window draw the status bar background so the colour set on the next line shows.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        saveBT.setOnClickListener(this)
        backBT.setOnClickListener(this)
        backIV.setOnClickListener(this)
        // Also reapplied in onResume, so the screen stays fullscreen after returning from another
        // activity.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        context=this
        LocalDatabase(context)
        this.timeFormatPrefs = getSharedPreferences("timeFormat", MODE_PRIVATE)
        // A missing key yields "", which picks the 24-hour button. Example: "HH:mm:ss" gives
        // rb_24hr, and "hh:mm:ss a" or "hh:mm a" gives rb_12hr.
        val timeFormat = timeFormatPrefs?.getString("timeFormat", "")
        val selected_Id: Int
        // The save button stores "hh:mm:ss a" for the 12-hour format
        selected_Id = if (timeFormat == "hh:mm a" || timeFormat == "hh:mm:ss a") {
            R.id.rb_12hr
        } else {
            R.id.rb_24hr
        }
        // Checks and focuses the button that matches the stored pattern.
        val radioButton = findViewById<View>(selected_Id) as RadioButton
        radioButton.isChecked = true
        findViewById<View>(selected_Id).requestFocus()
        // The clock thread runs until it is replaced on save or onDestroy interrupts it.
        clockThread = Thread(ClockTickRunnable())
        clockThread?.start()
        settingtittleTV?.typeface = ResourcesCompat.getFont(this, R.font.redrose_bold)
        time?.typeface = ResourcesCompat.getFont(this, R.font.redrose_light)
        date?.typeface = ResourcesCompat.getFont(this, R.font.redrose_light)
        rb_24hr?.typeface = ResourcesCompat.getFont(this, R.font.redrose_medium)
        rb_12hr?.typeface = ResourcesCompat.getFont(this, R.font.redrose_medium)
    }

    /**
     * Callers set the listener they want requested before calling this and may clear it
     * afterwards, so each call requests only the zones whose listener is non-null at that moment.
     */
    fun loadAdColonyAds(){
        adColonyOptions = b_2()

        // A banner fallback may set only one of the listeners
        topAdListener?.let { a.g("YOUR_ADCOLONY_ZONE_ID_TOP", it, c_2.a, adColonyOptions) }
        bottomAdListener?.let { a.g("YOUR_ADCOLONY_ZONE_ID_BOTTOM", it, c_2.a, adColonyOptions) }

    }

    /**
     * Handles the save button, the back button and the back icon in three separate id checks; each
     * path ends by finishing the activity, unless the editor is null on save.
     */
    override fun onClick(view: android.view.View?) {
        val id = view?.id
        if (id != null) {
            when (id) {
                com.pribeNo.R.id.saveBT -> {
                    val radioGroup = findViewById<RadioGroup>(R.id.rg_radio)
                    // The pattern is chosen from the checked button in rg_radio, read fresh at
                    // click time.
                    val radioButton = findViewById<RadioButton>(radioGroup.checkedRadioButtonId)
                    this.timeFormatPrefs = getSharedPreferences("timeFormat", MODE_PRIVATE)

                    this.prefsEditor = timeFormatPrefs?.edit()
                    if (prefsEditor != null) {
                        // The choice compares the button's text with the normal_time string, not
                        // its id. Matching text stores "hh:mm:ss a" (12-hour), and any other text
                        // stores "HH:mm:ss" (24-hour).
                        if (radioButton.text.toString() == resources.getString(R.string.normal_time)) {
                            prefsEditor?.putString("timeFormat", "hh:mm:ss a")
                            // apply writes the change to disk asynchronously, but the in-memory
                            // preferences see the new value at once.
                            prefsEditor?.apply()
                        } else {
                            prefsEditor?.putString("timeFormat", "HH:mm:ss")
                            prefsEditor?.apply()
                        }
                        Toast.makeText(
                            this,
                            resources.getString(R.string.player_setting_save),
                            Toast.LENGTH_SHORT
                        ).show()
                        // This replaces the clock thread, so the display picks up the new
                        // pattern before the screen closes.
                        clockThread?.interrupt()
                        clockThread = Thread(ClockTickRunnable())
                        clockThread?.start()

                    } else {
                        Toast.makeText(
                            this,
                            resources.getString(R.string.player_setting_error),
                            Toast.LENGTH_SHORT
                        ).show()
                        // Returning here keeps the screen open when no editor was obtained.
                        return
                    }
                    // Closes the screen after a successful save; the restarted clock thread keeps
                    // ticking until onDestroy interrupts it.
                    finish()

                }
            }
        }
        if (id != null) {
            when (id) {
                // The back button and the back icon both just close this screen without saving.
                com.pribeNo.R.id.backBT -> {
                    finish()
                }
            }
        }
        if (id != null) {
            when (id) {
                com.pribeNo.R.id.backIV -> {
                    finish()
                }
            }
        }

    }
    /**
     * Loops on its own thread until interrupted, posting one ClockTickUiAction to the UI thread
     * and then sleeping 1000 ms on each pass.
     */
    inner class ClockTickRunnable : Runnable {
        override fun run() {
            while (!Thread.currentThread().isInterrupted) {
                try {
                    this@TimeFormatActivity.runOnUiThread(ClockTickUiAction(this@TimeFormatActivity))
                    Thread.sleep(1000)
                } catch (ex: InterruptedException) {
                    Thread.currentThread().interrupt()
                } catch (ex: Exception) {
                }
            }
        }
    }
    /**
     * Inflates the menu straight into the toolbar and returns true so the menu is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.inflateMenu(R.menu.menu_text_icon)
        var actionBarHeight=0
        val typedValue = TypedValue()
        if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        }

        var childcount=toolbar.childCount
        for (i in 0 until childcount) {
            // Centres the toolbar's action-menu child vertically; other children keep their
            // layout.
            if (toolbar.getChildAt(i) is ActionMenuView) {
                val params = toolbar.getChildAt(i).layoutParams as Toolbar.LayoutParams
                params.gravity = Gravity.CENTER_VERTICAL
            }
        }

        return true
    }


    // listener for menu buttons in app bar
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId
        // Each navigation branch starts the target screen and finishes this one, so it is not left
        // on the back stack.
        if (id == R.id.nav_home) {
            startActivity(Intent(this@TimeFormatActivity, NewDashboardActivity::class.java))
            finish()
        }

        if (id == R.id.nav_settings) {
            startActivity(Intent(this@TimeFormatActivity, SettingsActivity::class.java))
            finish()
        }
        // Asks for confirmation before logging out; LogoutConfirmListener handles yes and
        // LogoutCancelListener handles no.
        if (id == R.id.action_logout && context != null) {
            AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setTitle(resources.getString(R.string.logout_title))
                .setMessage(resources.getString(R.string.logout_message))
                .setPositiveButton(resources.getString(R.string.yes), LogoutConfirmListener(this))
                .setNegativeButton(resources.getString(R.string.no), LogoutCancelListener)
                .show()
        }
        // Asks for confirmation before a channel and VOD refresh, which
        // ChannelRefreshClickListener runs on yes.
        if (id == R.id.menu_load_channels_vod) {
            val alertDialog = AlertDialog.Builder((this))
            alertDialog.setTitle(context.resources.getString(R.string.confirm_to_refresh))
            alertDialog.setMessage(context.resources.getString(R.string.do_you_want_toproceed))
            alertDialog.setIcon(R.drawable.questionmark)
            alertDialog.setPositiveButton(
                AppUtils.getString(
                    context,
                    R.string.yes
                ), ChannelRefreshClickListener(this)
            )
            alertDialog.setNegativeButton(
                AppUtils.getString(
                    context,
                    R.string.no
                ), LogoutCancelListener
            )
            alertDialog.show()
        }
        // Same confirmation flow for the TV guide, handled by EpgRefreshClickListener on yes.
        if (id == R.id.menu_load_tv_guide) {
            val alertDialog = AlertDialog.Builder((this))
            alertDialog.setTitle(context.resources.getString(R.string.confirm_to_refresh))
            alertDialog.setMessage(context.resources.getString(R.string.do_you_want_toproceed))
            alertDialog.setIcon(R.drawable.questionmark)
            alertDialog.setPositiveButton(
                AppUtils.getString(
                    context,
                    R.string.yes
                ), EpgRefreshClickListener(this)
            )
            alertDialog.setNegativeButton(
                AppUtils.getString(
                    context,
                    R.string.no
                ), LogoutCancelListener
            )
            alertDialog.show()
        }

        // Returns the superclass result even when a branch above handled the item.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Reapplies window settings and fullscreen each time the screen comes back to the
        // foreground.
        IptvUtils.applyWindowSettings(this)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        timeFormatPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
        val username = timeFormatPrefs?.getString("username", "")
        val password = timeFormatPrefs?.getString("password", "")
        // Missing keys default to "", so with no stored login at all the user is sent to
        // LoginActivity; this activity is not finished here.
        if (username == "" && password == "") {
            val loginIntent = Intent(this, LoginActivity::class.java)
            startActivity(loginIntent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the clock loop: the interrupt wakes the sleep and the restored flag ends the while
        // loop.
        clockThread?.interrupt()
    }
}
