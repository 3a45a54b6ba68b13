/*
 * Lets the user choose which player handles each kind of content and keeps those choices in the
 * "MyPrefPlayer" preferences. Each onResume rebuilds the player list, with the built-in entry at
 * position 0 and the database's players after it. buildPlayerRadioGroups then turns that list into
 * four radio groups and two spinners, restoring the saved positions before attaching the listener
 * classes. savePlayerSelection turns a chosen position into a display name and package through the
 * list and map that buildPlayerRadioGroups hands to those listeners. A background ticker posts a
 * clock action to the UI thread each second until onDestroy interrupts it, and a popup passes the
 * reset confirmation to ResetConfirmListener.
 */
package com.pribeNo.Activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.transition.Explode
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt

import com.pribeNo.R

import app.iptv.ui.AppContext
import app.iptv.ui.CatchupSelectionListener
import app.iptv.ui.ClockTickUiAction
import app.adapter.PopupDismissListener
import app.iptv.ui.EpgPlayerSelectedListener
import app.iptv.ui.LiveSelectionListener
import app.iptv.ui.MoviesSelectionListener
import app.iptv.ui.RecordingsPlayerSelectedListener
import app.iptv.ui.ResetConfirmListener
import app.iptv.ui.SeriesSelectionListener
import app.model.TextState
import app.iptv.util.IptvUtils
import app.iptv.db.AppDatabaseHelper
import app.model.db.LocalDatabase
import app.model.db.ProfileUtils
import app.common.support.util.AppUtils
import app.text.StringUtils

import soup.neumorphism.NeumorphButton

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Player selection screen: the user picks which player to use for live, movies,
 * series and catchup (radio groups) and for EPG and recordings (spinners).
 *
 * Radio group selections are saved to the "MyPrefPlayer" SharedPreferences.
 */
class PlayerSettingsActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Rebuilt on every onResume: index 0 is always the built-in entry, followed by the players the
     * database returns. A position in this list is also a radio button id and a spinner position.
     */
    var externalPlayers: ArrayList<TextState> = java.util.ArrayList<TextState>()
    var selectedCategory = "live"
    /**
     * Holds the database's list as last read; onResume inserts all of it into externalPlayers
     * after the built-in entry.
     */
    var externalPlayersCopy: ArrayList<TextState> = java.util.ArrayList<TextState>()
    /**
     * These four are looked up once in onCreate, and buildPlayerRadioGroups fills them on each
     * resume; the null-safe calls there skip any of them the layout lacks.
     */
    var epgSpinner: Spinner? = null
    var recordingsSpinner: Spinner? = null
    var catchupLayout: LinearLayout? = null
    var seriesLayout: LinearLayout? = null
    /**
     * Set to this in onCreate and again in onResume. savePlayerSelection returns early, and
     * showResetDialog fails, while it is null.
     */
    var context: Context? = null

    /**
     * Created anew on each onResume and read right after for the external player list.
     */
    var playerManager: AppDatabaseHelper? = null
    var clockThread: Thread? = null
    /**
     * Keyed by resource id. Only views that were found are stored, so a missing id is looked up
     * again on each call.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * The return inside getOrPut leaves cachedView with null before anything is stored. A view
     * that is not found is therefore never cached as absent, and later calls retry the lookup
     * through the appcompat delegate.
     */
    fun cachedView(id: Int): View? {
        return viewCache.getOrPut(id) { delegate.findViewById<View?>(id) ?: return null }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_selection)
        epgSpinner = findViewById<Spinner?>(R.id.sp_epg)
        recordingsSpinner = findViewById<Spinner?>(R.id.sp_recordings)
        catchupLayout = findViewById<LinearLayout?>(R.id.ll_radio_catchup)
        seriesLayout = findViewById<LinearLayout?>(R.id.ll_radio_series)
        context = this
        (cachedView(R.id.settingtittleTV) as TextView?)!!.text = resources.getString(R.string.player_selection)
        // The back and reset buttons get IptvUtils focus styling, and the back button then takes
        // the initial focus both for keys and for touch.
        cachedView(R.id.backBT)?.onFocusChangeListener =
            IptvUtils.FocusStyleListener(cachedView(R.id.backBT) as AppCompatButton, this)
        (cachedView(R.id.btn_reset_player_selection) as AppCompatButton?)!!.onFocusChangeListener =
            IptvUtils.FocusStyleListener(cachedView(R.id.btn_reset_player_selection) as AppCompatButton?, this)
        (cachedView(R.id.backBT) as AppCompatButton?)!!.requestFocus()
        (cachedView(R.id.backBT) as AppCompatButton?)!!.requestFocusFromTouch()
        val window = this.getWindow()
        // Translucent status must be cleared and system-bar backgrounds drawn for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        (cachedView(R.id.ll_add_player) as LinearLayout?)!!.setOnClickListener(this)
        (cachedView(R.id.tv_add_player) as TextView?)!!.setOnClickListener(this)
        (cachedView(R.id.iv_add_player) as ImageView?)!!.setOnClickListener(this)
        (cachedView(R.id.tv_reset_player) as TextView?)!!.setOnClickListener(this)
        (cachedView(R.id.ll_reset_player) as LinearLayout?)!!.setOnClickListener(this)
        (cachedView(R.id.iv_reset_player) as ImageView?)!!.setOnClickListener(this)
        (cachedView(R.id.backBT) as AppCompatButton?)!!.setOnClickListener(this)
        (cachedView(R.id.backIV) as ImageView).setOnClickListener(this)
        (cachedView(R.id.btn_reset_player_selection) as AppCompatButton?)!!.setOnClickListener(this)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        this.delegate.setSupportActionBar(toolbar)
        // Fullscreen is set here and again in each onResume.
        this.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // A new ticker thread starts on every onCreate and keeps posting to this activity until
        // onDestroy interrupts it.
        clockThread = Thread(ClockTicker())
        clockThread?.start()

        (cachedView(R.id.settingtittleTV) as TextView?)?.let {
            // Fonts are applied only to views that were found; a missing id skips its call through
            // let.
            AppUtils.applyFont(context, context, R.font.redrose_bold, it)
        }

        (cachedView(R.id.livetv) as TextView?)?.let {
            AppUtils.applyFont(context, context, R.font.redrose_medium, it)
        }
        (cachedView(R.id.tv_add_player) as TextView?)?.let {
            AppUtils.applyFont(context, context, R.font.redrose_medium, it)
        }
        (cachedView(R.id.movietv) as TextView?)?.let {
            AppUtils.applyFont(context, context, R.font.redrose_medium, it)
        }
        (cachedView(R.id.seriestv) as TextView?)?.let {
            AppUtils.applyFont(context, context, R.font.redrose_medium, it)
        }
        (cachedView(R.id.catchuptv) as TextView?)?.let {
            AppUtils.applyFont(context, context, R.font.redrose_medium, it)
        }
        (cachedView(R.id.time) as TextView?)?.let {
            AppUtils.applyFont(context, context, R.font.redrose_light, it)
        }
        (cachedView(R.id.date) as TextView?)?.let {
            AppUtils.applyFont(context, context, R.font.redrose_light, it)
        }
        (cachedView(R.id.selectmediaheadTV) as TextView?)?.let {
            AppUtils.applyFont(context, context, R.font.redrose_bold, it)
        }
    }

    override fun onResume() {
        super.onResume()
        // The list is cleared first because each resume appends to it again; without this, entries
        // would repeat every time the screen returns.
        this.externalPlayers.clear()
        this.context = this
        // The shared database handle in AppContext is replaced on every resume.
        AppContext.database = LocalDatabase(context)

        if (context != null) {
            playerManager = AppDatabaseHelper(this)

            // The built-in player is always the first entry
            val player = TextState()
            player.appName = "Built-in Player"
            // The package "default" is what savePlayerSelection stores when the built-in button is
            // chosen, since the map links "Built-in Player" to it.
            player.packageName = "default"
            this.externalPlayers.add(player)

            // A null result from getExternalPlayers throws here. addAll at index 1 places the
            // database entries after the built-in player, e.g. [Built-in Player] plus [A, B] gives
            // [Built-in Player, A, B].
            externalPlayersCopy = playerManager!!.getExternalPlayers()!!
            externalPlayers.addAll(1, externalPlayersCopy)
        }

        AppContext.preferences =
            getSharedPreferences("selectedPlayer", Context.MODE_PRIVATE)
        AppContext.preferences?.getString("selectedPlayer", "")

        // The views are built only after the list is complete, so buttons and spinner entries line
        // up with its positions.
        buildPlayerRadioGroups()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            IptvUtils.applyWindowSettings(this.context)
        }

        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // After this assignment AppContext.preferences points at "loginPrefs", not
        // "selectedPlayer", for any other code that reads it.
        AppContext.preferences =
            getSharedPreferences("loginPrefs", MODE_PRIVATE)
        val username = AppContext.preferences?.getString("username", "")
        val password = AppContext.preferences?.getString("password", "")


        // The login screen starts only when both stored values are empty, which includes missing
        // keys since they default to "". This activity is not finished here, so it stays beneath
        // the login screen.
        if (username == "" && password == "") {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Interrupting ends ClockTicker's loop, so no ticks are posted after the activity is
        // destroyed.
        clockThread?.interrupt()
    }

    /**
     * Six views map to two actions: the three add-player views act as one target, and the three
     * reset views plus the reset button all open the same dialog.
     */
    override fun onClick(v: View?) {
        val intent: Intent?
        when (v?.id) {
            // Anything the started activity changes in the player list is picked up when this
            // screen's onResume runs again.
            R.id.ll_add_player, R.id.tv_add_player, R.id.iv_add_player -> {
                intent = Intent(this, PlayExternalPlayerActivity::class.java)
                startActivity(intent)
            }

            R.id.tv_reset_player, R.id.ll_reset_player, R.id.iv_reset_player -> showResetDialog()
            // Both back controls go through the back dispatcher, so any registered back callbacks
            // still apply.
            R.id.backBT -> onBackPressedDispatcher.onBackPressed()
            R.id.btn_reset_player_selection -> showResetDialog()
            R.id.backIV -> onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Each section empties its container first, so calling this on every resume replaces the old
     * controls instead of stacking new ones.
     */
    fun buildPlayerRadioGroups() {
        // Both collections are keyed by the app name. The map keeps the package name per app name
        // in insertion order, and a repeated name keeps only the last package while the list keeps
        // both entries.
        val seletecPlayerList: MutableList<String?> = java.util.ArrayList<String?>()
        val selectedPlayeR: LinkedHashMap<String?, String?> = java.util.LinkedHashMap<String?, String?>()
        for (textState in this.externalPlayers) {
            seletecPlayerList.add(textState.appName)
            selectedPlayeR.put(textState.appName, textState.packageName)
        }

        val externalPlayers = this.externalPlayers
        val llRadio = cachedView(R.id.ll_radio) as LinearLayout?
        llRadio?.removeAllViews()
        // One slot per player. The loop fills every slot before any is read, so the unwrapping
        // below always finds a button.
        val liveButtons = arrayOfNulls<RadioButton>(externalPlayers.size)
        val liveGroup = RadioGroup(this)
        val liveParams = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT)
        liveParams.setMargins(10, 0, 10, 0)
        liveGroup.orientation = LinearLayout.HORIZONTAL

        for (i in externalPlayers.indices) {
            liveButtons[i] = RadioButton(this)
            liveButtons[i]!!.setText(" " + externalPlayers.get(i).appName)
            // The button id is the list position, so savePlayerSelection can turn a button back
            // into seletecPlayerList[id]. For example, id 2 in [Built-in Player, A, B] is "B", and
            // B's package comes from the map.
            liveButtons[i]!!.id = i
            liveButtons[i]!!.layoutParams = liveParams
            liveButtons[i]!!.setPadding(10, 0, 10, 0)
            liveButtons[i]!!.background = resources.getDrawable(R.drawable.selector_setting_focus)
            liveGroup.addView(liveButtons[i])

            // ColorStateList uses the first spec that matches, so the unchecked spec comes first.
            // Unchecked buttons get white and checked ones get the second color.
            val states =
                arrayOf<IntArray?>(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))

            val colors = intArrayOf(
                "#ffffff".toColorInt()
                ,  // unchecked color
                "#1debb7".toColorInt()
            )

            val colorStateList = ColorStateList(states, colors)

            liveButtons[i]!!.buttonTintList = colorStateList
            liveButtons[i]!!.setTextColor(resources.getColor(R.color.white))

            // Tags tell the groups apart: live buttons carry 40+i and movie buttons 30+i.
            liveButtons[i]!!.tag = 40 + i
        }
        // The stored index is used only while it is below the button count. If the list shrank,
        // e.g. a saved 3 with only [Built-in Player, A], the built-in button at 0 is checked
        // instead.
        val savedLiveButton = liveButtons[this.getSharedPreferences("MyPrefPlayer", MODE_PRIVATE)
            .getInt("playeradiochecked", 0).let { if (it < liveButtons.size) it else 0 }]
        // The saved button is checked before the listener is attached, so restoring it does not
        // reach the listener.
        savedLiveButton!!.isChecked = true
        (cachedView(R.id.ll_radio) as LinearLayout?)?.addView(liveGroup)
        // The listener gets the same button array, map and list that were used to build this
        // group.
        liveGroup.setOnCheckedChangeListener(
            LiveSelectionListener(
                this, liveButtons, selectedPlayeR, seletecPlayerList
            )
        )

        val llRadioMovies = cachedView(R.id.ll_radio_movies) as LinearLayout?
        llRadioMovies?.removeAllViews()
        val movieButtons = arrayOfNulls<RadioButton>(externalPlayers.size)
        val movieGroup = RadioGroup(this)


        val movieParams = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT)
        movieParams.setMargins(10, 0, 10, 0)
        movieGroup.orientation = LinearLayout.HORIZONTAL
        for (i in externalPlayers.indices) {
            movieButtons[i] = RadioButton(this)
            movieButtons[i]!!.setText(" " + externalPlayers.get(i).appName)
            movieButtons[i]!!.id = i
            movieButtons[i]!!.layoutParams = movieParams
            movieButtons[i]!!.setPadding(10, 0, 10, 0)
            movieButtons[i]!!.background = resources.getDrawable(R.drawable.selector_setting_focus)
            movieGroup.addView(movieButtons[i])

            val states =
                arrayOf<IntArray?>(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))

            val colors = intArrayOf(
                "#ffffff".toColorInt()
                ,  // unchecked color
                "#1debb7".toColorInt()
            )

            val colorStateList = ColorStateList(states, colors)

            movieButtons[i]!!.buttonTintList = colorStateList
            movieButtons[i]!!.setTextColor(resources.getColor(R.color.white))

            movieButtons[i]!!.tag = 30 + i

        }
        val savedMovieButton = movieButtons[this.getSharedPreferences("MyPrefPlayer", MODE_PRIVATE)
            .getInt("moviesradiochecked", 0).let { if (it < movieButtons.size) it else 0 }]
        savedMovieButton!!.isChecked = true
        (cachedView(R.id.ll_radio_movies) as LinearLayout?)?.addView(movieGroup)
        movieGroup.setOnCheckedChangeListener(
            MoviesSelectionListener(
                this, movieButtons, selectedPlayeR, seletecPlayerList
            )
        )

        // Series and catchup use the containers found in onCreate rather than cachedView;
        // otherwise each section matches the live group.
        val llRadioSeries = this.seriesLayout
        llRadioSeries?.removeAllViews()
        val seriesButtons = arrayOfNulls<RadioButton>(externalPlayers.size)
        val seriesGroup = RadioGroup(this)
        val seriesParams = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT)
        seriesParams.setMargins(10, 0, 10, 0)
        seriesGroup.orientation = LinearLayout.HORIZONTAL
        for (i in externalPlayers.indices) {
            seriesButtons[i] = RadioButton(this)
            val appName = externalPlayers.get(i).appName
            seriesButtons[i]!!.setText(" " + appName)
            seriesButtons[i]!!.id = i
            seriesButtons[i]!!.layoutParams = seriesParams
            seriesButtons[i]!!.setPadding(10, 0, 10, 0)
            seriesButtons[i]!!.background = resources.getDrawable(R.drawable.selector_setting_focus)
            seriesGroup.addView(seriesButtons[i])

            val states =
                arrayOf<IntArray?>(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))

            val colors = intArrayOf(
                "#ffffff".toColorInt()
                ,  // unchecked color
                "#1debb7".toColorInt()
            )

            val colorStateList = ColorStateList(states, colors)

            seriesButtons[i]!!.buttonTintList = colorStateList
            seriesButtons[i]!!.setTextColor(resources.getColor(R.color.white))

            // Series buttons carry 20+i, the same range the catchup buttons use below.
            seriesButtons[i]!!.tag = 20 + i

            // Only the series and catchup buttons get FocusScaleListener.
            seriesButtons[i]!!.setOnFocusChangeListener(PlayerSettingsActivity.FocusScaleListener(seriesButtons[i] as View))

        }
        val savedSeriesButton = seriesButtons[this.getSharedPreferences("MyPrefPlayer", MODE_PRIVATE)
            .getInt("seriesradiochecked", 0).let { if (it < seriesButtons.size) it else 0 }]
        savedSeriesButton!!.isChecked = true
        this.seriesLayout?.addView(seriesGroup)
        seriesGroup.setOnCheckedChangeListener(
            SeriesSelectionListener(
                this, seriesButtons, selectedPlayeR, seletecPlayerList
            )
        )

        val llRadioCatchup = this.catchupLayout
        llRadioCatchup?.removeAllViews()
        val catchupButtons = arrayOfNulls<RadioButton>(externalPlayers.size)
        val catchupGroup = RadioGroup(this)
        val catchupParams = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT)
        catchupParams.setMargins(10, 0, 10, 0)
        catchupGroup.orientation = LinearLayout.HORIZONTAL
        for (i in externalPlayers.indices) {
            catchupButtons[i] = RadioButton(this)
            catchupButtons[i]!!.setText(" " + externalPlayers.get(i).appName)
            catchupButtons[i]!!.id = i
            catchupButtons[i]!!.layoutParams = catchupParams
            catchupButtons[i]!!.setPadding(10, 0, 10, 0)
            catchupButtons[i]!!.background = resources.getDrawable(R.drawable.selector_setting_focus)
            catchupGroup.addView(catchupButtons[i])

            val states =
                arrayOf<IntArray?>(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))

            val colors = intArrayOf(
                "#ffffff".toColorInt()
                ,  // unchecked color
                "#1debb7".toColorInt()
            )

            val colorStateList = ColorStateList(states, colors)

            catchupButtons[i]!!.buttonTintList = colorStateList
            catchupButtons[i]!!.setTextColor(resources.getColor(R.color.white))

            catchupButtons[i]!!.tag = 20 + i

            catchupButtons[i]!!.setOnFocusChangeListener(PlayerSettingsActivity.FocusScaleListener(catchupButtons[i] as View))

        }
        val savedCatchupButton = catchupButtons[this.getSharedPreferences("MyPrefPlayer", MODE_PRIVATE)
            .getInt("catchupchecked", 0).let { if (it < catchupButtons.size) it else 0 }]
        // As with the other groups, a saved index outside the button range falls back to the
        // built-in player at 0.
        savedCatchupButton!!.isChecked = true
        this.catchupLayout?.addView(catchupGroup)
        catchupGroup.setOnCheckedChangeListener(
            CatchupSelectionListener(
                this, catchupButtons, selectedPlayeR, seletecPlayerList
            )
        )

        // Both spinners use seletecPlayerList as their data, so a spinner position equals a list
        // position, and the built-in player is item 0.
        val recordingsAdapter = ArrayAdapter<String?>(this, android.R.layout.simple_list_item_1, seletecPlayerList)
        recordingsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        this.recordingsSpinner?.adapter = recordingsAdapter
        // The saved name is resolved with indexOfPlayer, so an unknown or empty name selects the
        // built-in player.
        this.recordingsSpinner?.setSelection(indexOfPlayer(seletecPlayerList, getSharedPreferences("MyPrefPlayer", MODE_PRIVATE).getString("RecordingPkgName", ""), getSharedPreferences("MyPrefPlayer", MODE_PRIVATE).getString("RecordingAppName", "")))
        this.recordingsSpinner?.onItemSelectedListener = RecordingsPlayerSelectedListener(
            this, selectedPlayeR, seletecPlayerList
        )


        val epgAdapter = ArrayAdapter<String?>(this, android.R.layout.simple_list_item_1, seletecPlayerList)
        epgAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        this.epgSpinner?.adapter = epgAdapter
        this.epgSpinner?.setSelection(indexOfPlayer(seletecPlayerList, getSharedPreferences("MyPrefPlayer", MODE_PRIVATE).getString("EPGPkgName", ""), getSharedPreferences("MyPrefPlayer", MODE_PRIVATE).getString("EPGAppName", "")))
        this.epgSpinner?.onItemSelectedListener =
            EpgPlayerSelectedListener(this, selectedPlayeR, seletecPlayerList)


        // When StringUtils.contains reports "m3u" in the playlist type, the catchup row is hidden;
        // any other result shows it.
        val playlistType = ProfileUtils.getPlaylistType(context)
        if (StringUtils.contains(playlistType, "m3u", false, 2)) {

            (cachedView(R.id.ll_catchup_player) as LinearLayout?)!!.visibility =
                View.GONE
        } else {
            (cachedView(R.id.ll_catchup_player) as LinearLayout?)!!.visibility =
                View.VISIBLE

        }


    }

    /**
     * Saves the player at index i for one category. The "...PkgName" key gets the package and the
     * "...AppName" key gets the display name, and the "...checked" index is what
     * buildPlayerRadioGroups reads back on the next resume. An optionselected other than live,
     * movies, series or catchup saves nothing.
     */
    fun savePlayerSelection(
        rb: Array<RadioButton?>,
        i: Int,
        selectedPlayeR: LinkedHashMap<String?, String?>,
        seletecPlayerList: MutableList<String?>,
        optionselected: String
    ) {
        // The button is checked again before saving. The stored index i is what
        // buildPlayerRadioGroups later bounds-checks and restores.
        rb[i]!!.isChecked = true
        // rb[i].id is the list position, so this finds the display name at that position and then
        // its package. For example, position 1 in [Built-in Player, A] gives "A" and A's package.
        // A name that is absent from the map saves nothing.
        if (selectedPlayeR.containsKey(seletecPlayerList[rb[i]!!.id])) {
            val playerPackage = selectedPlayeR[seletecPlayerList[rb[i]!!.id]]


            // This returns the first name in insertion order whose package matches, so if two
            // players share a package, the earlier name is saved.
            val playerName = findKeyByValue(selectedPlayeR, playerPackage)

            // A null or empty package, or no matching name, leaves every stored preference
            // unchanged.
            if (playerPackage.isNullOrEmpty() || context == null || playerName.isNullOrEmpty()) {
                return
            }

            if (StringUtils.equals(
                    optionselected, "live", true
                )
            ) {
                // Each branch writes its three keys through one editor. apply updates the
                // in-memory preferences at once and writes to disk in the background, so the
                // package, name and index change together.
                val editor = getSharedPreferences("MyPrefPlayer", MODE_PRIVATE).edit()
                editor.putString("LivePkgName", playerPackage)
                editor.putString("LiveAppName", playerName)
                editor.putInt("playeradiochecked", i)
                editor.apply()
            } else if (StringUtils.equals(
                    optionselected, "movies", true
                )
            ) {
                val editor = getSharedPreferences("MyPrefPlayer", MODE_PRIVATE).edit()
                editor.putString("VODPkgName", playerPackage)
                editor.putString("VODAppName", playerName)
                editor.putInt("moviesradiochecked", i)
                editor.apply()
            } else if (StringUtils.equals(
                    optionselected, "series", true
                )
            ) {
                val editor = getSharedPreferences("MyPrefPlayer", MODE_PRIVATE).edit()
                editor.putString("SeriesPkgName", playerPackage)
                editor.putString("SeriesAppName", playerName)
                editor.putInt("seriesradiochecked", i)
                editor.apply()
            } else if (StringUtils.equals(
                    optionselected, "catchup", true
                )
            ) {
                val editor = getSharedPreferences("MyPrefPlayer", MODE_PRIVATE).edit()
                editor.putString("CatchUpPkgName", playerPackage)
                editor.putString("CatchUpAppName", playerName)
                editor.putInt("catchupchecked", i)
                editor.apply()
            }
        }
    }

    /**
     * Matches on the app name only and returns its position in the list. If there is no match it
     * returns 0, the built-in player. For example, with [Built-in Player, A, B] and appName "B"
     * it returns 2, and with "C" it returns 0.
     */
    fun indexOfPlayer(
        seletecPlayerList: MutableList<String?>,
        pkgName: String?,
        appName: String?
    ): Int {
        var index = 0
        for (name in seletecPlayerList) {
            if (name == appName) {
                return index
            }
            index++
        }

        return 0
    }

    /**
     * Scans entries in the map's iteration order, which is insertion order for a LinkedHashMap. It
     * returns the first key whose value equals valueToFind by ==, or null when none does. A null
     * valueToFind matches the first null value.
     */
    fun <T, E> findKeyByValue(map: MutableMap<T?, E?>, valueToFind: E?): T? {
        for (entry in map.entries) {
            val currentKey = entry.key
            val currentValue = entry.value

            if ((valueToFind == currentValue)) {
                return currentKey
            }
        }
        return null
    }

    /**
     * Shows a full-screen, focusable confirmation popup. The close button dismisses it through
     * PopupDismissListener, and the confirm button goes to ResetConfirmListener. Any exception
     * while building the popup is logged under the tag "bxnzch", and the method returns without
     * rethrowing.
     */
    fun showResetDialog() {
        try {
            val inflater = context!!.getSystemService(
                LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            // The layout comes from IptvUtils.inflateDeleteRecordingPopup; its message text is
            // replaced below with the reset question.
            val customView: View = IptvUtils.inflateDeleteRecordingPopup(this)

            val popupWindow = PopupWindow(context)
            val transition = Explode()
            // Enter and exit transitions need API 23, so older devices show the popup without the
            // explode animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                popupWindow.enterTransition = transition
                popupWindow.exitTransition = transition
            }
            popupWindow.contentView = customView
            popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Being focusable lets the popup take key input from the screen behind it.
            popupWindow.isFocusable = true
            popupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0)
            val tv_delete_recording = customView.findViewById<TextView>(R.id.tv_delete_recording)

            tv_delete_recording.setText(resources.getString(R.string.are_you_sure_you_want_reset_player))
            val bt_start_recording = customView.findViewById<NeumorphButton?>(R.id.bt_start_recording)
            val bt_close = customView.findViewById<NeumorphButton?>(R.id.bt_close)

            bt_start_recording?.setShadowColorLight(
                resources.getColor(R.color.design_dark_default_color_shadow_light)
            )
            bt_start_recording?.setShadowColorDark(
                resources.getColor(R.color.design_dark_default_color_shadow_dark)
            )
            bt_close?.setShadowColorLight(
                resources.getColor(R.color.design_dark_default_color_shadow_light)
            )
            bt_close?.setShadowColorDark(
                resources.getColor(R.color.design_dark_default_color_shadow_dark)
            )

            bt_start_recording?.onFocusChangeListener =
                IptvUtils.FocusBackgroundListener(bt_start_recording, this)
            bt_close?.onFocusChangeListener =
                IptvUtils.FocusBackgroundListener(bt_close, this)

            // Both buttons are unwrapped here. If either is missing, the NullPointerException
            // lands in the first catch and is only logged.
            bt_close!!.setOnClickListener(PopupDismissListener(popupWindow))
            bt_start_recording!!.setOnClickListener(
                ResetConfirmListener(
                    this,
                    popupWindow
                )
            )
        } catch (e: NullPointerException) {
            val exception_string = e.toString()
            Log.e("bxnzch", exception_string)
        } catch (e: Exception) {
            val exception_string = e.toString()
            Log.e("bxnzch", exception_string)
        }
    }

    // Posts a tick action to the UI thread once per second
    inner class ClockTicker : Runnable {
        /**
         * Thread.sleep clears the interrupt flag when it throws, so the catch sets it again to
         * make the loop condition false. Any other exception is swallowed and the loop keeps
         * running.
         */
        override fun run() {
            while (!Thread.currentThread().isInterrupted) {
                try {
                    // Each tick is queued on the UI thread, where views may be updated. The action
                    // is given a reference to this activity.
                    runOnUiThread(ClockTickUiAction(this@PlayerSettingsActivity))
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                } catch (e: Exception) {
                }
            }
        }
    }


    var lastX = 0
    var lastY = 0

    /**
     * On gaining focus it only logs the target's tag. On losing focus it animates scaleX and
     * scaleY back to 1.0, with a duration argument of 150 passed to AppUtils.animateProperty.
     */
    class FocusScaleListener(val targetView: View) :
        View.OnFocusChangeListener {
        @SuppressLint("ResourceType")
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus == true) {
                Log.e("id is", "" + targetView.tag)

            } else if (hasFocus == false) {
                // hasFocus is false in this branch, so the factor evaluates to 1.0f.
                val scalinggFactor = if (hasFocus) 1.09f else 1.0f

                AppUtils.animateProperty(
                    targetView,
                    "scaleX",
                    floatArrayOf(scalinggFactor),
                    150
                )
                AppUtils.animateProperty(
                    targetView,
                    "scaleY",
                    floatArrayOf(scalinggFactor),
                    150
                )
            }
        }
    }


    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
