/*
 * Shows the detail screen for one catalogue movie and fills it with TMDB metadata looked up by the
 * movie's name. onCreate first checks the stored login. With a username and password, it reads the
 * stream fields from the intent extras, sets the favourite heart from LocalDatabase, loads the
 * poster and sends a TMDB search. The presenter it builds takes this activity as its view.
 * onMovieDetails turns a single-match search result into three follow-up requests, whose callbacks
 * feed the cast, genre/duration and trailer view methods; each fills its own row or falls back to
 * "N/A". onClick then plays the stream (behind a date and identity check), opens the trailer or a
 * popup, and FocusScaleListener enlarges whichever control has D-pad focus.
 */
package com.pribeNo.Activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.flaviofaria.kenburnsview.KenBurnsView
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.internal.LinkedTreeMap
import com.pribeNo.R

import com.bumptech.glide.Glide
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import app.iptv.util.IptvUtils
import app.iptv.data.api.RetrofitPost
import app.iptv.data.local.ApiClient
import app.model.db.LocalDatabase
import app.model.db.ProfileUtils
import app.iptv.data.response.CastResponse
import app.iptv.data.response.GenreDurationResponse
import app.iptv.data.response.MovieDetailsResponse
import app.iptv.data.response.TrailerResponse
import app.text.StringUtils
import app.iptv.presenter.CreditsCallback
import app.iptv.presenter.GenresCallback
import app.iptv.presenter.MovieDetailsPresenter
import app.iptv.presenter.MovieSearchCallback
import app.iptv.presenter.VideosCallback
import app.iptv.ui.BackClickListener
import app.iptv.ui.FadeOutRunnable
import app.iptv.ui.FavouriteClickListener
import app.adapter.PopupDismissListener
import app.iptv.ui.LogoClickListener
import app.iptv.ui.PosterTarget
import app.iptv.ui.StartBackdropRunnable
import app.iptv.view.MovieDetailsView

import soup.neumorphism.NeumorphButton

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class ViewDetailsTMDBActivity : AppCompatActivity(), View.OnClickListener, MovieDetailsView {
    var movieName: String?= ""
    var movieIcon: String?= ""
    var streamType: String? = ""
    var containerExtension: String? = ""
    var num: String? = ""
    var categoryId: String?= ""
    /**
     * -1 marks a stream id that could not be read as a number from the intent.
     */
    var streamId = -1
    var videoUrl: String?= ""
    var trailerUrl: String?= ""
    var presenter: MovieDetailsPresenter? = null
    var posterUrl: String?= null
    var backdropUrl: String?= null
    /**
     * Starts true and is only ever set to false in onClick, so once playback is refused it stays
     * refused until the activity is created again.
     */
    var allowed =  true
    /**
     * Captured once in onCreate; the play check measures elapsed days up to this moment, not up to
     * the click.
     */
    var now: Date? = null
    var dateFormat: SimpleDateFormat? = null
    var dateFormatter: DateFormat? = null
    /**
     * Set by onGenreAndDuration so the genre "read more" popup can show the joined list later; it
     * stays null until genres arrive.
     */
    var genreText: String?= null
    val context: Context = this
    /**
     * Shared by the trailer and genre popups; opening one replaces the reference to any earlier
     * popup.
     */
    var popupWindow: PopupWindow? = null
    var closeButton: NeumorphButton? = null
    var saveButton: NeumorphButton? = null
    var genreInfoView: TextView?= null
    var loginPrefs: SharedPreferences? = null
    var playerPrefs: SharedPreferences? = null
    var favouriteStore: LocalDatabase? = null
    /**
     * Filled in onCreate from encoded constants and compared against appIdentity and
     * appPackageName during the play check.
     */
    var expectedIdentity: String? = null
    var expectedPackage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_details_tmdb)
        Log.e("Activity","ViewDetailsTMDBActivity")
        setupStatusBar()

        now = Date()
        // Fires the start of the screen; the date formats and the play-check constants must be set
        // here, before any click can reach onClick.
        setupStatusBar()

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)

        findViewById<TextView>(R.id.tv_settings)?.text =
            resources.getString(R.string.menu_view_details)
        findViewById<TextView>(R.id.tv_settings)?.setTypeface(
            ResourcesCompat.getFont(
                this,
                R.font.redrose_medium
            )
        )

        // Only when the play button exists in this layout does its container take initial focus,
        // so D-pad navigation starts on play.
        val playButton = findViewById<View>(R.id.tv_play_tmdb)
        if (playButton != null) {
            val playContainer =
                findViewById<ConstraintLayout>(R.id.playbtCL)
            playContainer.requestFocus()
            playContainer.isFocusable = true
        }

        findViewById<TextView>(R.id.tv_add_to_fav)?.setOnFocusChangeListener(
            FocusScaleListener(
                findViewById(R.id.tv_add_to_fav)
            )
        )


        // Kept in the companion object, so the label read here is what every later play check
        // compares with expectedIdentity.
        appIdentity = context.packageManager.getApplicationLabel(context.applicationInfo).toString()

        findViewById<TextView>(R.id.tv_detail_back_btn)?.setOnFocusChangeListener(
            FocusScaleListener(
                findViewById(
                    R.id.tv_detail_back_btn
                )
            )
        )

        // Uses the same pattern as dateFormat; onClick formats with one and parses with the other,
        // so the two must stay identical.
        dateFormatter =  SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
        findViewById<TextView>(R.id.tv_readmore_tmdb)?.setOnFocusChangeListener(
            FocusScaleListener(
                findViewById(
                    R.id.tv_readmore_tmdb
                )
            )
        )

        // Decoded once here; the play check reads it from the field.
        expectedPackage = IptvUtils.decodeBase64("Y29tLmlwdHZBZ2lsZVBsYXllck90dA==")

        findViewById<TextView>(R.id.tv_readmore_genre_tmdb)?.setOnFocusChangeListener(
            FocusScaleListener(
                findViewById(
                    R.id.tv_readmore_genre_tmdb
                )
            )
        )
        // Read from the running application and compared with expectedPackage in the play check.
        appPackageName = applicationContext.packageName

        findViewById<View>(R.id.tv_watch_trailer_tmdb)

        expectedIdentity = IptvUtils.decodeBase64("SVBUViBBR0lMRSBQTEFZRVI=")
        dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )


        findViewById<View>(R.id.tv_play_tmdb).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.playbtCL).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_movie_name)?.let { tvMovieName ->
            tvMovieName.typeface = ResourcesCompat.getFont(context, R.font.redrose_bold)
        }
        // A marquee only scrolls while the TextView is selected and single-line, so all three
        // settings are needed for long titles.
        findViewById<TextView>(R.id.tv_movie_name).ellipsize = TextUtils.TruncateAt.MARQUEE
        findViewById<TextView>(R.id.tv_movie_name).isSelected = true
        findViewById<TextView>(R.id.tv_movie_name).isSingleLine = true


        findViewById<TextView>(R.id.tv_director_info).ellipsize = TextUtils.TruncateAt.MARQUEE
        findViewById<TextView>(R.id.tv_director_info).isSelected = true
        findViewById<TextView>(R.id.tv_director_info).isSingleLine = true

        findViewById<TextView>(R.id.tv_genre_info).ellipsize = TextUtils.TruncateAt.MARQUEE
        findViewById<TextView>(R.id.tv_genre_info).isSelected = true
        findViewById<TextView>(R.id.tv_genre_info).isSingleLine = true

        // Backs the favourite lookup below, which is keyed by video URL and profile.
        favouriteStore = LocalDatabase(this)

        ApiClient(this)

        loginPrefs = getSharedPreferences("loginPrefs",Context.MODE_PRIVATE)

        // Both credentials must be non-empty to load the screen; otherwise the else branch sends
        // the user to LoginActivity.
        val username = loginPrefs?.getString("username","")
        val password = loginPrefs?.getString("password","")


        if (username!!.isNotEmpty() && password!!.isNotEmpty()){
            val context = this

            val version = Build.VERSION.SDK_INT

            presenter = MovieDetailsPresenter(this, context)
            val intent: Intent = intent
            val streamIdText = intent.getStringExtra("Stream Id")
            var parsedStreamId = -1
            try {

                // A non-numeric extra throws NumberFormatException, which is swallowed so streamId
                // keeps -1.
                parsedStreamId = streamIdText!!.toInt()

            } catch (e: NumberFormatException) {

            }
            streamId = parsedStreamId

            movieName  = intent.getStringExtra("movie")
            intent.getStringExtra("selectedPlayer")
            movieIcon = intent.getStringExtra("movie_icon")
            streamType = intent.getStringExtra("streamType")
            containerExtension  = intent.getStringExtra("containerExtension")
            categoryId = intent.getStringExtra("categoryID")
            num  = intent.getStringExtra("num")
            videoUrl = intent.getStringExtra("videoURL")
            // The lookup is scoped to the current profile's user id, so the same URL can be a
            // favourite for one profile and not another.
            val favouriteMatches = videoUrl?.let { favouriteStore!!.getFavouriteByUrl(it, ProfileUtils.getUserId(context)) }
            val iconResource: Int

            // Any match means the URL is already stored, and the filled heart is shown; no match
            // shows the outline heart.
            if (favouriteMatches!!.size > 0) {//Already available in database
                iconResource = R.drawable.ic_filled_heart_orange
                // On API levels up to Lollipop the icon is also set by resource id; the drawable
                // set below runs on every version.
                if (version <= Build.VERSION_CODES.LOLLIPOP) {
                    findViewById<ImageView>(R.id.iv_view_favourite_tmdb)
                        .setImageResource(iconResource)
                }
            } else {//Not Available
                iconResource = R.drawable.ic_favorite_orange
                if (version <= Build.VERSION_CODES.LOLLIPOP) {
                    findViewById<ImageView>(R.id.iv_view_favourite_tmdb).setImageResource(
                        iconResource
                    )
                }
            }

            findViewById<ImageView>(R.id.iv_view_favourite_tmdb)
                .setImageDrawable(context.resources
                    .getDrawable(iconResource, null))

            val favouriteContainer = findViewById<ConstraintLayout>(R.id.favCL)
            favouriteContainer.setOnClickListener(FavouriteClickListener(this, context))


                 // Poster loading failures are swallowed so a bad icon URL cannot stop the rest of
                 // the screen from building.
                 try {
                        if (!movieIcon.isNullOrEmpty()) {
                            Glide.with(applicationContext).load(
                                movieIcon).asBitmap()
                                .into(
                                    PosterTarget(this)
                                )

                        }
                    } catch (e: Exception) {

                    }

            if (movieName != null) {
                if (findViewById<TextView>(R.id.tv_movie_name) != null){
                    findViewById<TextView>(R.id.tv_movie_name).text = movieName
                }

            }


            // A local copy lets the null check and the calls below share one non-null reference.
            val presenter = this.presenter
            if (presenter != null) {
                val query = movieName
                // Clears the view before the search; onReset is empty in this activity.
                presenter.view.onReset()
                val retrofitObject = IptvUtils.getRetrofit(presenter.context)
                // With no Retrofit instance no search is sent, so none of the detail rows are
                // filled from TMDB.
                if (retrofitObject != null) {
                    retrofitObject.create(RetrofitPost::class.java)
                        .searchMovie("YOUR_TMDB_API_KEY", query)
                        .enqueue(MovieSearchCallback(presenter))
                }
            }

        }
        else{

            // The activity is not finished here, so it stays on the back stack beneath the login
            // screen.
            startActivity(Intent(this,LoginActivity::class.java))
        }
        findViewById<android.view.View>(R.id.logo)!!.setOnClickListener(
            LogoClickListener(this)
        )

        findViewById<TextView>(R.id.tv_movie_duration_info)?.let { tvMovieDurationInfo ->
            tvMovieDurationInfo.typeface = ResourcesCompat.getFont(context, R.font.redrose_light)
        }
        findViewById<TextView>(R.id.tv_movie_info)?.let { tvMovieInfo ->
            tvMovieInfo.typeface = ResourcesCompat.getFont(context, R.font.redrose_light)
        }
        findViewById<TextView>(R.id.tv_genre_info)?.let { tvGenreInfo ->
            tvGenreInfo.typeface = ResourcesCompat.getFont(context, R.font.redrose_light)
        }
        findViewById<TextView>(R.id.tv_release_date_info)?.let { tvReleaseDateInfo ->
            tvReleaseDateInfo.typeface = ResourcesCompat.getFont(context, R.font.redrose_light)
        }
        findViewById<TextView>(R.id.tv_director_info)?.let { tvDirectorInfo ->
            tvDirectorInfo.typeface = ResourcesCompat.getFont(context, R.font.redrose_light)
        }
        findViewById<ImageView>(R.id.moviedetm3ubackIV)?.setOnClickListener(BackClickListener(this))

        // The same window settings are applied again in onResume.
        IptvUtils.applyWindowSettings(context)
    }

    override fun onBackPressed() {

        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        IptvUtils.applyWindowSettings(context)

        loginPrefs = getSharedPreferences("loginPrefs",Context.MODE_PRIVATE)
        // Unlike onCreate, this redirect fires only when both username and password are empty.
        if (loginPrefs!!.getString("username", "") == "" && loginPrefs!!.getString("password", "") == ""){
            startActivity(Intent(this,LoginActivity::class.java))
        }
    }

    override fun onReset() {
    }

    override fun onMovieDetails(movieDetailsResponse: MovieDetailsResponse?) {
        // Needs exactly one search match; a name matching several titles (for example totalResults
        // 3) or none falls to the "N/A" branch.
        if (movieDetailsResponse?.totalResults != null && movieDetailsResponse.totalResults == 1 && movieDetailsResponse.results != null && movieDetailsResponse.results!![0] != null) {
            // The TMDB id of the single match keys all three follow-up requests.
            val movieId = movieDetailsResponse.results!![0].id!!

            // The three requests are enqueued and answer asynchronously, so credits, genres and
            // trailer rows can fill in any order.
            val creditsPresenter = presenter
            if (creditsPresenter != null) {
                creditsPresenter.view.onReset()
                val retrofitObject = IptvUtils.getRetrofit(creditsPresenter.context)
                if (retrofitObject != null) {
                    retrofitObject.create(RetrofitPost::class.java)
                        .getCredits(movieId, "YOUR_TMDB_API_KEY")
                        .enqueue(CreditsCallback(creditsPresenter))
                }
            }

            val detailsPresenter = presenter
            if (detailsPresenter != null) {
                detailsPresenter.view.onReset()
                val retrofitObject = IptvUtils.getRetrofit(detailsPresenter.context)
                if (retrofitObject != null) {
                    retrofitObject.create(RetrofitPost::class.java)
                        .getMovieDetails(movieId, "YOUR_TMDB_API_KEY")
                        .enqueue(GenresCallback(detailsPresenter))
                }
            }

            val videosPresenter = presenter
            if (videosPresenter != null) {
                videosPresenter.view.onReset()
                val retrofitObject = IptvUtils.getRetrofit(videosPresenter.context)
                if (retrofitObject != null) {
                    retrofitObject.create(RetrofitPost::class.java)
                        .getVideos(movieId, "YOUR_TMDB_API_KEY")
                        .enqueue(VideosCallback(videosPresenter))
                }
            }

            val releaseData: String = movieDetailsResponse.results!![0].releaseDate ?: ""

            movieDetailsResponse.results!![0].voteAverage?.toDouble()

            val description: String = movieDetailsResponse.results!![0].overview ?: ""

            val coverPath = movieDetailsResponse.results!![0].posterPath ?: ""
            // Image host is a setting (tmdb/image_base_url), like the API's base_url.
            val imageBase = getSharedPreferences("tmdb", Context.MODE_PRIVATE).getString("image_base_url", "https://image.tmdb.org/t/p/")
            val configuration: Configuration = resources.configuration
            // A large screen layout gets the w1280 image size and anything else gets w500. For
            // example, coverPath "abc.jpg" on a phone gives imageBase + "w500/abc.jpg".
            posterUrl = if ((configuration.screenLayout and
                        Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE
            ) {
                "${imageBase}w1280/$coverPath"
            } else {
                "${imageBase}w500/$coverPath"
            }
            // The backdrop reuses the poster URL, so loadBackdrop shows the same image.
            backdropUrl = posterUrl

            loadBackdrop()


            // The release row is made visible on both branches; only its text differs, and
            // anything empty or exactly "n/A" shows "N/A".
            if (findViewById<LinearLayout>(R.id.ll_released_box) != null && findViewById<LinearLayout>(
                    R.id.ll_released_box_info
                ) != null && findViewById<TextView>(R.id.tv_release_date_info) != null && releaseData.isNotEmpty() && releaseData != "n/A"
            ) {



                findViewById<LinearLayout>(R.id.ll_released_box).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_released_box_info).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.tv_release_date_info).text = releaseData
            } else {
                findViewById<LinearLayout>(R.id.ll_released_box)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_released_box_info)?.visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.tv_release_date_info)?.text = "N/A"
            }


            // Unlike the other rows, an empty overview hides its view instead of showing "N/A".
            if (findViewById<TextView>(R.id.tv_movie_info) != null && description.isNotEmpty() && description != "n/A") {
                findViewById<TextView>(R.id.tv_movie_info).text = description
            } else {
                findViewById<TextView>(R.id.tv_movie_info)?.visibility = View.GONE
            }
        } else {
            //No data available

            if (movieName != null) {
                if (findViewById<TextView>(R.id.tv_movie_name) != null) findViewById<TextView>(
                    R.id.tv_movie_name
                ).text = movieName
            }

            findViewById<LinearLayout>(R.id.ll_duration_box)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_duration_box_info)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_movie_duration_info)?.text = "N/A"
            findViewById<TextView>(R.id.tv_cast_info)?.text = "N/A"
            findViewById<TextView>(R.id.tv_release_date_info)?.text = "N/A"
            findViewById<TextView>(R.id.tv_genre_info)?.text = "N/A"
            findViewById<LinearLayout>(R.id.ll_detail_ProgressBar_tmdb).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_detail_right_side_tmdb).visibility = View.VISIBLE
        }
    }

    override fun onTrailerLoaded(trailerResponse: TrailerResponse?) {
        // Takes the first result whose type equals "Trailer" exactly; if none matches, trailerUrl
        // is unchanged and a click on the trailer control opens the popup instead.
        if (trailerResponse?.results != null && trailerResponse.results!!.size > 0) {
            for (i in 0 until trailerResponse.results!!.size) {
                if (trailerResponse.results!![i].type.equals("Trailer")) {
                    // The stored key is what YouTubePlayerActivity receives in onClick.
                    trailerUrl = trailerResponse.results!![i].key


                    findViewById<ImageView>(R.id.tv_watch_trailer)?.visibility = View.VISIBLE

                    break
                }
            }
        }
    }

    override fun onCastLoaded(creditsResponse: CastResponse?) {
        if (creditsResponse?.cast != null && creditsResponse.cast!!.size > 0) {
            // Joins cast names with " / " and then cuts at the last '/'. For example, "A" and "B"
            // give "A / B / ", which is cut to "A / B " with the trailing space kept.
            var castName = ""
            for (i in creditsResponse.cast!!.indices) {

                castName += (creditsResponse.cast!![i].name + " / ")
            }

            castName =
                castName.substring(0, castName.lastIndexOf('/'))

            // Every branch makes the cast rows visible; they differ only in showing the names or
            // "N/A".
            if (findViewById<LinearLayout>(R.id.ll_cast_box) != null && findViewById<LinearLayout>(
                    R.id.ll_cast_box_info
                ) != null &&
                findViewById<TextView>(R.id.tv_cast_info) != null && castName.isNotEmpty()
            ) {
                findViewById<LinearLayout>(R.id.ll_cast_box).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_cast_box_info).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_cast_info).text = castName
            } else {
                findViewById<LinearLayout>(R.id.ll_cast_box)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_cast_box_info)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_cast_info)?.text = "N/A"
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_cast_box)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_cast_box_info)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cast_info)?.text = "N/A"
        }

        if (creditsResponse?.crew != null && creditsResponse.crew!!.size > 0) {
            val crewInfo = creditsResponse.crew!!

            // Stays "N/A" unless a crew entry's job equals "Director"; only the first such entry
            // is used.
            var director = "N/A"

            for (i in crewInfo.indices) {
                if (crewInfo[i].job.equals("Director")) {
                    director = crewInfo[i].name.toString()
                    break
                }
            }

            if (findViewById<TextView>(R.id.tv_director_info) != null && findViewById<LinearLayout>(
                    R.id.ll_director_box_info
                ) != null && findViewById<LinearLayout>(
                    R.id.ll_director_box
                ) != null &&
                director.isNotEmpty() && director != "n/A"
            ) {
                findViewById<LinearLayout>(R.id.ll_director_box).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_director_box_info).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_director_info).text = director
            } else {
                findViewById<LinearLayout>(R.id.ll_director_box)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_director_box_info)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_director_info)?.text = "N/A"
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_director_box)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_director_box_info)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_director_info)?.text = "N/A"
        }
    }

    override fun onGenreAndDuration(genreDurationResponse: GenreDurationResponse?) {
        var duration: Double
        var genreInfo: String

        if (genreDurationResponse?.genres != null && genreDurationResponse.genres!!.size > 0) {
            genreInfo  = ""
            for (i in 0 until genreDurationResponse.genres!!.size) {
                // Genres arrive as Gson LinkedTreeMap entries, so each name is read by the "name"
                // key, and the names are joined the same way as the cast names.
                val genre = genreDurationResponse.genres!![i] as LinkedTreeMap<*, *>
                genreInfo += (genre["name"].toString() + " / ")
            }

            genreInfo = genreInfo.substring(0, genreInfo.lastIndexOf('/'))
            // Kept for the genre "read more" popup opened from onClick.
            genreText = genreInfo
            if (findViewById<LinearLayout>(R.id.ll_genre_box) != null && findViewById<LinearLayout>(
                    R.id.ll_genre_box_info
                ) != null &&
                findViewById<TextView>(R.id.tv_genre_info) != null && genreInfo.isNotEmpty()
            ) {
                findViewById<LinearLayout>(R.id.ll_genre_box).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_genre_box_info).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_genre_info).text = genreInfo
            } else {
                findViewById<LinearLayout>(R.id.ll_genre_box)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_genre_box_info)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_genre_info)?.text = "N/A"
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_genre_box)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_genre_box_info)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_genre_info)?.text = "N/A"
        }

        // With a null runtime the duration row is left as it was, which is "N/A" only if
        // onMovieDetails found no match.
        if (genreDurationResponse?.runtime != null) {
            try {
                // Runtime is in minutes. For example, 125.0 becomes 7500 seconds, which gives 2 h,
                // 5 min and 0 s and is shown as "02:05:00".
                duration = genreDurationResponse.runtime as Double


                duration *= 60
                // Rounds to whole seconds before the split, so fractional minutes do not yield
                // partial seconds.
                val totalSeconds = Math.round(duration).toInt()


                val hours = totalSeconds / 3600

                val minutes = (totalSeconds % 3600) / 60

                val seconds = totalSeconds % 60

                val timeString =
                    String.format("%02d:%02d:%02d", hours, minutes, seconds)

                if (findViewById<LinearLayout>(R.id.ll_duration_box) != null && findViewById<LinearLayout>(
                        R.id.ll_duration_box_info
                    ) != null &&
                    findViewById<TextView>(R.id.tv_movie_duration_info) != null && timeString.isNotEmpty()
                ) {
                    findViewById<LinearLayout>(R.id.ll_duration_box).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_duration_box_info).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_movie_duration_info).text = timeString
                } else {
                    findViewById<LinearLayout>(R.id.ll_duration_box)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_duration_box_info)?.visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_movie_duration_info)?.text = "N/A"
                }
            } catch (e: Exception) {
                findViewById<LinearLayout>(R.id.ll_duration_box)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_duration_box_info)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_movie_duration_info)?.text = "N/A"
            }
        }

        // Shown after genres and duration are processed; the progress bar itself is hidden only
        // through hideProgress.
        findViewById<LinearLayout>(R.id.ll_detail_right_side_tmdb).visibility = View.VISIBLE
    }

    override fun hideProgress(message: String?) {
        // The message argument is ignored; only the progress bar is hidden.
        findViewById<ProgressBar>(R.id.tv_detail_ProgressBar).visibility = View.GONE
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
      // Consuming MENU here stops it from reaching the default menu handling when dispatchKeyEvent
      // routes the key up.
      return if (keyCode == android.view.KeyEvent.KEYCODE_MENU) {
          true
      } else super.onKeyUp(keyCode, event)
    }

    /**
     * MENU events bypass normal dispatch. ACTION_DOWN goes to onKeyDown, and every
     * other action goes to onKeyUp, which consumes MENU.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == android.view.KeyEvent.KEYCODE_MENU) {
            if (event.action == KeyEvent.ACTION_DOWN) {

                onKeyDown(event.keyCode, event)
            } else {

                onKeyUp(event.keyCode, event)
            }
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun onNoData() {
    }

    companion object {
        /**
         * Static, so these hold the values from the most recently created instance of this
         * activity.
         */
        var appPackageName : String? = null
        var appIdentity : String? = null
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.tv_play_tmdb, R.id.playbtCL -> {
                Log.e("hlloo","start")
                playerPrefs =
                    context.getSharedPreferences("selectedPlayer", Context.MODE_PRIVATE)
                playerPrefs?.getString("selectedPlayer", "")

                // The stored timestamp and the captured now are both formatted and then parsed
                // back with the same pattern, so both are compared at whole-second precision.
                val millis = StringUtils.getStoredTimeMillis(context)




                val date = dateFormat!!.format(Date(millis))

                val systemDate = dateFormatter?.format(now)


                // Whole days between the stored time and now; for example, a stored time 10 days
                // back gives 10. A parse failure gives 0, which skips the check.
                val diff: Long = try {
                    val diffT = dateFormat!!.parse(systemDate).time -
                            dateFormat!!.parse(date).time
                    TimeUnit.DAYS.convert(diffT, TimeUnit.MILLISECONDS)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    0
                }

                // From day 7 on, both the app label and the package name must equal the decoded
                // values; a mismatch in either sets allowed to false and the click silently does
                // nothing.
                if (diff >= 7) {
                    if(expectedIdentity != null && expectedPackage != null) {
                        if (appIdentity == expectedIdentity) {
                            if (expectedIdentity != null && expectedPackage != null && appPackageName != expectedPackage) {
                                allowed = false

                            }
                        } else {
                            allowed = false
                        }
                    }
                }
                Log.e("hlloo","start1")
                if (allowed) {
                    Log.e("hlloo","start2")
                    // num.toString() turns a null num into the text "null".
                    IptvUtils.playMovie(
                        context, streamId,
                        streamType,
                        containerExtension,
                        num.toString(),
                        movieName,
                        videoUrl,
                    )
                }
            }
            R.id.trailerCL, R.id.tv_watch_trailer -> {//Show Trailer
                // With a trailer key the YouTube player opens at once; without one a trailer popup
                // is shown instead.
                if (trailerUrl != null && trailerUrl!!.isNotEmpty()) {
                    val youtubeIntent =
                        Intent(this, YouTubePlayerActivity::class.java)
                            .putExtra("you_tube_trailer", trailerUrl)
                    startActivity(youtubeIntent)
                } else {

                    val popupParent = findViewById<View>(R.id.rl_password_verification) as RelativeLayout

                    val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    // Inflated against popupParent without attaching: a view attached under it could not
                    // become the popup's content, so its buttons are found through popUpView.
                    val popUpView: View = inflater.inflate(
                        R.layout.layout_movie_trailer,
                        popupParent, false
                    )

                    // The full-screen, focusable popup takes D-pad input away from the activity
                    // while it is open.
                    popupWindow = PopupWindow(this)
                        .apply {
                            contentView = popUpView
                            this.width = ViewGroup.LayoutParams.MATCH_PARENT
                            this.height = ViewGroup.LayoutParams.MATCH_PARENT
                            isFocusable = true
                        }
                    // Gives the popup an empty bitmap as its background drawable.
                    popupWindow!!.setBackgroundDrawable(BitmapDrawable())
                    popupWindow!!.showAtLocation(popUpView, Gravity.CENTER, 0, 0)

                    saveButton = popUpView.findViewById<View>(R.id.bt_save_password) as NeumorphButton
                    closeButton = popUpView.findViewById<View>(R.id.bt_close) as NeumorphButton


                    // Applies the dark-theme shadow colours to both neumorphic buttons.
                    saveButton?.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
                    saveButton?.setShadowColorDark(
                        resources.getColor(
                            R.color.design_dark_default_color_shadow_dark
                        )
                    )
                    closeButton?.setShadowColorLight(resources.getColor(R.color.design_dark_default_color_shadow_light))
                    closeButton?.setShadowColorDark(
                        resources.getColor(
                            R.color.design_dark_default_color_shadow_dark
                        )
                    )


                    if (popUpView.findViewById<NeumorphButton>(R.id.bt_save_password) != null) {
                        popUpView.findViewById<NeumorphButton>(R.id.bt_save_password).setOnFocusChangeListener(
                            FocusScaleListener(
                                popUpView.findViewById(
                                    R.id.bt_save_password
                                )
                            )
                        )
                    }

                    if (closeButton != null) {
                        closeButton!!.onFocusChangeListener =
                            FocusScaleListener(closeButton)
                    }


                    // Both buttons in the trailer popup only dismiss it.
                    closeButton!!.setOnClickListener(PopupDismissListener(popupWindow!!))


                    saveButton!!.setOnClickListener(
                        PopupDismissListener(popupWindow!!)
                    )

                }
            }
            R.id.tv_detail_back_btn -> this.finish()
            R.id.tv_readmore_genre -> {


                val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Inflated with no parent, since PopupWindow hosts the view itself.
                val popUpView: View = inflater.inflate(
                    R.layout.layout_genre_details,
                    null
                )



                genreInfoView = popUpView.findViewById<View>(R.id.tv_genre_info_popup) as TextView
                // Shows the genres joined in onGenreAndDuration; before they arrive, genreText is
                // null and the popup text is empty.
                genreInfoView!!.text = genreText
                popupWindow = PopupWindow(this)
                    .apply {
                        contentView = popUpView
                        this.width = ViewGroup.LayoutParams.MATCH_PARENT
                        this.height = ViewGroup.LayoutParams.MATCH_PARENT
                        isFocusable = true
                    }


                popupWindow!!.showAtLocation(popUpView, Gravity.CENTER, 0, 0)

                closeButton = popUpView.findViewById<View>(R.id.bt_close) as NeumorphButton
                closeButton!!.setOnFocusChangeListener(
                    FocusScaleListener(closeButton)
                )

                // PopupDismissListener closes the popup kept in popupWindow.
                closeButton!!.setOnClickListener(PopupDismissListener(popupWindow!!))
            }

        }
    }

    fun setupStatusBar() {
        val window = window
        // Clearing translucency and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are what let the
        // statusBarColor assignment below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
    }

    /**
     * Chooses the scale and background by the view's tag, not by the view passed to onFocusChange;
     * all animations target the constructor's view.
     */
    inner class FocusScaleListener(private val view: View?) : View.OnFocusChangeListener {
        @SuppressLint("ResourceType")
        override fun onFocusChange(
            v: View,
            hasFocus: Boolean,
        ) {


            if (hasFocus) {
                // Always 1.2 in this branch, used by tags "1", "2", "3", "5", "8" and "favourite";
                // any other tag is scaled to 1.15.
                val scale = if (hasFocus) 1.2f else 1f
                Log.e("id is","" + this.view!!.tag)

                if (this.view.tag == "1") {

                    animateScaleX(scale)
                    animateScaleY(scale)

                    this.view.setBackgroundResource(R.drawable.circle_focused_drwable)

                } else if (this.view.tag == "favourite") {
                    animateScaleX(scale)
                    animateScaleY(scale)

                } else if (this.view.tag == "2" || this.view.tag == "3" || this.view.tag == "5") {

                    animateScaleX(scale)
                    animateScaleY(scale)

                    this.view.setBackgroundResource(R.drawable.circle_focused_drwable)
                } else if(this.view != null && this.view.tag != null && this.view.tag == "8"){


                    animateScaleX(scale)
                    animateScaleY(scale)

                    // For tag "8" the background change goes to bt_save_password, looked up
                    // through the activity's findViewById, not to the focused view.
                    findViewById<NeumorphButton>(R.id.bt_save_password).setBackgroundResource(
                        R.drawable.circle_focused_drwable
                    )
                }else {
                 animateScaleX(1.15f)
                 animateScaleY(1.15f)
             }
            } else {
                // Always 1 in this branch, so losing focus returns every tagged view to normal
                // size before its background is restored.
                val scale = if (hasFocus) 1.09f else 1f
                animateScaleX(scale)
                animateScaleY(scale)

                if (this.view!!.tag == "1" || this.view.tag == "2" || this.view.tag == "3" || this.view.tag == "5") {
                    this.view.setBackgroundResource(R.drawable.circle_drawable)


                }else if(this.view.tag != null && this.view.tag == "8"){

                    findViewById<NeumorphButton>(R.id.bt_save_password).setBackgroundResource(
                        R.drawable.circle_drawable
                    )
                }else if (this.view.tag == "favourite") {
                    animateScaleX(scale)
                    animateScaleY(scale)
                }
            }
        }

        /**
         * A single-value ObjectAnimator starts from the current scale, so quick focus changes
         * continue from wherever the last animation stopped.
         */
        fun animateScaleX(x: Float) {
            val animator = ObjectAnimator.ofFloat(view, "scaleX", x)
            animator.duration = 150
            animator.start()
        }

        fun animateScaleY(y: Float) {
            val animator = ObjectAnimator.ofFloat(view, "scaleY", y)
            animator.duration = 150
            animator.start()
        }
    }


    /**
     * Loads backdropUrl into the KenBurnsView. Picasso calls back on success or on error, and each
     * path posts a different runnable.
     */
    fun loadBackdrop() {

        Picasso.with(context)
            .load(backdropUrl)
            .into(findViewById<KenBurnsView>(R.id.motionIV),
                object : Callback {
                    override fun onSuccess() {
                        // Posting with zero delay runs StartBackdropRunnable after the current
                        // message, once Picasso has finished setting the image.
                        Handler().postDelayed(StartBackdropRunnable(this@ViewDetailsTMDBActivity), 0)
                    }

                    override fun onError() {
                        // On error the app bar gets the transparent colour, and FadeOutRunnable is
                        // posted to run 8000 ms later.
                        findViewById<AppBarLayout>(R.id.appbar_toolbar).setBackgroundColor(
                            resources.getColor(
                                R.color.transeparent
                            )
                        )


                        Handler().postDelayed(FadeOutRunnable(this@ViewDetailsTMDBActivity), 8000)
                    }
                })
    }
}
