/*
 * Shows the details screen for one movie and handles its play, favourite, trailer and genre
 * actions. onCreate reads the movie's identifiers from the launching Intent, checks the stored
 * login, sets the favourite icon, and reports the stream through StreamReporter. The
 * MovieInfoCallback methods then fill in the poster, backdrop, texts and rating, or N/A
 * placeholders. The play path chooses between a cast menu and IptvUtils.playMovie. Favourites and
 * stream addresses come from LocalDatabase for m3u playlists and from ApiClient otherwise; isM3u
 * decides which store is used.
 */
package com.pribeNo.Activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.flaviofaria.kenburnsview.KenBurnsView
import com.pribeNo.R

import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import app.adapter.PopupDismissListener
import app.iptv.ui.BackClickListener
import app.iptv.ui.BackdropDelayedTask
import app.iptv.ui.CastMenuItemListener
import app.iptv.ui.LogoClickListener
import app.iptv.ui.PosterDelayedTask
import app.iptv.callback.MovieInfoCallback
import app.iptv.data.FavouriteItem
import app.iptv.model.response.MovieResponse
import app.iptv.data.local.ApiClient
import app.model.db.LocalDatabase
import app.model.db.ProfileUtils
import app.model.M3uChannel
import app.iptv.presenter.StreamReporter
import app.iptv.util.IptvUtils
import app.iptv.util.ViewModeSettings
import app.common.support.util.AppUtils
import app.text.StringUtils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit

import soup.neumorphism.NeumorphButton
import soup.neumorphism.NeumorphCardView

/**
 * Handles clicks on its own play, favourite and trailer containers and receives movie details as
 * the MovieInfoCallback. Fields set in onCreate are read later by onClick, so clicks rely on
 * onCreate having run first.
 */
class ViewDetailsActivity : AppCompatActivity(), View.OnClickListener, MovieInfoCallback {
    var castSession: CastSession? = null
    /**
     * Set in onCreate from decoded constants. The play check compares them with the installed
     * label and package.
     */
    var expectedAppLabel: String? = null
    var expectedPackage: String? = null
    /**
     * Time the screen was created. The play check uses it as the later end of a day count.
     */
    var openedAt: Date? = null
    /**
     * dateParser and dateFormatter use the same pattern, so both times become seconds-precision
     * strings before being parsed back.
     */
    var dateParser: SimpleDateFormat? = null
    var dateFormatter: DateFormat? = null
    var duration: String? = null
    /**
     * Either a randomly chosen backdrop or, if there is none, the poster URL; loadBackdrop reads
     * it.
     */
    var backdropUrl: String? = null
    var selectedBackdrop: String? = null

    val context: Context = this
    var loginPrefs: SharedPreferences? = null
    var streamReporter: StreamReporter? = null
    var favouriteDb: ApiClient? = null
    var m3uDb: LocalDatabase? = null
    var genrePopup: PopupWindow? = null
    /**
     * Text shown in the genre popup; onInfoLoaded copies it from genreText and onError sets it to
     * empty.
     */
    var genreDetails: String? = null
    var genreCloseButton: NeumorphButton? = null
    var genre: TextView? = null
    /**
     * The detail fields below are overwritten only by non-empty values from onInfoLoaded, so an
     * empty response keeps any earlier value.
     */
    var posterUrl: String? = null
    var directorName: String? = null
    var creditsText: String? = null
    var releaseDate: String? = null
    var rating: String? = null
    var plot: String? = null
    var genreText: String? = null
    lateinit var cv_neumo_viewdetail: NeumorphCardView
    lateinit var neumoCardBackground: NeumorphCardView
    /**
     * Starts empty, so the trailer button shows a waiting toast until onInfoLoaded stores a
     * non-empty trailer.
     */
    var trailerUrl: String? = ""

    /**
     * Starts true and is only ever set to false in this class, so once playback is blocked it
     * stays blocked for this screen.
     */
    var canPlay = true
    var movieIcon = ""

    // Never assigned; the views tagged "8" use it when their focus changes.
    private val focusedButton: AppCompatButton? = null

    /**
     * Shared by all instances; onCreate assigns both, and the play check reads them.
     */
    companion object {
        var appLabel: String? = null
        var installedPackageName: String? = null
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Hands the position received in the "pos" extra back through ViewModeSettings when
        // leaving.
        ViewModeSettings.resumePosition = resumePosition
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.favmovieCL, R.id.iv_view_favourite -> {
                // A non-empty favourites result means the movie is already saved. That case
                // removes it and shows the outline heart; the other case adds it and shows the
                // filled heart.
                val favouriteEntries = favourites()
                if (favouriteEntries.size > 0) {
                    val favouriteIcon = findViewById<ImageView?>(R.id.iv_view_favourite)
                    favouriteIcon!!.setImageDrawable(resources.getDrawable(R.drawable.ic_favorite_orange))
                    if (isM3u()) m3uDb!!.removeFromFavourites(movieNumber, ProfileUtils.getUserId(context))
                    else favouriteDb!!.removeFavourite(streamId , ProfileUtils.getUserId(context))
                } else {
                    val favouriteIcon = (findViewById<View>(R.id.iv_view_favourite) as ImageView?)!!
                    favouriteIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_filled_heart_orange))
                    // Only profileId from this item is used for m3u; that store gets an M3uChannel
                    // keyed by num instead.
                    val favouriteItem = FavouriteItem()
                    favouriteItem.categoryId = categoryId
                    favouriteItem.streamId = streamId
                    favouriteItem.name = movieName
                    favouriteItem.num = movieNumber
                    favouriteItem.profileId = ProfileUtils.getUserId(context)
                    if (isM3u()) m3uDb!!.addToFavourites(M3uChannel().also { it.num = movieNumber; it.userId = favouriteItem.profileId; it.name = movieName })
                    else favouriteDb!!.addFavourite(favouriteItem, "vod")
                }
            }

            R.id.playmoviebtCL, R.id.tv_play -> {
                val selectedPlayer = context.getSharedPreferences("MyPrefPlayer", 0)
                selectedPlayer.getString("VODPkgName", "")

                // The stored time and openedAt are formatted and parsed again, so the difference
                // is in whole seconds and toDays rounds down. Opening 615600000 ms (7 days 3
                // hours) after the stored time gives 7. A stored time after openedAt gives a
                // negative count.
                val formattedDateToday = dateParser!!.format(Date(StringUtils.getStoredTimeMillis(context)))
                val formattedDateOpenedAt = dateFormatter!!.format(openedAt)

                var diffInDays: Long = try {
                    val dateToday1 = dateParser!!.parse(formattedDateOpenedAt)
                    val dateToday2 = dateParser!!.parse(formattedDateToday)

                    val diff = dateToday1!!.time - dateToday2!!.time
                    TimeUnit.MILLISECONDS.toDays(diff)
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }

                // Playback is blocked once the gap reaches seven days and the app label or package differs from the expected one.
                if (diffInDays >= 7 && expectedAppLabel != null && expectedPackage!= null ) {
                    // With a matching label, only a different package blocks playback; a different
                    // label blocks it whatever the package.
                    if (appLabel == expectedAppLabel) {
                        if (!(expectedAppLabel == null || installedPackageName == expectedPackage)) canPlay=false
                    } else {
                        canPlay=false
                    }
                }

                // When canPlay is false the click does nothing and no message is shown.
                if (canPlay) {
                    try {
                        castSession = CastContext.getSharedInstance(context).sessionManager.currentCastSession

                        // With a connected cast session, a popup anchored to the play button
                        // offers the cast choices that CastMenuItemListener handles, and local
                        // playback is skipped.
                        if (castSession != null && castSession!!.isConnected) {
                            val castStreamId = streamId
                            val name = movieName
                            val ext = containerExtension
                            val icon = movieIcon

                            val view = findViewById<ConstraintLayout?>(R.id.playmoviebtCL)
                            val popup = PopupMenu(context, view)
                            popup.inflate(R.menu.play_with_cast_menu)

                            popup.setOnMenuItemClickListener(CastMenuItemListener(this@ViewDetailsActivity,name,icon,castStreamId,ext))
                            popup.show()
                            return
                        } else IptvUtils.playMovie(
                            context,
                            streamId,
                            streamType,
                            containerExtension,
                            movieNumber,
                            movieName,
                            playUrl()
                        )
                    } catch (e: Exception) {
                        // Any exception while getting the cast session or starting playback leads
                        // to this second local playMovie call.
                        IptvUtils.playMovie(
                            context,
                            streamId,
                            streamType,
                            containerExtension,
                            movieNumber,
                            movieName,
                            playUrl()
                        )
                    }
                }
            }

            R.id.trailerCL, R.id.tv_watch_trailer -> if (trailerUrl != null && trailerUrl!!.isNotEmpty()) {
                startActivity(
                    Intent(
                        this,
                        YouTubePlayerActivity::class.java
                    ).putExtra("you_tube_trailer", trailerUrl)
                )
            } else {
                Toast.makeText(this, "Movie trailer loading, Please wait", Toast.LENGTH_LONG)
                    .show()
            }

            R.id.tv_detail_back_btn -> finish()

            // Opens a full-screen, focusable popup with the full genre text. Its close button
            // scales on focus and dismisses the popup through PopupDismissListener.
            R.id.tv_readmore_genre -> {
                val inflater =
                    this.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val layout = inflater.inflate(R.layout.layout_genre_details, null)

                genre = layout.findViewById(R.id.tv_genre_info_popup)
                genre!!.text = genreDetails

                genrePopup = PopupWindow(this)

                genrePopup!!.contentView = layout
                genrePopup!!.width = WindowManager.LayoutParams.MATCH_PARENT
                genrePopup!!.height = WindowManager.LayoutParams.MATCH_PARENT
                genrePopup!!.isFocusable = true

                genrePopup!!.showAtLocation(layout, Gravity.CENTER, 0, 0)
                val closeButton =
                    layout.findViewById<NeumorphButton?>(R.id.bt_close)
                closeButton!!.onFocusChangeListener =
                    FocusScaleListener(closeButton)
                closeButton.setOnClickListener(PopupDismissListener(genrePopup!!))
                genreCloseButton = closeButton
            }
        }
    }

    var movieName: String? = ""
    var selectedPlayer = ""
    var streamType = ""
    var containerExtension = ""

    /**
     * -1 marks a stream id that could not be parsed; onCreate reports only ids other than -1 and
     * 0.
     */
    var streamId: Int = -1
    var categoryId = ""
    var movieNumber = ""
    var resumePosition = ""

    /**
     * Sets the content view before any findViewById call, stamps openedAt, captures the label and
     * package, binds the views, then reads the Intent only when a username and password are
     * stored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        cv_neumo_viewdetail = NeumorphCardView(this)
        neumoCardBackground = NeumorphCardView(this)
        neumoCardBackground.setBackgroundColor(resources.getColor(R.color.login_background))
        cv_neumo_viewdetail.setPadding(1, 1, 1, 1)

        setContentView(R.layout.activity_view_details)

        val window = this.window

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        openedAt = Date()

        // The current label and package are kept in the companion so the play check can compare
        // them with the expected values.
        appLabel = AppUtils.getAppLabel(context, context.applicationInfo)
        expectedPackage = IptvUtils.decodeBase64("Y29tLmlwdHZBZ2lsZVBsYXllck90dA==")
        installedPackageName = applicationContext.packageName
        expectedAppLabel= IptvUtils.decodeBase64("SVBUViBBR0lMRSBQTEFZRVI=")
        // Locale.US keeps the digits and separators fixed whatever the device locale is.
        dateFormatter = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)

        dateParser = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)


        findViewById<ConstraintLayout>(R.id.playmoviebtCL).setOnClickListener(this)

        findViewById<ConstraintLayout?>(R.id.favmovieCL)?.setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.trailerCL).setOnClickListener(this)

        val favouriteIcon =
            (findViewById<View>(R.id.iv_view_favourite) as ImageView?)
        if (favouriteIcon != null) {
            favouriteIcon.onFocusChangeListener =
                FocusScaleListener(favouriteIcon)
        }

        var tvMovieName = findViewById<TextView?>(R.id.tv_movie_name)
        if (tvMovieName != null) {
            AppUtils.applyFont(context, context, R.font.redrose_bold, tvMovieName)
        }

        tvMovieName = findViewById<TextView?>(R.id.tv_settings)
        tvMovieName?.setText(resources.getString(R.string.menu_view_details))
        tvMovieName?.setTypeface(ResourcesCompat.getFont(this@ViewDetailsActivity, R.font.redrose_bold))

        val movieNameView = findViewById<TextView?>(R.id.tv_movie_name)
        // A marquee only scrolls on a single-line view that is selected, so all three settings are
        // needed.
        movieNameView!!.ellipsize = TextUtils.TruncateAt.MARQUEE
        movieNameView.isSelected = true
        movieNameView.setSingleLine(true)

        val directorView = findViewById<TextView?>(R.id.tv_director_info)
        directorView!!.ellipsize = TextUtils.TruncateAt.MARQUEE
        directorView.isSelected = true
        directorView.setSingleLine(true)

        val genreView = findViewById<TextView?>(R.id.tv_genre_info)
        genreView!!.ellipsize = TextUtils.TruncateAt.MARQUEE
        genreView.isSelected = true
        genreView.setSingleLine(true)
        m3uDb = LocalDatabase(context)
        favouriteDb = ApiClient(context)

        // Gives the play button first focus for D-pad navigation.
        findViewById<ConstraintLayout?>(R.id.playmoviebtCL)?.requestFocus()
        findViewById<ConstraintLayout?>(R.id.playmoviebtCL)?.isFocusable = true

        loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
        val usernameval = loginPrefs!!.getString("username", "")
        val passwordval = loginPrefs!!.getString("password", "")
        // Both saved credentials must be non-empty. Otherwise LoginActivity is started, and this
        // screen is not finished and is left without Intent data.
        if (usernameval!!.isNotEmpty() && passwordval!!.isNotEmpty()) {
            streamReporter = StreamReporter(this, context)
            val intent = intent

            if (intent != null) {
                // A non-numeric "Stream Id" extra becomes -1.
                streamId = try {
                    intent.getStringExtra("Stream Id")?.toInt()!!
                } catch (e: NumberFormatException) {
                    -1
                }
                movieName = intent.getStringExtra("movie")
                // A missing extra becomes an empty string.
                selectedPlayer = intent.getStringExtra("selectedPlayer").orEmpty()
                streamType = intent.getStringExtra("streamType").orEmpty()
                containerExtension = intent.getStringExtra("containerExtension").orEmpty()
                categoryId = intent.getStringExtra("categoryID").orEmpty()
                movieNumber = intent.getStringExtra("num").orEmpty()
                movieIcon = intent.getStringExtra("movie_icon").orEmpty()
                resumePosition = intent.getStringExtra("pos").orEmpty()

                // The heart icon starts filled only if a favourite entry already exists for this
                // movie.
                val favouriteEntries = favourites()
                val resource = if (favouriteEntries.size > 0) R.drawable.ic_filled_heart_orange
                else R.drawable.ic_favorite_orange
                findViewById<ImageView?>(R.id.iv_view_favourite)!!.setImageDrawable(
                    resources.getDrawable(resource)
                )
                if (streamId != -1 && streamId != 0)
                  streamReporter!!.report(usernameval, passwordval, streamId)
            }
        } else {
            val myIntent = Intent(this, LoginActivity::class.java)
            this.startActivity(myIntent)
        }
        // The logo, fonts and back button are set up in both the logged-in and logged-out cases.
        val logoLayout = findViewById<LinearLayout?>(R.id.logo)
        logoLayout!!.setOnClickListener(LogoClickListener(this@ViewDetailsActivity))

        val durationInfo = findViewById<TextView?>(R.id.tv_movie_duration_info)
        if (durationInfo != null) {
            AppUtils.applyFont(context, context, R.font.redrose_medium, durationInfo)
        }

        val movieInfo = findViewById<TextView?>(R.id.tv_movie_info)
        if (movieInfo != null) {
            AppUtils.applyFont(context, context, R.font.redrose_light, movieInfo)
        }

        val genreInfo = findViewById<TextView?>(R.id.tv_genre_info)
        if (genreInfo != null) {
            AppUtils.applyFont(context, context, R.font.redrose_medium, genreInfo)
        }

        val releaseDateInfo = findViewById<TextView?>(R.id.tv_release_date_info)
        if (releaseDateInfo != null) {
            AppUtils.applyFont(context, context, R.font.redrose_medium, releaseDateInfo)
        }

        val directorInfo = findViewById<TextView?>(R.id.tv_director_info)
        if (directorInfo != null) {
            AppUtils.applyFont(context, context, R.font.redrose_medium, directorInfo)
        }

        val toolbarBackBtn = findViewById<ImageView?>(R.id.backIV)
        toolbarBackBtn?.setOnClickListener(BackClickListener(this@ViewDetailsActivity))
    }

    /**
     * Fills the screen with fallback values when loading fails: the release date, director and
     * duration show N/A, and the genre popup text is cleared.
     */
    override fun onError(info: String) {

        genreDetails = ""
        if (context != null && !"".isEmpty()) {
            val requestCreator = Picasso.with(context).load("")

            requestCreator.error(R.drawable.noposter)
            requestCreator.into(
                (findViewById<View>(R.id.iv_movie_image) as ImageView?),
                null
            )
        }

        if (movieName != null && null != (findViewById<View>(R.id.tv_movie_name) as TextView?)) {
            findViewById<TextView?>(R.id.tv_movie_name)!!.text = (movieName)
        }

        if (null != (findViewById<View>(R.id.tv_release_date_info) as TextView?)) {
            findViewById<TextView?>(R.id.tv_release_date_info)!!.text =
                (resources.getString(R.string.release_date)).plus(" N/A")
        }

        val directorView = (findViewById<View>(R.id.tv_director_info) as TextView?)

        if (null != directorView && !"".isEmpty() && "" != "n/A") {
            val directorText = AppUtils.getTextBuilder(directorView).append(resources.getString(R.string.diected_by)).append(' ').append("")
            directorView.text = (directorText.toString())
        } else if (null != (findViewById<View>(R.id.tv_director_info) as TextView?)) {
            findViewById<TextView?>(R.id.tv_director_info)!!.text =
                (resources.getString(R.string.diected_by)).plus(" N/A")
        }


        // ratingbar
        val ratingBar = (findViewById<View>(R.id.ratingBar) as RatingBar?)

        if (null != ratingBar && !"".isEmpty() && "" != "n/A") {
            ratingBar.visibility = (View.VISIBLE)
            try {
                val halvedRating = "".toFloat() / 2
                ratingBar.rating = (halvedRating)
            } catch (nfe: NumberFormatException) {
                ratingBar.rating = (0f)
            }

        }

        val textPlot = (findViewById<View>(R.id.tv_movie_info) as TextView?)

        if (null != textPlot && !"".isEmpty() && "" != "n/A") {
            textPlot.text = ("")

            makeExpandable(textPlot, 4 ,"View More", true)

        }


        val genreView = (findViewById<View>(R.id.tv_genre_info) as TextView?)

        if (null != genreView && !"".isEmpty()) {
            genreView.text = (resources.getString(R.string.genre)).plus("")
        } else if ("".equals(null)) findViewById<TextView?>(R.id.tv_genre_info)!!.text =
            (resources.getString(R.string.genre)).plus("N/A")

        if (null != (findViewById<View>(R.id.tv_movie_duration_info) as TextView?)) {
            findViewById<TextView?>(R.id.tv_movie_duration_info)!!.text =
                (resources.getString(R.string.duration)).plus("N/A")
        }
    }

    override fun onLoadStart() {

    }

    override fun onMessage(message: String) {
    }

    /**
     * Returns at once when the response or its info is null. Otherwise it stores non-empty fields,
     * picks and loads a backdrop, sets the trailer and duration, loads the poster, and writes
     * every label.
     */
    override fun onInfoLoaded(response: MovieResponse?) {
        val info = response?.getInfo()
        if (info == null) return

        // An exception from any getter silently skips the rest of this block, so later fields keep
        // their previous values.
        try {
            val image = info.getMovieImage()
            if (!image.isNullOrEmpty()) posterUrl = image

            val director = info.getDirector()
            if (!director.isNullOrEmpty()) directorName = director

            val cast = info.getCast()
            if (!cast.isNullOrEmpty()) creditsText = cast

            val release = info.getReleaseDate()
            if (!release.isNullOrEmpty()) releaseDate = release

            val ratingVal = info.getRating()
            if (!ratingVal.isNullOrEmpty()) rating = ratingVal

            val plotVal = info.getPlot()
            if (!plotVal.isNullOrEmpty()) plot = plotVal

            val genreVal = info.getGenre()
            if (!genreVal.isNullOrEmpty()) genreText = genreVal

        } catch (e: Exception) {}

        // BACKDROP + TRAILER + DURATION
        try {
            // A null backdrop list counts as empty, so the poster is used instead.
            val backdrops = info.getBackdropPath()

            if (backdrops != null && backdrops.size > 0) {
                // With 3 backdrops the index is 0, 1 or 2, so repeated visits can show different
                // images.
                val randomIndex = Random().nextInt(backdrops.size)
                selectedBackdrop = backdrops[randomIndex].toString()
                backdropUrl = selectedBackdrop
                loadBackdrop()
            } else if (!posterUrl.isNullOrEmpty()) {
                backdropUrl = posterUrl
                loadBackdrop()
            }

        } catch (e: Exception) {}

        genreDetails = genreText

        // A null or empty trailer hides the trailer button; only a non-empty value replaces
        // trailerUrl.
        val trailer = info.getYoutubeTrailer()
        if (trailer != null) {
            if (trailer.isNotEmpty()) trailerUrl = trailer
            else findViewById<ConstraintLayout?>(R.id.trailerCL)!!.setVisibility(View.GONE)
        } else findViewById<ConstraintLayout?>(R.id.trailerCL)!!.setVisibility(View.GONE)

        val durationVal = info.getDuration()
        if (!durationVal.isNullOrEmpty()) duration = durationVal

        // POSTER LOAD
        try {
            val poster = posterUrl
            if (!poster.isNullOrEmpty()) {
                // The poster is loaded as a bitmap and set as the ImageView background, not its
                // image content. Because the request uses applicationContext, it follows the
                // application's lifecycle rather than this activity's.
                Glide.with(applicationContext)
                    .load(poster)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap?,
                            glideAnimation: GlideAnimation<in Bitmap>?
                        ) {
                            val bitmap: Bitmap = resource as Bitmap
                            val posterDrawable: BitmapDrawable = BitmapDrawable(bitmap)

                            // Set Background
                            val posterView = findViewById<ImageView>(R.id.iv_movie_image)
                            posterView.background = posterDrawable
                        }
                    })
            }
        } catch (e: Exception) {}

        // ---------------------- UI SETTERS ----------------------

        if (movieName != null && findViewById<TextView>(R.id.tv_movie_name) != null)
            findViewById<TextView>(R.id.tv_movie_name).text = movieName

        val releaseView = findViewById<TextView>(R.id.tv_release_date_info)
        // Both an empty value and the literal "n/A" count as missing.
        releaseView.text = if (releaseDate.isNullOrEmpty() || releaseDate == "n/A")
            getString(R.string.release_date) + " N/A"
        else getString(R.string.release_date) + " " + releaseDate

        val directorView = findViewById<TextView>(R.id.tv_director_info)
        if (directorView != null) {
            if (!directorName.isNullOrEmpty() && directorName != "n/A") {
                val builder = AppUtils.getTextBuilder(directorView)
                builder.append(resources.getString(R.string.diected_by))
                builder.append(" ")
                builder.append(directorName)
                directorView.text = builder.toString()
            } else directorView.text =
                resources.getString(R.string.diected_by) + " N/A"
        }

        // A null creditsText shows N/A; the other detail fields are handled separately.
        findViewById<TextView>(R.id.tv_cast_info)?.text = getString(R.string.tmdb_cast) + ": " + (creditsText ?: "N/A")

        val ratingBar = findViewById<RatingBar>(R.id.ratingBar)
        if (ratingBar != null && !rating.isNullOrEmpty() && rating != "n/A") {
            ratingBar.visibility = View.VISIBLE
            // The rating is halved before display, so "7.4" shows 3.7. A non-numeric rating still
            // makes the bar visible, with value 0.
            try { ratingBar.rating = rating!!.toFloat() / 2 }
            catch (e: NumberFormatException) { ratingBar.rating = 0f }
        }

        val plotView = findViewById<TextView>(R.id.tv_movie_info)
        if (plotView != null) {
            // The plot gets the "View More" treatment only when it is present and not "n/A".
            if (!plot.isNullOrEmpty() && plot != "n/A") {
                plotView.text = plot
                makeExpandable(plotView, 4, "View More", true)
            } else plotView.visibility = View.VISIBLE
        }

        val genreView = findViewById<TextView>(R.id.tv_genre_info)
        // The genre label and value are joined without any separator.
        if (genreView != null && genreText != null && genreText!!.isNotEmpty())
            genreView.text = getString(R.string.genre) + genreText
        else if (StringUtils.equals(genreText, null, false, 2))
            findViewById<TextView>(R.id.tv_genre_info)!!.text =
                getString(R.string.genre) + "N/A"

        val durationView = findViewById<TextView>(R.id.tv_movie_duration_info)
        // Missing duration, or a missing view, leaves the text as N/A; the safe call skips a
        // missing view.
        if (durationView != null && !duration.isNullOrEmpty())
            durationView.text = getString(R.string.duration) + duration
        else durationView?.text = getString(R.string.duration) + "N/A"
    }

    override fun onFinish() {

    }

    /**
     * Loads backdropUrl into the KenBurnsView. On success, PosterDelayedTask is posted on the next
     * message-loop pass. On failure, the toolbar gets the transparent color and
     * BackdropDelayedTask runs after 8000 ms.
     */
    fun loadBackdrop() {
        // ---------------------- BACKDROP IMAGE LOAD ----------------------
        Picasso.with(context)
            .load(backdropUrl)
            .into(
                (findViewById<View>(R.id.motionmovieIV) as KenBurnsView?),
                object : Callback {
                    override fun onSuccess() {
                        Handler().postDelayed(PosterDelayedTask(this@ViewDetailsActivity), 0)
                    }

                    override fun onError() {
                        findViewById<ConstraintLayout>(R.id.appbar_toolbar)
                            .setBackgroundColor(resources.getColor(R.color.transeparent))

                        Handler().postDelayed(BackdropDelayedTask(this@ViewDetailsActivity), 8000)
                    }
                })
    }

    /**
     * Scales a view up when it gains focus and back down when it loses focus, choosing size and
     * background by the view's tag.
     */
    inner class FocusScaleListener(val targetView: View) :
        View.OnFocusChangeListener {

        @SuppressLint("ResourceType")
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            // Tags "1", "2", "3" and "5" scale to 1.2 and get the focused circle. "favourite"
            // scales to 1.2 only, "8" also sets the circle on focusedButton, and any other tag
            // scales to 1.15.
            if (hasFocus) {
                Log.e("id is", "" + targetView.tag)
                if (targetView.tag == "1") {
                    animateScaleX(1.2f)
                    animateScaleY(1.2f)
                    targetView.setBackgroundResource(R.drawable.circle_focused_drwable)
                } else if (targetView.tag == "favourite") {
                    animateScaleX(1.2f)
                    animateScaleY(1.2f)
                } else if (targetView.tag == "2" || targetView.tag == "3" || targetView.tag == "5") {
                    animateScaleX(1.2f)
                    animateScaleY(1.2f)
                    targetView.setBackgroundResource(R.drawable.circle_focused_drwable)
                } else if (targetView.tag != null && targetView.tag == "8") {
                    animateScaleX(1.2f)
                    animateScaleY(1.2f)
                    focusedButton!!.setBackgroundResource(R.drawable.circle_focused_drwable)
                } else {
                    animateScaleX(1.15f)
                    animateScaleY(1.15f)
                }
            } else {
                val scaleFactor = 1.09f
                // This branch runs only on focus loss, so the factor is always 1.0, which restores
                // normal size.
                var finalScaleFactor = if (hasFocus) scaleFactor else 1.0f
                animateScaleX(finalScaleFactor)
                animateScaleY(finalScaleFactor)

                if (targetView.tag == "1" || targetView.tag == "2" || targetView.tag == "3" || targetView.tag == "5") {
                    targetView.setBackgroundResource((R.drawable.circle_drawable))
                } else if (targetView.tag != null && targetView.tag == "8") {
                    focusedButton!!.setBackgroundResource(R.drawable.circle_drawable)
                } else if (targetView.tag == "favourite") {
                    animateScaleX(finalScaleFactor)
                    animateScaleY(finalScaleFactor)
                }
            }
        }

        fun animateScaleX(scale: Float) {
            // Animates toward the given value rather than from a fixed start, so a focus change in
            // the middle of an animation continues from the current scale.
            AppUtils.animateProperty(targetView, "scaleX", floatArrayOf(scale), 150)
        }

        fun animateScaleY(scale: Float) {
            AppUtils.animateProperty(targetView, "scaleY", floatArrayOf(scale), 150)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        val isKeyDown = event.action == KeyEvent.ACTION_DOWN

        // Menu key events skip normal dispatch and go straight to onKeyDown or onKeyUp; onKeyUp
        // consumes the key release.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return if (isKeyDown) onKeyDown(
                keyCode,
                event
            ) else onKeyUp(
                keyCode,
                event
            )
        }

        return super.dispatchKeyEvent(event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_MENU) true else super.onKeyUp(keyCode, event)
    }

    override fun onResume() {
        super.onResume()

        IptvUtils.applyWindowSettings(context)

        // Reads the login preferences again on every resume. When both AppUtils.hasPref checks
        // pass, LoginActivity is started on top of this screen.
        this.loginPrefs = this@ViewDetailsActivity.getSharedPreferences(
            "loginPrefs",
            Context.MODE_PRIVATE)

        if (AppUtils.hasPref(loginPrefs!!, "username", "", "") && AppUtils.hasPref(loginPrefs!!, "password", "", ""))
        {
            startActivity(Intent(this, LoginActivity::class.java))
        }

    }

    /** Playlist (m3u) movies keep their favourites by num in LocalDatabase, panel movies in ApiClient. */
    private fun isM3u() = ProfileUtils.getPlaylistType(context) == "m3u"

    /**
     * A non-empty list means the movie is a favourite. m3u entries are looked up by num and user;
     * panel entries by stream id, category, "vod" and user.
     */
    private fun favourites(): List<*> = if (isM3u()) m3uDb!!.getFavourites(movieNumber, ProfileUtils.getUserId(context))
        else favouriteDb!!.getFavourites(streamId, categoryId, "vod", ProfileUtils.getUserId(context))

    /** The address to play: a playlist movie's own url (found by num), else the panel's. */
    fun playUrl(): String = if (isM3u()) m3uDb!!.getStreamsByCategory("0", false).firstOrNull { it.number == movieNumber }?.url ?: ""
        else IptvUtils.buildStreamUrl(context, streamId, containerExtension, "movie")

    /**
     * Saves the full text in the tag only on the first call, so later calls do not overwrite it
     * with shortened text. The listener then runs once at the next layout.
     */
    fun makeExpandable(textView: TextView, maxLines: Int, expandText: String, expanded: Boolean) {
        if (textView.tag == null) textView.tag = textView.text

        textView.viewTreeObserver.addOnGlobalLayoutListener(
            ExpandTextListener(textView, maxLines, expandText, this, expanded)
        )
    }

}
