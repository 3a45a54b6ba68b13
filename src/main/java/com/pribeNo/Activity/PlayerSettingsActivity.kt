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
    var externalPlayers: ArrayList<TextState> = java.util.ArrayList<TextState>()
    var selectedCategory = "live"
    var externalPlayersCopy: ArrayList<TextState> = java.util.ArrayList<TextState>()
    var epgSpinner: Spinner? = null
    var recordingsSpinner: Spinner? = null
    var catchupLayout: LinearLayout? = null
    var seriesLayout: LinearLayout? = null
    var context: Context? = null

    var playerManager: AppDatabaseHelper? = null
    var clockThread: Thread? = null
    val viewCache = mutableMapOf<Int, View>()

    fun cachedView(id: Int): View? {
        // A failed lookup returns null before getOrPut stores anything, so only views that were
        // found are cached and a missing id is searched again on every call.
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
        cachedView(R.id.backBT)?.onFocusChangeListener =
            IptvUtils.FocusStyleListener(cachedView(R.id.backBT) as AppCompatButton, this)
        (cachedView(R.id.btn_reset_player_selection) as AppCompatButton?)!!.onFocusChangeListener =
            IptvUtils.FocusStyleListener(cachedView(R.id.btn_reset_player_selection) as AppCompatButton?, this)
        (cachedView(R.id.backBT) as AppCompatButton?)!!.requestFocus()
        (cachedView(R.id.backBT) as AppCompatButton?)!!.requestFocusFromTouch()
        val w = this.getWindow()
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        w.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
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
        this.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // A new ticker thread starts on every onCreate and keeps posting to this activity until
        // onDestroy interrupts it.
        clockThread = Thread(ClockTicker())
        clockThread?.start()

        (cachedView(R.id.settingtittleTV) as TextView?)?.let {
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
        this.externalPlayers.clear()
        this.context = this
        AppContext.database = LocalDatabase(context)

        // context was assigned just above, so this branch always runs.
        if (context != null) {
            playerManager = AppDatabaseHelper(this)

            // The built-in player is always the first entry
            val player = TextState()
            player.query = "Built-in Player"
            player.label = "default"
            this.externalPlayers.add(player)

            // Throws if the helper returns null. The result is kept in externalPlayersCopy and
            // also appended to externalPlayers.
            externalPlayersCopy = playerManager!!.getExternalPlayers()!!
            // Inserting at 1 keeps the built-in player at index 0, which is what a saved index of
            // 0 and the fallback in indexOfPlayer refer to. For example, with external players A
            // and B the list is [Built-in Player, A, B].
            externalPlayers.addAll(1, externalPlayersCopy)
        }

        AppContext.preferences =
            getSharedPreferences("selectedPlayer", Context.MODE_PRIVATE)
        AppContext.preferences?.getString("selectedPlayer", "")

        buildPlayerRadioGroups()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            IptvUtils.applyWindowSettings(this.context)
        }

        // Fullscreen is also set in onCreate. It is applied again after the window settings call
        // above on each resume.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // AppContext.preferences now points at the login store, replacing the "selectedPlayer"
        // store set above.
        AppContext.preferences =
            getSharedPreferences("loginPrefs", MODE_PRIVATE)
        val userstring = AppContext.preferences?.getString("username", "")
        val key = AppContext.preferences?.getString("password", "")


        // The login screen opens only when both username and password are empty. This activity is
        // not finished, so it stays on the back stack.
        if (userstring == "" && key == "") {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clockThread?.interrupt()
    }

    override fun onClick(v: View?) {
        val intent: Intent?
        when (v?.id) {
            // The whole row, its label and its icon all open the same screen, so a click anywhere
            // on the row works.
            R.id.ll_add_player, R.id.tv_add_player, R.id.iv_add_player -> {
                intent = Intent(this, PlayExternalPlayerActivity::class.java)
                startActivity(intent)
            }

            R.id.tv_reset_player, R.id.ll_reset_player, R.id.iv_reset_player -> showResetDialog()
            R.id.backBT -> onBackPressedDispatcher.onBackPressed()
            R.id.btn_reset_player_selection -> showResetDialog()
            R.id.backIV -> onBackPressedDispatcher.onBackPressed()
        }
    }

    fun buildPlayerRadioGroups() {
        // Both collections are keyed by the display name (query). The map keeps the label per name
        // in insertion order, and a repeated name keeps only the last label while the list keeps
        // both entries.
        val seletecPlayerList: MutableList<String?> = java.util.ArrayList<String?>()
        val selectedPlayeR: LinkedHashMap<String?, String?> = java.util.LinkedHashMap<String?, String?>()
        for (textState in this.externalPlayers) {
            seletecPlayerList.add(textState.query)
            selectedPlayeR.put(textState.query, textState.label)
        }

        val externalPlayers = this.externalPlayers
        val llRadio = cachedView(R.id.ll_radio) as LinearLayout?
        llRadio?.removeAllViews()
        val rb = arrayOfNulls<RadioButton>(externalPlayers.size)
        val rg = RadioGroup(this)
        val llp = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT)
        llp.setMargins(10, 0, 10, 0)
        rg.orientation = LinearLayout.HORIZONTAL

        for (i in externalPlayers.indices) {
            rb[i] = RadioButton(this)
            rb[i]!!.setText(" " + externalPlayers.get(i).query)
            // Each button's id is its position in externalPlayers and in seletecPlayerList, so a
            // checked id doubles as the index into both lists. Ids restart at 0 in each of the
            // four groups, which is fine because each group is a separate RadioGroup.
            rb[i]!!.id = i
            rb[i]!!.layoutParams = llp
            rb[i]!!.setPadding(10, 0, 10, 0)
            rb[i]!!.background = resources.getDrawable(R.drawable.selector_setting_focus)
            rg.addView(rb[i])

            // The first state (not checked) takes the first color, so unchecked buttons are tinted
            // white and checked ones take the second color.
            val states =
                arrayOf<IntArray?>(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))

            val colors = intArrayOf(
                "#ffffff".toColorInt()
                ,  // unchecked color
                "#1debb7".toColorInt()
            )

            val colorStateList = ColorStateList(states, colors)

            rb[i]!!.buttonTintList = colorStateList
            rb[i]!!.setTextColor(resources.getColor(R.color.white))

            // Live buttons are tagged 40+i, movies 30+i, and series and catchup both 20+i.
            // FocusScaleListener logs this tag on focus.
            rb[i]!!.tag = 40 + i
        }
        // The saved index is used directly as an array position, so it must be below the current
        // number of players; with nothing saved, 0 checks the built-in player.
        val selectedRadioButton = rb[this.getSharedPreferences("MyPrefPlayer", MODE_PRIVATE)
            .getInt("playeradiochecked", 0).let { if (it < rb.size) it else 0 }]
        selectedRadioButton!!.isChecked = true
        val llRadio1 = cachedView(R.id.ll_radio) as LinearLayout?
        llRadio1?.addView(rg)
        rg.setOnCheckedChangeListener(
            LiveSelectionListener(
                this, rb, selectedPlayeR, seletecPlayerList
            )
        )

        val externalPlayers1 = this.externalPlayers
        val llRadioMovies = cachedView(R.id.ll_radio_movies) as LinearLayout?
        llRadioMovies?.removeAllViews()
        val rb1 = arrayOfNulls<RadioButton>(externalPlayers1.size)
        val rg1 = RadioGroup(this)


        val llp1 = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT)
        llp1.setMargins(10, 0, 10, 0)
        rg1.orientation = LinearLayout.HORIZONTAL
        for (i1 in externalPlayers1.indices) {
            rb1[i1] = RadioButton(this)
            rb1[i1]!!.setText(" " + externalPlayers1.get(i1).query)
            rb1[i1]!!.id = i1
            rb1[i1]!!.layoutParams = llp1
            rb1[i1]!!.setPadding(10, 0, 10, 0)
            rb1[i1]!!.background = resources.getDrawable(R.drawable.selector_setting_focus)
            rg1.addView(rb1[i1])

            val states =
                arrayOf<IntArray?>(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))

            val colors = intArrayOf(
                "#ffffff".toColorInt()
                ,  // unchecked color
                "#1debb7".toColorInt()
            )

            val colorStateList = ColorStateList(states, colors)

            rb1[i1]!!.buttonTintList = colorStateList
            rb1[i1]!!.setTextColor(resources.getColor(R.color.white))

            rb1[i1]!!.tag = 30 + i1

        }
        val selectedRadioButton1 = rb1[this.getSharedPreferences("MyPrefPlayer", MODE_PRIVATE)
            .getInt("moviesradiochecked", 0).let { if (it < rb1.size) it else 0 }]
        selectedRadioButton1!!.isChecked = true
        val llRadioMovies1 = cachedView(R.id.ll_radio_movies) as LinearLayout?
        llRadioMovies1?.addView(rg1)
        rg1.setOnCheckedChangeListener(
            MoviesSelectionListener(
                this, rb1, selectedPlayeR, seletecPlayerList
            )
        )

        val externalPlayers2 = this.externalPlayers
        val llRadioSeries = this.seriesLayout
        llRadioSeries?.removeAllViews()
        val rb2 = arrayOfNulls<RadioButton>(externalPlayers2.size)
        val rg2 = RadioGroup(this)
        val llp2 = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT)
        llp2.setMargins(10, 0, 10, 0)
        rg2.orientation = LinearLayout.HORIZONTAL
        for (i2 in externalPlayers2.indices) {
            rb2[i2] = RadioButton(this)
            val query = externalPlayers2.get(i2).query
            rb2[i2]!!.setText(" " + query)
            rb2[i2]!!.id = i2
            rb2[i2]!!.layoutParams = llp2
            rb2[i2]!!.setPadding(10, 0, 10, 0)
            rb2[i2]!!.background = resources.getDrawable(R.drawable.selector_setting_focus)
            rg2.addView(rb2[i2])

            val states =
                arrayOf<IntArray?>(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))

            val colors = intArrayOf(
                "#ffffff".toColorInt()
                ,  // unchecked color
                "#1debb7".toColorInt()
            )

            val colorStateList = ColorStateList(states, colors)

            rb2[i2]!!.buttonTintList = colorStateList
            rb2[i2]!!.setTextColor(resources.getColor(R.color.white))

            rb2[i2]!!.tag = 20 + i2

            rb2[i2]!!.setOnFocusChangeListener(PlayerSettingsActivity.FocusScaleListener(rb2[i2] as View))

        }
        val checkedRadioButton = rb2[this.getSharedPreferences("MyPrefPlayer", MODE_PRIVATE)
            .getInt("seriesradiochecked", 0).let { if (it < rb2.size) it else 0 }]
        checkedRadioButton!!.isChecked = true
        val llRadioSeries1 = this.seriesLayout
        llRadioSeries1?.addView(rg2)
        rg2.setOnCheckedChangeListener(
            SeriesSelectionListener(
                this, rb2, selectedPlayeR, seletecPlayerList
            )
        )

        val externalPlayers3 = this.externalPlayers
        val llRadioCatchup = this.catchupLayout
        llRadioCatchup?.removeAllViews()
        val rb3 = arrayOfNulls<RadioButton>(externalPlayers3.size)
        val rg3 = RadioGroup(this)
        val llp3 = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT)
        llp3.setMargins(10, 0, 10, 0)
        rg3.orientation = LinearLayout.HORIZONTAL
        for (i3 in externalPlayers3.indices) {
            rb3[i3] = RadioButton(this)
            rb3[i3]!!.setText(" " + externalPlayers3.get(i3).query)
            rb3[i3]!!.id = i3
            rb3[i3]!!.layoutParams = llp3
            rb3[i3]!!.setPadding(10, 0, 10, 0)
            rb3[i3]!!.background = resources.getDrawable(R.drawable.selector_setting_focus)
            rg3.addView(rb3[i3])

            val states =
                arrayOf<IntArray?>(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))

            val colors = intArrayOf(
                "#ffffff".toColorInt()
                ,  // unchecked color
                "#1debb7".toColorInt()
            )

            val colorStateList = ColorStateList(states, colors)

            rb3[i3]!!.buttonTintList = colorStateList
            rb3[i3]!!.setTextColor(resources.getColor(R.color.white))

            rb3[i3]!!.tag = 20 + i3

            rb3[i3]!!.setOnFocusChangeListener(PlayerSettingsActivity.FocusScaleListener(rb3[i3] as View))

        }
        val checkedRadioButton2 = rb3[this.getSharedPreferences("MyPrefPlayer", MODE_PRIVATE)
            .getInt("catchupchecked", 0).let { if (it < rb3.size) it else 0 }]
        checkedRadioButton2!!.isChecked = true
        val llRadioCatchup1 = this.catchupLayout
        llRadioCatchup1?.addView(rg3)
        rg3.setOnCheckedChangeListener(
            CatchupSelectionListener(
                this, rb3, selectedPlayeR, seletecPlayerList
            )
        )

        // Both spinners use the same list as the radio groups, so a spinner position is also an
        // index into externalPlayers.
        val dataAdapter1 = ArrayAdapter<String?>(this, android.R.layout.simple_list_item_1, seletecPlayerList)
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        this.recordingsSpinner?.adapter = dataAdapter1
        this.recordingsSpinner?.setSelection(indexOfPlayer(seletecPlayerList, getSharedPreferences("MyPrefPlayer", MODE_PRIVATE).getString("RecordingPkgName", ""), getSharedPreferences("MyPrefPlayer", MODE_PRIVATE).getString("RecordingAppName", "")))
        this.recordingsSpinner?.onItemSelectedListener = RecordingsPlayerSelectedListener(
            this, selectedPlayeR, seletecPlayerList
        )


        val dataAdapter = ArrayAdapter<String?>(this, android.R.layout.simple_list_item_1, seletecPlayerList)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        this.epgSpinner?.adapter = dataAdapter
        this.epgSpinner?.setSelection(indexOfPlayer(seletecPlayerList, getSharedPreferences("MyPrefPlayer", MODE_PRIVATE).getString("EPGPkgName", ""), getSharedPreferences("MyPrefPlayer", MODE_PRIVATE).getString("EPGAppName", "")))
        this.epgSpinner?.onItemSelectedListener =
            EpgPlayerSelectedListener(this, selectedPlayeR, seletecPlayerList)


        val playlistType = ProfileUtils.getPlaylistType(context)
        // Playlists whose type contains "m3u" hide the catchup player row. Its radio group is
        // still built and can still save a choice.
        if (StringUtils.contains(playlistType, "m3u", false, 2)) {

            (cachedView(R.id.ll_catchup_player) as LinearLayout?)!!.visibility =
                View.GONE
        } else {
            (cachedView(R.id.ll_catchup_player) as LinearLayout?)!!.visibility =
                View.VISIBLE

        }


    }

    /**
     * Saves the player at index i for one category. The "...PkgName" key gets the label and the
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
        rb[i]!!.isChecked = true
        // Since rb[i].id == i, this looks up the name at position i.
        if (selectedPlayeR.containsKey(seletecPlayerList[rb[i]!!.id])) {
            val `val` = selectedPlayeR[seletecPlayerList[rb[i]!!.id]]


            // This returns the first name in insertion order whose label equals val, so if two
            // players share a label, the earlier name is saved.
            val PkName = findKeyByValue(selectedPlayeR, `val`)

            // A null or empty label, or no matching name, leaves every stored preference
            // unchanged.
            if (`val`.isNullOrEmpty() || context == null || PkName.isNullOrEmpty()) {
                return
            }

            if (StringUtils.equals(
                    optionselected, "live", true
                )
            ) {
                val editor = getSharedPreferences("MyPrefPlayer", MODE_PRIVATE).edit()
                editor.putString("LivePkgName", `val`)
                editor.putString("LiveAppName", PkName)
                editor.putInt("playeradiochecked", i)
                // apply() writes asynchronously, so a read of these keys straight after may still
                // see the old values.
                editor.apply()
            } else if (StringUtils.equals(
                    optionselected, "movies", true
                )
            ) {
                val editor = getSharedPreferences("MyPrefPlayer", MODE_PRIVATE).edit()
                editor.putString("VODPkgName", `val`)
                editor.putString("VODAppName", PkName)
                editor.putInt("moviesradiochecked", i)
                editor.apply()
            } else if (StringUtils.equals(
                    optionselected, "series", true
                )
            ) {
                val editor = getSharedPreferences("MyPrefPlayer", MODE_PRIVATE).edit()
                editor.putString("SeriesPkgName", `val`)
                editor.putString("SeriesAppName", PkName)
                editor.putInt("seriesradiochecked", i)
                editor.apply()
            } else if (StringUtils.equals(
                    optionselected, "catchup", true
                )
            ) {
                val editor = getSharedPreferences("MyPrefPlayer", MODE_PRIVATE).edit()
                editor.putString("CatchUpPkgName", `val`)
                editor.putString("CatchUpAppName", PkName)
                editor.putInt("catchupchecked", i)
                editor.apply()
            }
        }
    }

    /**
     * Matches on the app name only and returns its position in the list. If there is no match it
     * returns 0, the built-in player. For example, with [Built-in Player, A, B] and epgAppName "B"
     * it returns 2, and with "C" it returns 0.
     */
    fun indexOfPlayer(
        seletecPlayerList: MutableList<String?>,
        epgPkgName: String?,
        epgAppName: String?
    ): Int {
        var index = 0
        for (string in seletecPlayerList) {
            if (string == epgAppName) {
                return index
            }
            index++
        }

        return 0
    }

    /**
     * This is a linear scan in map iteration order that returns the first key whose value equals
     * valueToFind, or null if none does. A null valueToFind matches an entry whose value is null.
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

    fun showResetDialog() {
        try {
            val inflater = context!!.getSystemService(
                LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            val customView: View = IptvUtils.inflateDeleteRecordingPopup(this)

            val popupWindow = PopupWindow(context)
            val fade = Explode()
            // Popup enter and exit transitions need API 23, so older devices show the popup
            // without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                popupWindow.enterTransition = fade
                popupWindow.exitTransition = fade
            }
            popupWindow.contentView = customView
            popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
            // The popup must be focusable to receive D-pad and back key events instead of the
            // activity behind it.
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

            // If either button id is missing from the inflated view, this throws. The error is
            // caught below and only logged, and the popup stays shown without handlers.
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
        override fun run() {
            // Re-setting the interrupt flag in the catch is what ends this loop. Any other
            // exception is swallowed and the loop keeps ticking.
            while (!Thread.currentThread().isInterrupted) {
                try {
                    runOnUiThread(ClockTickUiAction(this@PlayerSettingsActivity))
                    // Sleeping after posting gives one tick per second, and the first tick comes
                    // immediately.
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

    class FocusScaleListener(val targetView: View) :
        View.OnFocusChangeListener {
        @SuppressLint("ResourceType")
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus == true) {
                Log.e("id is", "" + targetView.tag)

            } else if (hasFocus == false) {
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
