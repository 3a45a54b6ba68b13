/*
 * Shows a series' detail screen: it reads the series fields from the launching intent, fills the
 * labels, rating, poster and a backdrop, and handles taps on the episode, season, trailer and
 * favourite tiles. onCreate must run first, because it sets context, favouritesDatabase and the
 * intent-derived fields that onClick, the menu handlers and loadBackdropImage all read. Login is
 * checked in onCreate and again in onResume, and either check can open LoginActivity. The
 * read-more and trailer popups share the popupWindow, closeButton and saveButton fields, so each
 * new popup overwrites the previous one. FocusAnimator scales tiles and buttons when they gain or
 * lose focus, picking the scale from the view's tag.
 */
package com.pribeNo.Activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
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
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.flaviofaria.kenburnsview.KenBurnsView
import com.pribeNo.R
import com.pribeNo.view.activity.SettingsActivity

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import app.iptv.data.FavouriteItem
import app.iptv.data.local.ApiClient
import app.model.db.ProfileUtils
import app.iptv.ui.BackClickListener
import app.iptv.ui.BackdropEndTask
import app.iptv.ui.BackdropStartTask
import app.iptv.ui.ChannelRefreshClickListener
import app.adapter.PopupDismissListener
import app.iptv.ui.LogoutCancelListener
import app.iptv.ui.LogoutConfirmListener
import app.iptv.ui.PosterLoadListener
import app.iptv.ui.EpgRefreshClickListener
import app.iptv.util.IptvUtils
import app.iptv.util.ViewModeSettings

import java.util.Arrays
import java.util.Random

class SeriesInfoActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Holds the most recently shown popup. Each popup built in onClick replaces it, and that
     * popup's buttons get a PopupDismissListener bound to this instance.
     */
    var popupWindow: PopupWindow? = null
    var closeButton: Button? = null
    /**
     * Both are copied from seriesPlot and genre in onCreate and become the body text of the plot
     * and genre popups in onClick.
     */
    var plotText: String? = null
    var genreText: String? = null
    var castsInfoView: TextView? = null
    var genreInfoView: TextView? = null
    var plotLabelView: TextView? = null
    /**
     * Set to the submenu item R.id.empty in onCreateOptionsMenu, then replaced by whatever item
     * onOptionsItemSelected last received.
     */
    var selectedMenuItem: MenuItem? = null

    /**
     * Branches on the id of the clicked view. Views with any other id are ignored.
     */
    override fun onClick(v: View) {

        when (v.id) {
            // Opens the episode list with the raw id text, cover, name and category read in
            // onCreate.
            R.id.episodeCL -> {
                startActivity(
                    Intent(this, EpisodeDetailActivity::class.java).putExtra(
                        "series_seriesID", seriesIdText
                    ).putExtra("series_cover", coverUrl).putExtra(
                        "series_name", seriesName
                    ).putExtra("series_categoryId", categoryId)
                )
            }
            // Looks up a favourite row by numeric seriesId, category, the "series" type and the
            // current user. A non-empty result makes the tap a removal, and an empty result makes
            // it an addition, so the tile works as a toggle.
            R.id.favseriesCL -> {
                if (favouritesDatabase!!.getFavourites(
                        seriesId, categoryId, "series", ProfileUtils.getUserId(context!!)
                    ).size > 0
                ) {
                    // Removal is keyed only on seriesId and user id, without the category or type
                    // used in the lookup above.
                    favouritesDatabase!!.removeFavourite(seriesId, ProfileUtils.getUserId(context!!))
                    findViewById<ImageView>(R.id.favseriesIV).setImageDrawable(resources.getDrawable(R.drawable.ic_favorite_orange));
                    (findViewById<View>(R.id.favTV) as TextView).text =
                        resources.getString(R.string.remove_from_favourite)

                } else {
                    // Builds the new favourite from the intent fields. The numeric seriesId is the
                    // stream id, and a seriesId of -1 is stored as it is.
                    val favouriteItem = FavouriteItem()
                    favouriteItem.categoryId = categoryId
                    favouriteItem.streamId = seriesId
                    favouriteItem.name = seriesName
                    favouriteItem.num = episodeNum
                    favouriteItem.profileId = ProfileUtils.getUserId(context!!)
                    favouritesDatabase!!.addFavourite(
                        favouriteItem, "series"
                    )
                    findViewById<ImageView>(R.id.favseriesIV).setImageDrawable(resources.getDrawable(R.drawable.ic_filled_heart_orange));
                    (findViewById<View>(R.id.favTV) as TextView).text =
                        resources.getString(R.string.add_to_favourite)

                }
            }
            // The seasons screen gets the same extras as the episode screen except the category
            // id.
            R.id.seasonCL -> {
                startActivity(
                    Intent(this, SeasonsActivitiy::class.java).putExtra(
                        "series_seriesID", seriesIdText
                    ).putExtra("series_cover", coverUrl).putExtra(
                        "series_name", seriesName
                    )
                )
            }
            // A trailer URL that is non-null and non-empty is handed to the YouTube player. In
            // every other case a message popup is shown.
            R.id.trailerCL -> {
                if (trailerUrl != null && trailerUrl!!.isNotEmpty()) {
                    startActivity(
                        Intent(this, YouTubePlayerActivity::class.java).putExtra(
                            "you_tube_trailer", trailerUrl
                        )
                    )
                } else {
                    // The container is passed only as the parent for layout params. Because
                    // attachToRoot is false, the inflated popup view is not added to it.
                    val mainContainer =
                        findViewById<View>(R.id.rl_password_verification) as RelativeLayout
                    val layoutInflater =
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val popupView =
                        layoutInflater.inflate(R.layout.layout_movie_trailer, mainContainer, false)

                    // The popup fills the screen and is focusable, so remote or D-pad keys reach
                    // its buttons instead of the activity behind it.
                    popupWindow = PopupWindow(this)
                    with(popupWindow) {
                        this?.setContentView(popupView)
                        this?.width = ViewGroup.LayoutParams.MATCH_PARENT
                        this?.height = ViewGroup.LayoutParams.MATCH_PARENT
                        this?.isFocusable = true
                        this?.setBackgroundDrawable(BitmapDrawable())
                        this?.showAtLocation(popupView, Gravity.CENTER, 0, 0)
                    }
                    // Both buttons dismiss the popup. Keeping saveButton in a field lets
                    // FocusAnimator refer to it later.
                    saveButton = popupView.findViewById<View>(R.id.bt_save_password) as Button
                    val messageView = popupView.findViewById<View>(R.id.et_password) as TextView
                    closeButton = popupView.findViewById<View>(R.id.bt_close) as Button
                    messageView.text = "Series trailer is not available"
                    saveButton!!.onFocusChangeListener = FocusAnimator(saveButton!!)
                    closeButton!!.onFocusChangeListener = FocusAnimator(closeButton!!)
                    closeButton!!.setOnClickListener(PopupDismissListener(popupWindow!!))
                    saveButton!!.setOnClickListener(PopupDismissListener(popupWindow!!))


                }
            }
            // Shows the full plot in a full-screen popup. The cast-details layout is reused, with
            // its heading view relabelled.
            R.id.tv_readmore -> {
                val mainContainer =
                    findViewById<View>(R.id.rl_password_verification) as RelativeLayout
                val layoutInflater =
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
                val popupView =
                    layoutInflater!!.inflate(R.layout.layout_cast_details, mainContainer, false)
                castsInfoView = popupView.findViewById<View>(R.id.tv_casts_info_popup) as TextView
                // The view's id suggests another use, but here it only carries the "Plot" heading.
                plotLabelView = popupView.findViewById<View>(R.id.tv_parental_password) as TextView
                plotLabelView!!.text = "Plot"
                castsInfoView!!.text = plotText
                popupWindow = PopupWindow(this)
                with(popupWindow) {
                    this?.setContentView(popupView)
                    this?.width = ViewGroup.LayoutParams.MATCH_PARENT
                    this?.height = ViewGroup.LayoutParams.MATCH_PARENT
                    this?.isFocusable = true
                    this?.showAtLocation(popupView, Gravity.CENTER, 0, 0)
                }
                closeButton = popupView.findViewById<View>(R.id.bt_close) as Button
                closeButton!!.onFocusChangeListener = FocusAnimator(closeButton!!)
                closeButton!!.setOnClickListener(PopupDismissListener(popupWindow!!))
            }
            // Same popup flow as the plot popup, built from the genre layout and filled with
            // genreText.
            R.id.tv_readmore_genre -> {
                val mainContainer =
                    findViewById<View>(R.id.rl_password_verification) as RelativeLayout
                val layoutInflater =
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
                val popupView =
                    layoutInflater!!.inflate(R.layout.layout_genre_details, mainContainer, false)
                genreInfoView =
                    popupView.findViewById<View>(R.id.tv_genre_info_popup) as TextView

                genreInfoView!!.text = genreText
                popupWindow = PopupWindow(this)
                with(popupWindow) {
                    this?.setContentView(popupView)
                    this?.width = ViewGroup.LayoutParams.MATCH_PARENT
                    this?.height = ViewGroup.LayoutParams.MATCH_PARENT
                    this?.isFocusable = true
                    this?.showAtLocation(popupView, Gravity.CENTER, 0, 0)
                }
                closeButton = popupView.findViewById<View>(R.id.bt_close) as Button
                closeButton!!.onFocusChangeListener = FocusAnimator(closeButton!!)
                closeButton!!.setOnClickListener(PopupDismissListener(popupWindow!!))
            }
        }
    }

    /**
     * onBackPressedDispatcher runs first, then the mode read from the intent is copied into
     * ViewModeSettings.
     */
    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
        ViewModeSettings.mode = extraValue
    }

    /**
     * Set to this activity in onCreate. Many handlers dereference it with !!, so they depend on
     * onCreate having run.
     */
    var context: Context? = null
    /**
     * Set in onCreate to either a random backdrop or the cover URL, and read by loadBackdropImage.
     */
    var backdropUrl: String? = null

    /**
     * Wires the tile listeners, sets up the window, checks the saved login, and then, only when
     * logged in, fills every view from the intent extras.
     */
    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        setContentView(R.layout.activity_series_detail)
        (findViewById<View>(R.id.episodeCL) as ConstraintLayout).setOnClickListener(this)
        (findViewById<View>(R.id.seasonCL) as ConstraintLayout).setOnClickListener(this)
        (findViewById<View>(R.id.trailerCL) as ConstraintLayout).setOnClickListener(this)
        (findViewById<View>(R.id.favseriesCL) as ConstraintLayout).setOnClickListener(this)

        // Of the four tiles, only the favourite tile gets a focus animation here.
        if (findViewById<ConstraintLayout>(R.id.favseriesCL) != null) {
            (findViewById<View>(R.id.favseriesCL) as ConstraintLayout).onFocusChangeListener =
                FocusAnimator((findViewById<View>(R.id.favseriesCL) as ConstraintLayout))
        }
        // Makes the window full screen while drawing its own status bar background in
        // colorPrimaryDark.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        // Gives the episode tile initial focus so that D-pad navigation starts there.
        findViewById<ConstraintLayout>(R.id.episodeCL).requestFocus()
        findViewById<ConstraintLayout>(R.id.episodeCL).requestFocusFromTouch()
        context = this@SeriesInfoActivity
        // Must be created before the favourite lookup further down and before any favourite tap.
        favouritesDatabase = ApiClient(this)
        findViewById<ConstraintLayout>(R.id.episodeCL).requestFocus()
        findViewById<ConstraintLayout>(R.id.episodeCL).requestFocusFromTouch()
        findViewById<ConstraintLayout>(R.id.episodeCL).isFocusable = true

        // Both the username and the password must be non-null and non-empty. Otherwise
        // LoginActivity is started and none of the series fields are filled.
        loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
        val userName = loginPrefs!!.getString("username", "")
        val password = loginPrefs!!.getString("password", "")

        if (userName == null || password == null || userName.isEmpty() || password.isEmpty()) {
            startActivity(Intent(this@SeriesInfoActivity, LoginActivity::class.java))
        } else {

            if ((getIntent() != null)) {
                // Prefixing with "" turns a missing extra into the text "null", so these String
                // fields never hold Kotlin null.
                seriesName = "" + getIntent().getStringExtra("series_name")
                seriesPlot = getIntent().getStringExtra("series_plot")
                rating = getIntent().getStringExtra("series_rating")
                director = getIntent().getStringExtra("series_director")
                coverUrl = getIntent().getStringExtra("series_cover")
                releaseDate = getIntent().getStringExtra("series_releaseDate")
                genre = getIntent().getStringExtra("series_genre")
                episodeNum = "" + getIntent().getStringExtra("series_num")
                categoryId = "" + getIntent().getStringExtra("series_categoryId")
                seriesIdText = "" + getIntent().getStringExtra("series_seriesID")
                // A panel series' seasons and episodes come from the panel (get_series_info).
                if (ProfileUtils.getPlaylistType(this) != "m3u") ImportApiContentActivity.importSeriesEpisodes(this, seriesIdText)
                // Any id text that is not an integer, such as "null" from a missing extra, gives
                // seriesId = -1.
                try {
                    seriesId = seriesIdText.toInt()
                } catch (exception: NumberFormatException) {
                    seriesId = -1
                }
                trailerUrl = getIntent().getStringExtra("series_youtube_trailer")
                extraValue = "" + getIntent().getStringExtra("")
                plotText = seriesPlot
                genreText = genre
                backdropPath = getIntent().getStringExtra("series_backdrop")
                // Stays null when there are no backdrop URLs, which makes the cover the fallback.
                var backdropPathData: ArrayList<String>? = null
                // The extra holds a bracketed, comma separated list of backdrop URLs
                val trimmedBackdrop = if (backdropPath != null && !backdropPath!!.isEmpty()) {
                    // The first and last characters are dropped. For example, "[a.jpg,b.jpg]"
                    // becomes "a.jpg,b.jpg", which then splits into two entries.
                    backdropPath!!.substring(1, backdropPath!!.length - 1)
                } else {
                    ""
                }
                if (!trimmedBackdrop.isEmpty()) {
                    val backdropPathStringArray =
                        trimmedBackdrop.split(",").toTypedArray()
                    // Copies the split array into a mutable list so it can be indexed below.
                    backdropPathData = ArrayList(Arrays.asList(*backdropPathStringArray))
                }
                // The backdrop is loaded only if the layout contains the appbar container that
                // loadBackdropImage later recolours.
                if (findViewById<ConstraintLayout>(R.id.appbar_toolbar1) != null) {
                    if (backdropPathData != null && backdropPathData.size > 0) {
                        // nextInt(size) gives an index from 0 to size-1. With three URLs, each has
                        // an equal chance of being used.
                        backdropUrl =
                            backdropPathData[Random().nextInt(backdropPathData.size)]
                        loadBackdropImage()
                    } else if (coverUrl != null && !coverUrl!!.isEmpty()) {
                        backdropUrl = coverUrl
                        loadBackdropImage()
                    }
                }

                // Loads the cover as a bitmap and passes it to PosterLoadListener, which is given
                // this activity.
                if (context != null && coverUrl != null && !coverUrl!!.isEmpty()) {
                    (Glide.with(applicationContext).load(coverUrl))
                        .asBitmap()
                        .into(PosterLoadListener(this))
                }
                // The tile is hidden only when the trailer extra is exactly empty text. A missing
                // extra leaves the tile visible. After hiding it, focus is moved back to the
                // episode tile.
                val trailerLayout = findViewById<View>(R.id.trailerCL) as ConstraintLayout?
                if (trailerLayout != null && trailerUrl != null && trailerUrl!!.isEmpty() && trailerUrl == "") {
                    (findViewById<View>(R.id.trailerCL) as ConstraintLayout).visibility = View.GONE
                    if (findViewById<ConstraintLayout>(R.id.episodeCL) != null) {
                        (findViewById<View>(R.id.episodeCL) as ConstraintLayout).requestFocus()
                    }
                }
                (findViewById<View>(R.id.seriesNameTv) as TextView).text = seriesName

                // Sets the initial heart icon and label from the same lookup that onClick uses for
                // its toggle.
                if (favouritesDatabase!!.getFavourites(
                        seriesId, categoryId, "series", ProfileUtils.getUserId(context!!)
                    ).size > 0
                ) {
                    findViewById<ImageView>(R.id.favseriesIV).setImageDrawable(resources.getDrawable(R.drawable.ic_filled_heart_orange));
                    (findViewById<View>(R.id.favTV) as TextView).text =
                        resources.getString(R.string.add_to_favourite)

                } else {
                    findViewById<ImageView>(R.id.favseriesIV).setImageDrawable(resources.getDrawable(R.drawable.ic_favorite_orange));
                    (findViewById<View>(R.id.favTV) as TextView).text =
                        resources.getString(R.string.remove_from_favourite)

                }
                // The placeholder "n/A" is matched with exact case. Empty, null or that
                // placeholder shows "N/A".
                if (findViewById<TextView>(R.id.tv_release_date_info) != null) {
                    if (releaseDate != null && !releaseDate!!.isEmpty() && releaseDate != "n/A") {
                        (findViewById<View>(R.id.tv_release_date_info) as TextView).text =
                            StringBuilder().append(resources.getString(R.string.release_date)).append(' ')
                                .append(releaseDate).toString()
                    } else if (findViewById<TextView>(R.id.tv_release_date_info) != null) {
                        (findViewById<View>(R.id.tv_release_date_info) as TextView).text = "N/A"
                    }
                }
                // Unlike the release date, the director view is written without first checking
                // that it exists, whenever a usable director value is present.
                if (director != null && !director!!.isEmpty() && director != "n/A") {
                    (findViewById<View>(R.id.tv_director_info) as TextView).text = StringBuilder()
                        .append(resources.getString(R.string.diected_by))
                        .append(' ').append(director)
                        .toString()
                } else if (findViewById<TextView>(R.id.tv_director_info) != null) {
                    (findViewById<View>(R.id.tv_director_info) as TextView).text =
                        resources.getString(R.string.diected_by) + " N/A"
                }
                // The plot view keeps its layout text when the plot is null or empty.
                if (findViewById<TextView>(R.id.tv_series_info) != null) {
                    if (seriesPlot != null && !seriesPlot!!.isEmpty()) {
                        val tv_series_info = findViewById<View>(R.id.tv_series_info) as TextView
                        tv_series_info?.text = seriesPlot
                    }
                }

                // The bar is made visible only for a usable rating string. The value is halved, so
                // "8.4" becomes 4.2 on the bar.
                if (findViewById<RatingBar>(R.id.rating) != null) {
                    if (rating != null && !rating!!.isEmpty() && rating != "n/A") {
                        (findViewById<View>(R.id.rating) as RatingBar).setVisibility(View.VISIBLE);
                        try {
                            // Text that does not parse as a float, such as "abc", sets the bar to
                            // 0 instead of failing.
                            val ratingValue = java.lang.Float.valueOf(rating as String)
                            (findViewById<View>(R.id.rating) as RatingBar).setRating((ratingValue / 2))
                        } catch (ex: NumberFormatException) {
                            (findViewById<View>(R.id.rating) as RatingBar).setRating(0f)
                        }
                    }
                }

                val genre_info = genre
                if (findViewById<TextView>(R.id.tv_genre_info1) != null) {
                    if (genre_info != null && !genre_info.isEmpty()) {
                        (findViewById<View>(R.id.tv_genre_info1) as TextView).text = StringBuilder()
                            .append(resources.getString(R.string.genre))
                            .append(' ').append(genre)
                            .toString()
                    } else if (findViewById<TextView>(R.id.tv_genre_info1) != null) {
                        (findViewById<View>(R.id.tv_genre_info1) as TextView).text = "N/A"
                    }
                }

            }
        }
        // Fonts and the title are applied whether or not the login check passed. context!! holds
        // because context is assigned earlier in onCreate.
        if (findViewById<TextView>(R.id.tv_series_info) != null) {
            findViewById<TextView>(R.id.tv_series_info).typeface =
                ResourcesCompat.getFont(context!!, R.font.redrose_light)
        }
        if (findViewById<TextView>(R.id.tv_settings) != null) {
            (findViewById<View>(R.id.tv_settings) as TextView).text =
                resources.getString(R.string.series_info)
        }
        if (findViewById<TextView>(R.id.tv_settings) != null) {
            (findViewById<View>(R.id.tv_settings) as TextView).typeface =
                ResourcesCompat.getFont(this, R.font.redrose_bold)
        }
        if (findViewById<TextView>(R.id.tv_director_info) != null) {
            findViewById<TextView>(R.id.tv_director_info).typeface =
                ResourcesCompat.getFont(context!!, R.font.redrose_medium)
        }
        if (findViewById<TextView>(R.id.seasonTV) != null) {
            findViewById<TextView>(R.id.seasonTV).typeface =
                ResourcesCompat.getFont(context!!, R.font.redrose_medium)
        }
        if (findViewById<TextView>(R.id.episodeTV) != null) {
            findViewById<TextView>(R.id.episodeTV).typeface =
                ResourcesCompat.getFont(context!!, R.font.redrose_medium)
        }
        if (findViewById<TextView>(R.id.favTV) != null) {
            findViewById<TextView>(R.id.favTV).typeface =
                ResourcesCompat.getFont(context!!, R.font.redrose_medium)
        }
        if (findViewById<TextView>(R.id.tv_release_date_info) != null) {
            findViewById<TextView>(R.id.tv_release_date_info).typeface =
                ResourcesCompat.getFont(context!!, R.font.redrose_medium)
        }
        if (findViewById<TextView>(R.id.tv_genre_info1) != null) {
            findViewById<TextView>(R.id.tv_genre_info1).typeface =
                ResourcesCompat.getFont(context!!, R.font.redrose_medium)
        }
        // The back arrow uses BackClickListener, which is separate from onBackPressed.
        if (findViewById<ImageView>(R.id.backIV) != null) {
            findViewById<ImageView>(R.id.backIV).setOnClickListener(BackClickListener(this))
        }
    }

    /**
     * The menu key is routed straight to onKeyDown or onKeyUp according to the action. Every other
     * key goes through normal dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        val down = event.action == KeyEvent.ACTION_DOWN
        return if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (down) onKeyDown(
                keyCode, event
            ) else onKeyUp(keyCode, event)
        } else super.dispatchKeyEvent(event)
    }

    /**
     * Depends on backdropUrl having been set by onCreate. Picasso fills the KenBurnsView, and this
     * callback decides what follows.
     */
    fun loadBackdropImage() {
        // The chosen backdropUrl is loaded into the KenBurnsView, with onSuccess() or onError() running
        // once loading finishes.
        Picasso.with(context).load(backdropUrl)
            .into(findViewById<View>(R.id.iv_videoimage_motion1) as KenBurnsView, object : Callback {
                // With a delay of 0, BackdropStartTask runs on a later pass of the current
                // thread's looper rather than inside the callback.
                override fun onSuccess() {
                    Handler().postDelayed(
                        BackdropStartTask(this@SeriesInfoActivity), 0
                    )
                }

                override fun onError() {
                    (findViewById<View>(R.id.appbar_toolbar1) as ConstraintLayout).setBackgroundColor(
                        resources.getColor(R.color.transeparent)
                    )
                    // BackdropEndTask runs 8000 ms after onError(). The appbar is made transparent
                    // first, so the backdrop shows through during that time.
                    Handler().postDelayed(
                        BackdropEndTask(this@SeriesInfoActivity), 8000
                    )
                }
            })
    }

    /**
     * Scales the view given to the constructor, which may differ from the view passed to
     * onFocusChange. Its tag chooses the focused scale and what happens on focus loss.
     */
    inner class FocusAnimator constructor(val focusedView: View) :
        View.OnFocusChangeListener {
        @SuppressLint("ResourceType")
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                Log.e("id is", "" + focusedView.tag)
                // Tags "1", "2", "3", "5", "favourite" and "8" all grow to 1.2 times size. Any
                // other tag, including a missing one, grows to 1.15.
                if (focusedView.tag == "1" || focusedView.tag == "2" || focusedView.tag == "3" || focusedView.tag == "5") {
                    animateScaleX(1.2f)
                    animateScaleY(1.2f)
                } else if (focusedView.tag == "favourite") {
                    animateScaleX(1.2f)
                    animateScaleY(1.2f)
                } else if (focusedView.tag == "8") {
                    animateScaleX(1.2f)
                    animateScaleY(1.2f)
                } else {
                    animateScaleX(1.15f)
                    animateScaleY(1.15f)
                }


            } else {
                // Every view returns to normal size when it loses focus. Tags "1", "2", "3" and
                // "5" also get the circle background.
                animateScaleX(1f)
                animateScaleY(1f)

                if (focusedView.tag == "1" || focusedView.tag == "2" || focusedView.tag == "3" || focusedView.tag == "5") {
                    focusedView.setBackgroundResource(R.drawable.circle_drawable)
                } else if (focusedView.tag == "favourite") {
                    animateScaleX(1f)
                    animateScaleY(1f)
                } else if (focusedView.tag == "8") {
                    saveButton!!.setBackgroundResource(R.drawable.circle_drawable)

                }

            }
        }


        /**
         * Animates from the current scaleX to the given value over 150 ms, so a quick focus change
         * starts from a mid-animation size.
         */
        fun animateScaleX(scale: Float) {
            val animator = ObjectAnimator.ofFloat(this.focusedView, "scaleX", *floatArrayOf(scale))
            animator.setDuration(150L)
            animator.start()
        }


        /**
         * Matches animateScaleX on the Y axis. Both are always called together, so scaling stays
         * uniform.
         */
        fun animateScaleY(scale: Float) {
            val animator = ObjectAnimator.ofFloat(this.focusedView, "scaleY", *floatArrayOf(scale))
            animator.setDuration(150L)
            animator.start()
        }
    }

    /**
     * Holds the menu passed to onCreateOptionsMenu, which onKeyUp uses to fire the R.id.empty
     * action from the menu key.
     */
    var optionsMenu: Menu? = null
    /**
     * Fields from seriesName down to seriesIdText are filled from the intent in onCreate, and only
     * after the login check passes.
     */
    var seriesName: String=""
    var seriesPlot: String? = ""
    var rating: String? = ""
    var director: String? = ""
    var genre: String? = ""

    var coverUrl: String? = ""
    var releaseDate: String? = ""
    var trailerUrl: String? = ""
    var loginPrefs: SharedPreferences? = null
    var backdropPath: String? = ""
    var saveButton: Button? = null
    var categoryId: String = ""
    var seriesIdText: String=""
    var episodeNum: String = ""
    var extraValue: String = ""
    /**
     * Numeric form of seriesIdText. It is -1 when the text is not an integer, and it is the key
     * for every favourite lookup.
     */
    var seriesId: Int = 0
    var favouritesDatabase: ApiClient? = null

    /**
     * Inflates the toolbar's own menu, then keeps the menu passed in. menu.getItem(1).subMenu
     * requires at least two items with a submenu at index 1, or the call throws.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_text_icon)
        optionsMenu = menu
        selectedMenuItem =
            menu.getItem(1).subMenu.findItem(R.id.empty)
        val typedValue = TypedValue()
        if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
            TypedValue.complexToDimensionPixelSize(
                typedValue.data, resources.displayMetrics
            )
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val countChild = toolbar.childCount
        // Each ActionMenuView child of the toolbar is centred vertically. Its layout params are
        // cast to the androidx Toolbar.LayoutParams type.
        for (z in 0 until countChild) {
            if (findViewById<Toolbar>(R.id.toolbar).getChildAt(z) is ActionMenuView) {
                val v: View = findViewById<Toolbar>(R.id.toolbar).getChildAt(z)
                val toolbarLayoutParams =
                    v.layoutParams as Toolbar.LayoutParams
                toolbarLayoutParams.gravity = Gravity.CENTER_VERTICAL
            }
        }
        return true
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * On release of the menu key, the R.id.empty item's action is fired if the menu exists. The
     * key is consumed even when it does not.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (optionsMenu != null) {
                optionsMenu!!.performIdentifierAction(
                    R.id.empty, 0
                )
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Each id is tested separately, but menu item ids are distinct, so at most one branch runs per
     * selection.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        selectedMenuItem = item
        // Handle item selection
        val id = item.itemId
        // Home and settings both finish this screen after starting the new one.
        if (id == R.id.nav_home) {
            startActivity(Intent(this, NewDashboardActivity::class.java))
            finish()
        }
        if (id == R.id.nav_settings) {
            startActivity(Intent(this, SettingsActivity::class.java))
            finish()
        }
        // Logout asks for confirmation first. LogoutConfirmListener receives this activity, and
        // LogoutCancelListener handles "no".
        if (id == R.id.action_logout) {
            if (context != null) {
                val builder: AlertDialog.Builder =
                    AlertDialog.Builder(context, R.style.AlertDialogCustom)
                builder.setTitle(resources.getString(R.string.logout_title))
                builder.setMessage(resources.getString(R.string.logout_message))

                builder.setPositiveButton(
                    resources.getString(R.string.yes),
                    LogoutConfirmListener(this)
                )
                builder.setNegativeButton(resources.getString(R.string.no), LogoutCancelListener)
                builder.show()
            }
        }
        // Refreshing channels or the TV guide needs a yes in a dialog first. Each branch then
        // hands off to its own click listener, and both use LogoutCancelListener for "no".
        if (id == R.id.menu_load_channels_vod) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(context!!.resources.getString(R.string.confirm_to_refresh))
            builder.setMessage(context!!.resources.getString(R.string.do_you_want_toproceed))
            builder.setIcon(R.drawable.questionmark)
            builder.setPositiveButton(
                context!!.resources.getString(R.string.yes), ChannelRefreshClickListener(this)
            )
            builder.setNegativeButton(
                context!!.resources.getString(R.string.no), LogoutCancelListener
            )
            builder.show()
        }
        if (id == R.id.menu_load_tv_guide) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(context!!.resources.getString(R.string.confirm_to_refresh))
            builder.setMessage(context!!.resources.getString(R.string.do_you_want_toproceed))
            builder.setIcon(R.drawable.questionmark)
            builder.setPositiveButton(
                context!!.resources.getString(R.string.yes), EpgRefreshClickListener(this)
            )
            builder.setNegativeButton(
                context!!.resources.getString(R.string.no), LogoutCancelListener
            )
            builder.show()
        }
        // The superclass result is returned even when a branch above handled the item.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Applies window settings on every resume, and uses context, which onCreate sets. Unlike
     * onCreate, this check opens LoginActivity only when both the username and password are empty.
     */
    override fun onResume() {
        super.onResume()
        IptvUtils.applyWindowSettings(context);
        loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
        if (loginPrefs!!.getString("username", "") == ""
            && loginPrefs!!.getString("password", "") == ""
        ) {
            startActivity(Intent(this@SeriesInfoActivity, LoginActivity::class.java))
        }
    }
}
