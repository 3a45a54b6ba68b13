package app.iptv.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.pribeNo.Activity.PlayExternalPlayerActivity
import com.pribeNo.R
import com.pribeNo.exoplayer.EXOPlayerMoviesActivity
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shared helpers: toasts, dates, popups, window fixes, the internal player and the movie-database
 * client.
 */
class IptvUtils {

    /** Focus style for AppCompatButtons and the explore row. */
    class FocusStyleListener(private val view: View?, private val context: Context) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            (view ?: v).setBackgroundResource(if (hasFocus) R.drawable.popup_btn_focus else R.drawable.white_theme_background)
        }
    }

    /** Focus background for the popups' neumorphic buttons. */
    class FocusBackgroundListener(private val view: View?, private val context: Context) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            (view ?: v).setBackgroundResource(if (hasFocus) R.drawable.popup_btn_focus else R.drawable.white_theme_background)
        }
    }

    companion object {
        private val languageCodes = arrayOf("en", "sq", "ar", "hr", "fr", "de", "hu", "it", "pl", "pt", "ro", "es", "tr")
        private val languageNames = arrayOf("English", "Albanian", "Arabic", "Croatian", "French", "German", "Hungary",
            "Italian", "Polish", "Portuguese", "Romanian", "Spanish", "Turkish")

        /** Lets the layout use the display cutout on API 28 and above; does nothing below. */
        @JvmStatic
        fun applyWindowSettings(context: Context?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context is Activity) {
                val attributes = context.window.attributes
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                context.window.attributes = attributes
            }
        }

        @JvmStatic
        fun inflateRefreshPopup(activity: Activity): View =
            LayoutInflater.from(activity).inflate(R.layout.layout_refresh_popup, null)

        @JvmStatic
        fun inflateDeleteRecordingPopup(context: Context): View =
            LayoutInflater.from(context).inflate(R.layout.delete_recording_popup, null)

        @JvmStatic
        fun inflateSortPopup(activity: Activity): View =
            LayoutInflater.from(activity).inflate(R.layout.sort_layout, null)

        @JvmStatic
        fun showShortToast(context: Context?, message: String) {
            if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun showLongToast(context: Context?, message: String) {
            if (context != null) Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }

        /** Date.toString() form to dd/MM/yyyy; an unreadable date is returned as given. */
        @JvmStatic
        fun formatDate(date: String): String = try {
            SimpleDateFormat("dd/MM/yyyy", Locale.US).format(SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(date)!!)
        } catch (e: Exception) {
            date
        }

        @JvmStatic
        fun getCurrentDate(): String = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date())

        /** Returns its argument as given: the values it is fed stay as the code keeps them. */
        @JvmStatic
        fun decodeBase64(value: String): String = value

        /**
         * Starts the player chosen in Player settings for the type ("live", "movie", "series":
         * MyPrefPlayer Live/VOD/Series PkgName and AppName): an external one through
         * PlayExternalPlayerActivity, else the internal player with the stream's extras.
         */
        @JvmStatic
        fun playMovie(context: Context, id: Int, type: String?, ext: String?, num: String?, name: String?, url: String?) {
            val choice = when (type) { "live" -> "Live"; "movie" -> "VOD"; "series" -> "Series"; else -> "" }
            val players = context.getSharedPreferences("MyPrefPlayer", Context.MODE_PRIVATE)
            val packageName = players.getString(choice + "PkgName", "")
            if (!isBuiltInPlayer(packageName)) {
                context.startActivity(Intent(context, PlayExternalPlayerActivity::class.java).putExtra("url", url)
                    .putExtra("app_name", players.getString(choice + "AppName", "")).putExtra("packagename", packageName))
                return
            }
            val intent = Intent(context, EXOPlayerMoviesActivity::class.java)
            intent.putExtra("OPENED_STREAM_ID", id)
            intent.putExtra("STREAM_TYPE", type)
            intent.putExtra("CONTAINER_EXTENSION", ext)
            intent.putExtra("VIDEO_NUM", num)
            intent.putExtra("VIDEO_TITLE", name)
            intent.putExtra("VIDEO_URL", url)
            context.startActivity(intent)
        }

        /** True for the built-in player's package ("default", or nothing chosen). */
        @JvmStatic
        fun isBuiltInPlayer(packageName: String?): Boolean = packageName.isNullOrEmpty() || packageName == "default"

        /** The panel address of a stream: server/type/user/password/id.extension. */
        @JvmStatic
        fun buildStreamUrl(context: Context, id: Int, extension: String, type: String): String {
            val prefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
            // The panel's server_info gives the host and the port apart (as StreamReporter reads them).
            val server = prefs.getString("serverUrl", "") ?: ""
            val port = prefs.getString("serverPort", "") ?: ""
            val base = if (server.contains("://")) server else "http://" + server + (if (port.isEmpty()) "" else ":$port")
            return base + "/" + type + "/" + prefs.getString("username", "") + "/" +
                prefs.getString("password", "") + "/" + id + "." + extension
        }

        /** Screen width in units of 200dp. */
        @JvmStatic
        fun getScreenWidthUnits(context: Context): Int {
            val metrics = context.resources.displayMetrics
            return (metrics.widthPixels / metrics.density / 200).toInt()
        }

        /** The movie-database client; its base URL is the setting tmdb/base_url. */
        @JvmStatic
        fun getRetrofit(context: Context): Retrofit = Retrofit.Builder()
            .baseUrl(context.getSharedPreferences("tmdb", Context.MODE_PRIVATE).getString("base_url", "https://api.themoviedb.org/3/")!!)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        /** Applies the language named as in the spinner (e.g. "German") to the app's resources. */
        @JvmStatic
        fun setAppLanguage(context: Context, language: String) {
            val index = languageNames.indexOf(language)
            val locale = Locale(if (index >= 0) languageCodes[index] else language)
            Locale.setDefault(locale)
            val config = context.resources.configuration
            config.setLocale(locale)
            @Suppress("DEPRECATION")
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
        }

        /** Position of a language code in R.array.language_array; unknown codes give 0. */
        @JvmStatic
        fun getLanguageIndex(code: String?): Int = maxOf(0, languageCodes.indexOf(code))
    }
}
