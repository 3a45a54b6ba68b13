/*
 * Shows the saved user profiles in a RecyclerView and logs in with whichever one is chosen, then
 * opens the next screen. Each profile is either a playlist (file or URL) or an API account, and
 * the row for the last login is drawn with a green icon. A blank item added in init becomes the
 * trailing "Add User" row. API logins come back through onLoginResult, which writes the account
 * into several SharedPreferences files before routing. Playlist logins run a chain of tasks,
 * InternetCheckTask, UrlCheckTask, FileDownloadTask, LocalFileLoadTask and then loginAsPlaylist,
 * each started from the previous one's onPostExecute and all reading the shared name, username,
 * password and serverUrl fields.
 */
package app.adapter2

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteException
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.pribeNo.Activity.ImportApiContentActivity
import com.pribeNo.Activity.ImportM3uContentActivity
import com.pribeNo.Activity.MultiUserActivity
import com.pribeNo.Activity.NewDashboardActivity
import com.pribeNo.R
import app.callbacks.LoginResultListener
import app.callbacks.ProgressListener
import app.model.M3uItem
import app.iptv.model.database.ImportStatusModel
import app.model.db.LocalDatabase
import app.iptv.model.database.MultiUserDbHelper
import app.model.db.ProfileUtils
import app.iptv.model.database.SeriesDatabase
import app.model.database.SettingsDatabase
import app.model.pojo.LoginResponse
import app.model.pojo.UserInfo
import app.iptv.m3u.M3uParser
import app.presenter.MultiUserPresenter
import app.iptv.util.IptvUtils
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * userList must be non-null because init appends the placeholder row with !!. The context is cast
 * to Activity for finish() and permission requests, so it has to be an Activity.
 */
class MultiUserAdapter(activity: MultiUserActivity, @JvmField val userList: ArrayList<M3uItem>?, @JvmField val context: Context?, val listLayout: LinearLayout?, val tv_list_options: TextView)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    LoginResultListener, ProgressListener {
    /**
     * Reassigned in onLoginResult, onBindViewHolder and loginAsPlaylist, so it always points at
     * the most recently fetched "sharedprefremberme" editor.
     */
    @JvmField var rememberEditor: SharedPreferences.Editor? = null
    var allowedFormatEditor: SharedPreferences.Editor? = null
    var timeFormatPrefs: SharedPreferences? = null
    var timeFormatEditor: SharedPreferences.Editor? = null
    /**
     * Set on a background thread by LocalFileLoadTask to the stream over the downloaded temp file.
     */
    var fileInputStream: InputStream? = null
    var serverNameTextView:TextView?=null
    /**
     * Holds the non-empty string LocalFileLoadTask got from readLastUrl, stored just before
     * loginAsPlaylist runs.
     */
    var fileContent: String? = null
    /**
     * Recomputed on every bind, so it holds the type of the row bound most recently: "m3u" for
     * file and URL profiles, "api" for everything else.
     */
    @JvmField var serverType:String?=null
    /**
     * This field and the three below describe the profile being logged in. Nothing in this class
     * assigns them. onLoginResult compares them with the stored last login, and the playlist chain
     * uses serverUrl as the address to check and download.
     */
    @JvmField var name:String?=null
    @JvmField var username:String?=null
    @JvmField var password:String?=null
    @JvmField var serverUrl:String?=null
    @JvmField var serverUrlPrefs: SharedPreferences? = null
    @JvmField var serverUrlEditor: SharedPreferences.Editor? = null

    /**
     * Finished by FileDownloadTask when a download fails, after MultiUserActivity has been
     * restarted.
     */
    var activity:MultiUserActivity=activity
    /**
     * Read in init from "selected_language" with "English" as the default. Only "Arabic" changes
     * layout, in onCreateViewHolder.
     */
    var language: String? = ""
    var stringList = ArrayList<String>()
    var optext = ""

    var editor: SharedPreferences.Editor? = null

    /**
     * The parser whose readLastUrl gives LocalFileLoadTask the value that decides between logging
     * in and failing.
     */
    val fileReader = M3uParser()
    /**
     * Built in init with this adapter as its listener, so the adapter's onLoginResult, onFailure
     * and progress methods receive its callbacks.
     */
    @JvmField val multiUserPresenter: MultiUserPresenter

    /**
     * Switches the background of the view passed to the constructor, not of the view passed to the
     * callback, between the focused and normal list shapes. vw must be non-null because both
     * branches dereference it with !!.
     */
    inner class FocusHighlightListener(private val vw: View?) : View.OnFocusChangeListener {
                               @SuppressLint("ResourceType")
                               override fun onFocusChange(v: View, hasFocus: Boolean) {
                                   if (hasFocus){
                                   Log.e("id is","" + vw!!.tag)
                                   vw.setBackgroundResource(R.drawable.shape_list_multidns_focused)
                                   if (vw.tag!=null && vw.tag=="8"){
                                   }
                                   else if (vw.tag!=null && vw.tag=="9"){
                                   }
                               }else{
                                   vw!!.setBackgroundResource(R.drawable.shape_list_multidns)
                                   if (vw.tag!=null && vw.tag=="8"){
                                   }
                                   else if (vw.tag!=null && vw.tag=="9"){
                                   }
                               }
                           }
    }

    /**
     * Profile type strings. onBindViewHolder maps FILE and URL to M3U and any other type to API.
     */
    object IconTypeEnum {
        const val FILE = "file"
        const val URL = "url"
        const val API = "api"
        const val M3U = "m3u"
    }

    /**
     * Created in init. Used to clear EPG data on an API profile switch and to read and write the
     * playlist import status.
     */
    val localDatabase: LocalDatabase?

    override fun onLoginResult(result: LoginResponse?, api: String?) {
        if (result!=null && result.userInfo!=null) {
            val authResult: UserInfo = result.userInfo!!
            val auth = authResult.auth
            if (auth == null || auth != 1) {
                if (api !== "validateLogin") {
                    return
                }
                dismissProgress()
                Toast.makeText(context!!, context.resources.getString(R.string.invalid_details), Toast.LENGTH_SHORT).show()
            } else {
                // Any status other than "Active" skips the saving block and falls through to the
                // invalid_status toast with the status text appended, e.g. the message followed by
                // "Expired".
                val status: String = result.userInfo!!.status!!
                if(status == "Active") {
                    val authUsername = result.userInfo!!.username!!
                    val authPassword = result.userInfo!!.password!!
                    val serverInfo = result.serverInfo!!
                    val serverPort = serverInfo.port!!
                    val returnedUrl = result.serverInfo!!.url!!
                    val expiryDate = result.userInfo?.expDate
                    val isTrial = result.userInfo?.isTrial
                    val activeCons = result.userInfo?.activeCons
                    val createdAt = result.userInfo?.createdAt
                    val maxConnections = result.userInfo?.maxConnections

                    // The previous name, username, password and URL are read before being
                    // overwritten, so the check below can tell whether this login is the same
                    // profile as the last one.
                    val sharedPreferences = context!!.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()
                    val tempName = sharedPreferences.getString("name", "")
                    val tempUsername = sharedPreferences.getString("username", "")
                    val tempPassword = sharedPreferences.getString("password", "")
                    val tempServerUrl = sharedPreferences.getString("serverUrlMAG", "")
                    // The display name comes from the adapter field, while the username, password
                    // and URL come from the server response.
                    editor.putString("name", name)
                    editor.putString("username",authUsername)
                    editor.putString("password",authPassword)
                    editor.putString("serverUrlMAG",returnedUrl)
                    editor.apply()

                    // Writes the server URL returned by the response into the magportal2 column of
                    // the multi_user row whose auto_id matches the current profile id. An
                    // SQLiteException is swallowed, so the login continues without that update.
                    val multiDb = MultiUserDbHelper(context)
                    val userId = ProfileUtils.getUserId(context)
                    val db = multiDb.writableDatabase
                    multiDb.setDatabase(db)
                    try {
                        val values = ContentValues()
                        values.put("magportal2", returnedUrl)
                        multiDb.getDatabase().update("multi_user", values,"auto_id = ?", arrayOf(userId.toString()))
                        multiDb.getDatabase().close()
                    } catch (e: SQLiteException) {
                    }

                    // loginPrefs gets the full account record, including expiry, trial flag and
                    // connection counts. Every editor here uses apply, so the writes finish
                    // asynchronously.
                    val loginEditor = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                    loginEditor.putString("username", authUsername)
                    loginEditor.putString("password", authPassword)
                    loginEditor.putString("serverPort", serverPort)
                    loginEditor.putString("serverUrl", returnedUrl)
                    loginEditor.putString("expDate", expiryDate)
                    loginEditor.putString("isTrial", isTrial)
                    loginEditor.putString("activeCons", activeCons)
                    loginEditor.putString("createdAt", createdAt)
                    loginEditor.putString("maxConnections", maxConnections)
                    loginEditor.putString("serverUrlMAG", returnedUrl)
                    loginEditor.apply()
                    context.getSharedPreferences("loginstatusdetails", Context.MODE_PRIVATE).edit()
                        .putString("logincheckusernmae", authUsername).apply()
                    context.getSharedPreferences("loginstatusdetails", Context.MODE_PRIVATE).edit()
                        .putString("logincheckpassword", authPassword).apply()

                    // Defaults are written only when the stored value is empty or absent
                    // ("default" for allowedFormat, "HH:mm" for timeFormat), so a format the user
                    // already chose is kept.
                    allowedFormatPrefs = context.getSharedPreferences("allowedFormat", Context.MODE_PRIVATE)
                    allowedFormatEditor = allowedFormatPrefs!!.edit()
                    timeFormatPrefs = context.getSharedPreferences("timeFormat", Context.MODE_PRIVATE)
                    timeFormatEditor = timeFormatPrefs!!.edit()
                    val formatVal = allowedFormatPrefs!!.getString("allowedFormat", "")
                    if (formatVal != null && formatVal == "") {
                        allowedFormatEditor!!.putString("allowedFormat", "default")
                        allowedFormatEditor!!.apply()
                    }
                    val timeVal = timeFormatPrefs!!.getString("timeFormat", "")
                    if (timeVal != null && timeVal == "") {
                        timeFormatEditor!!.putString("timeFormat", "HH:mm")
                        timeFormatEditor!!.apply()
                    }

                    // Setting savelogin to true marks that a login has been remembered.
                    rememberPrefs = context.getSharedPreferences("sharedprefremberme", Context.MODE_PRIVATE)
                    rememberEditor = rememberPrefs!!.edit()

                    rememberEditor!!.putBoolean("savelogin", true)
                    rememberEditor!!.apply()
                    dismissProgress()

                    Toast.makeText(context, context.resources.getString(R.string.logged_in), Toast.LENGTH_SHORT).show()
                    // Logging in again with the same profile goes straight to the dashboard. Any
                    // difference, for example stored name "A" against the current name "B", clears
                    // EPG data and opens the API import screen instead.
                    if (context != null && name == tempName && username == tempUsername && password == tempPassword && returnedUrl == tempServerUrl) {
                        val intent = Intent(context, NewDashboardActivity:: class.java)
                        context.startActivity(intent)
                        (context as Activity).finish()
                    } else {
                        if (context == null) {
                            return
                        }
                        // When EPG rows exist they are cleared and the "EPG" import status is set
                        // to "2" with the current time, before the import screen opens.
                        if (localDatabase!!.getEpgCount() > 0 && localDatabase != null) {
                            val time = currentTimeString()
                            localDatabase.clearEpg()
                            localDatabase.updateImportStatus("EPG", "2", "", time)
                        }
                        val intent = Intent(context, ImportApiContentActivity:: class.java)
                        context.startActivity(intent)
                        (context as Activity).finish()
                    }
                    return
                }
                dismissProgress()
                Toast.makeText(context!!, context.resources.getString(R.string.invalid_status) + status, Toast.LENGTH_SHORT).show()
            }
        }
        else{
                dismissProgress()
                showErrorToast(context!!.resources.getString(R.string.invalid_server_response))
        }
    }

    /**
     * Sends a HEAD request with 1.5 second timeouts to the probe URL from the "network_check"
     * preferences, which has a fixed default when unset. Only HTTP 200 counts as online. Any
     * exception is logged and reported as offline.
     */
    @SuppressLint("StaticFieldLeak")
    inner class InternetCheckTask : AsyncTask<Void, Void, Boolean>(){
        override fun onPreExecute() {
            super.onPreExecute()
        }
        override fun doInBackground(vararg voids: Void?): Boolean {
            try {
                val url = URL(context!!.getSharedPreferences("network_check", Context.MODE_PRIVATE).getString("url", "http://www.google.com"))
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "HEAD"
                connection.readTimeout = 1500
                connection.connectTimeout = 1500
                return connection.responseCode == HttpURLConnection.HTTP_OK
            } catch (e: Exception) {
                Log.e("LOG_TAG", e.toString())
            }
            return false
        }
        override fun onPostExecute(networkResponse: Boolean?) {
            super.onPostExecute(networkResponse)
            // When online it moves on to checking the profile's own URL. Otherwise it closes the
            // dialog and asks the user to check the connection.
            if (networkResponse!!) {
                val task: UrlCheckTask = UrlCheckTask()
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverUrl)
            } else {
                dismissProgress()
                Toast.makeText(context, "Please Check your Internet Connection", Toast.LENGTH_LONG).show()
            }
        }
    }
    @SuppressLint("StaticFieldLeak")
    inner class UrlCheckTask : AsyncTask<String, Void, Boolean>(){
        override fun onPreExecute() {}
        override fun doInBackground(vararg params: String?): Boolean {
            var status = false
            try {
                val connection = URL(params[0]).openConnection() as HttpURLConnection
                connection.instanceFollowRedirects = true
                connection.connectTimeout = 30000
                connection.readTimeout = 30000
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.doInput = true
                connection.connect()
                val code = connection.responseCode
                // A 405 Method Not Allowed also counts as reachable, since it shows the server
                // exists even though it rejects POST.
                if(code==HttpURLConnection.HTTP_OK||code==HttpURLConnection.HTTP_BAD_METHOD) status = true

            } catch (e: Exception) {
                Log.e("Google", e.toString())
            }
            return status
        }
        override fun onPostExecute(status: Boolean?) {
            if(status!!){

                val task: FileDownloadTask = FileDownloadTask()
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverUrl)
            } else {
                dismissProgress()
                IptvUtils.showShortToast(context!!, context.resources.getString(R.string.file_url_not_valid))
            }
        }
    }
    @SuppressLint("StaticFieldLeak")
    inner class FileDownloadTask : AsyncTask<String, String, Boolean>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }
        override fun doInBackground(vararg urls: String?): Boolean {
            return try {
                val url = URL(urls[0])
                // The permission result does not stop the download. On API 23 and above without
                // the permission, it only asks the Activity to request it.
                checkStoragePermission()
                val sdcard = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
                )
                val dir: File = File(sdcard, "AGILE")
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                // The temp file is created if missing, and the FileOutputStream opened below
                // truncates it on every download.
                val tempFilePath = "${context!!.filesDir}/data_temp.txt"
                val tempFile = File(tempFilePath)
                if (!tempFile.exists()) {
                    try {
                        tempFile.createNewFile()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val stream = url.openStream()
                val isr = InputStreamReader(stream)
                val buffer = BufferedReader(isr)

                val filePath = "${context.filesDir}/data_temp.txt"
                val fileout = File(filePath).toString()
                val fos = FileOutputStream(fileout)
                val outs = OutputStreamWriter(fos)
                val outPutBufferedWriter = BufferedWriter(outs)
                val content = StringBuilder()
                var line: String
                // skip lines until the first stream URL that is not a logo link
                do {
                    line = buffer.readLine()
                } while (
                    (if ((line.contains("http://") && !line.contains("tvg-logo")) ||
                        (line.contains("https://") && !line.contains("tvg-logo"))) line else "") == ""
                )
                // Only the matched line is written, with no newline. For example, with "#EXTM3U",
                // then an #EXTINF line whose only URL is a tvg-logo, then a stream URL, the first
                // two lines are skipped and the file holds just the third.
                content.append(line)
                outPutBufferedWriter.write(content.toString())
                outPutBufferedWriter.flush()
                outPutBufferedWriter.close()
                buffer.close()
                true
            } catch (e: Exception) {
                Log.d("Google", "DownloadFileFromUrl " + e.message)
                false
            }
        }
        override fun onProgressUpdate(vararg progress: String?) {
        }
        /**
         * On success the same temp path is handed to LocalFileLoadTask. On failure it toasts,
         * starts MultiUserActivity again and finishes the current activity. Exceptions here are
         * swallowed.
         */
        override fun onPostExecute(result: Boolean?) {
            try {
                if(result!!){
                    val fileLocalLoadTask = LocalFileLoadTask()
                    fileLocalLoadTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, "${context!!.filesDir}/data_temp.txt"
                    )

                }
                else{
                    IptvUtils.showShortToast(context!!, context.resources.getString(R.string.file_url_not_valid))
                    val intent = Intent(context, MultiUserActivity::class.java)
                    context.startActivity(intent)
                    activity.finish()
                }
            } catch (e: Exception) {
            }
        }

    }
    @SuppressLint("StaticFieldLeak")
    inner class LocalFileLoadTask : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg strings: String?): String {
            var fileReaded = ""
            try {
                fileInputStream = FileInputStream(File(strings[0]))
                fileReaded = fileReader.readLastUrl(fileInputStream as FileInputStream)

            } catch (e: Exception) {
            }
            return fileReaded
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)

            if(result != "") {
                try {
                    fileContent = result
                    loginAsPlaylist()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }else{
                // On failure the "all" import row for the current profile id and playlist type is
                // set to status "2" with the current date and time. The error toast is shown even
                // if this update throws.
                if (localDatabase != null) {
                    try {
                        val id = ProfileUtils.getUserId(localDatabase.context)
                        val appType = ProfileUtils.getPlaylistType(localDatabase.context)
                        val db = localDatabase.writableDatabase
                        val values = ContentValues()
                        values.put("status", "2")
                        values.put("date", IptvUtils.getCurrentDate())
                        values.put("time", System.currentTimeMillis())
                        db.update("iptv_import_status", values, "type = ? AND user_id_referred = ? AND app_type = ?", arrayOf("all", id.toString(), appType.toString()))
                    } catch (e: Exception) {
                        Log.w("msg", "exception")
                    }
                }
                dismissProgress()
                Toast.makeText(context!!, context.resources.getString(R.string.unable_to_login), Toast.LENGTH_LONG).show()

            }
        }
    }

    var allowedFormatPrefs: SharedPreferences? = null
    var rememberPrefs: SharedPreferences? = null

    /**
     * Takes the default Date.toString form of the current time and passes it to
     * IptvUtils.formatDate. It supplies the time stamp when EPG status is updated.
     */
    fun currentTimeString(): String {
        val calendar = Calendar.getInstance()
        val timeString = calendar.time.toString()
        return IptvUtils.formatDate(timeString)
    }

    /**
     * On API 23 and above it checks READ_EXTERNAL_STORAGE. If the permission is missing, it
     * requests it with request code 1 on the context as an Activity and returns false. Below 23 it
     * returns true without checking.
     */
    fun checkStoragePermission():Boolean{
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context!!.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted")
                true
            } else {
                Log.v("TAG", "Permission is revoked")
                ActivityCompat.requestPermissions(context as Activity, arrayOf("android.permission.READ_EXTERNAL_STORAGE"), 1)
                false
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted")
            true
        }
    }
    /**
     * Created once in init as a spinner that touches and back presses cannot cancel. Only
     * dismissProgress closes it.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Used in onBindViewHolder to resolve each row's profile id and, for playlists, its EPG URL.
     */
    var settingsDb: MultiUserDbHelper?


    init{
        currentTimeString()
        val formater = SimpleDateFormat("dd/MM/yyyy")
        // Every construction appends one empty item. Because it is last, onBindViewHolder renders
        // it as the "Add User" row.
        userList!!.add(M3uItem("", "", "", "", "","",""))
        multiUserPresenter = MultiUserPresenter(this, context)
        localDatabase = LocalDatabase(context)
        SeriesDatabase(context!!)
        SettingsDatabase(context)
        settingsDb = MultiUserDbHelper(context)
        // The stored language is read once. A later change only takes effect after a new adapter
        // is built.
        language = (context.getSharedPreferences("selected_language", Context.MODE_PRIVATE)).getString(
                "selected_language",
                "English"
        )
        var build: String? = null
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            build = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()

        }
        val strAndroidVer: String = Build.VERSION.RELEASE
        val strFields: String =
            Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT].getName()
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        if (model.contains(manufacturer)) {
             capitalizeWords(model)
        } else {
             capitalizeWords(manufacturer)
        }
        MultiUserDbHelper(context)
        // The dialog is configured here and reused by every login attempt through showProgress and
        // dismissProgress.
        progressDialog= ProgressDialog(context)
        progressDialog!!.setMessage(context.resources.getString(R.string.please_wait))
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.setCancelable(false)
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)

    }
    /**
     * Null-checks the dialog before showing it, mirroring dismissProgress.
     */
    override fun showProgress() {
        if(progressDialog!=null) progressDialog!!.show()
    }

    /**
     * Closes the dialog before toasting. The message must be non-null because of !!.
     * showErrorToastAlt below behaves the same way.
     */
    override fun showErrorToast(message: String?) {
        dismissProgress()
        IptvUtils.showShortToast(context, message!!)
    }

    override fun showErrorToastAlt(message: String?) {
        dismissProgress()
        IptvUtils.showShortToast(context, message!!)
    }

    override fun dismissProgress() {
        if(progressDialog!=null) progressDialog!!.dismiss()
    }

    /**
     * Reads the last login from "loginprefsmultiuser" and, for each row, sets the name, the URL or
     * file line and the username or EPG line, and uses a green icon when the row matches the
     * stored login. Click, long-click and focus listeners are rebuilt on every bind with that
     * row's credentials and database id.
     */
    override fun onBindViewHolder(  holder: RecyclerView.ViewHolder,  position: Int ) {
        val userHolder = holder as MultiUserViewHolder
        val multiUserPrefs = context!!.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE)
        val storedName = multiUserPrefs.getString("name", "")
        val storedUsername = multiUserPrefs.getString("username", "")
        val storedPassword = multiUserPrefs.getString("password", "")
        val storedUrl = multiUserPrefs.getString("serverUrlMAG", "")
        if (userList != null && userList.size > 0) {
            val item = userList[position]

            var categoryNameView :TextView= holder.itemView.findViewById(R.id.tv_movie_category_name)
            categoryNameView.isSelected = true

            serverUrlPrefs = context.getSharedPreferences("loginPrefsserverurl", Context.MODE_PRIVATE)
            rememberPrefs = context.getSharedPreferences("sharedprefremberme", Context.MODE_PRIVATE)
            rememberEditor = rememberPrefs?.edit()
            val name = item.name!!
            val userName = item.username!!
            val password = item.password!!
            val serverUrl = item.url!!
            // A null magPortal is turned into "" by catching the NullPointerException from !!.
            var magPortal: String = try {
                item.magPortal!!
            } catch (e: Exception) {
                ""
            }

            var fontView:TextView? =holder.itemView.findViewById<TextView>(R.id.tv_movie_category_name)
            if(fontView != null)  fontView.typeface = ResourcesCompat.getFont(context, R.font.redrose_light)

            fontView =holder.itemView.findViewById<TextView>(R.id.tv_username)
            if(fontView != null)  fontView.typeface = ResourcesCompat.getFont(context, R.font.redrose_light)

            fontView =holder.itemView.findViewById<TextView>(R.id.tv_servername)
            if(fontView != null)  fontView.typeface = ResourcesCompat.getFont(context, R.font.redrose_light)

            // For example, type "file" or "url" gives "m3u", while "api", any other string or null
            // gives "api".
            var inputType = try {item.type} catch (e:Exception){null}
           serverType= if(inputType== IconTypeEnum.FILE || inputType== IconTypeEnum.URL){
                IconTypeEnum.M3U}else{ IconTypeEnum.API}

            holder.itemView.findViewById<RelativeLayout>(R.id.delete).isFocusable = false


            // Looks up the profile's database id from all six identifying values. The id goes to
            // the EPG lookup and to both click listeners.
            val userId = settingsDb!!.getMultiUserId(name, userName, password, serverUrl,
                serverType!!,magPortal)
            serverType?.equals(IconTypeEnum.M3U)
            var textView: TextView = holder.itemView.findViewById(R.id.tv_servername)
             textView.visibility = View.VISIBLE
                 textView= holder.itemView.findViewById(R.id.tv_movie_category_name)
                textView.text = name
            if(serverType== IconTypeEnum.M3U) {

                // The URL test is a case-sensitive substring check: a row URL "abc/def" matches a
                // stored "abc". Name, username and password must match exactly.
                if (name == storedName&& serverUrl.contains(storedUrl!!,false) && userName == storedUsername && password == storedPassword)
                    holder.itemView.findViewById<AppCompatImageView>(R.id.iv_user_img).setImageResource(R.drawable.ic_multiuser_green_acnt)

                else holder.itemView.findViewById<AppCompatImageView>(R.id.iv_user_img).setImageResource(R.drawable.ic_multiuser_acnt)
                // A type containing "file" is labelled as a file path, and any other playlist as a
                // URL.
                if(inputType?.contains("file") == true) {
                    holder.itemView.findViewById<TextView>(R.id.tv_servername).text="File : " + serverUrl

                }else {
                    holder.itemView.findViewById<TextView>(R.id.tv_servername).text="URL : " + serverUrl
               }
                holder.itemView.findViewById<TextView>(R.id.tv_servername).isSelected = true

                if (settingsDb != null) {
                    // The second line shows the profile's EPG URL when one is stored. Otherwise it
                    // is hidden.
                    val epgUrl = settingsDb!!.getEpgUrl(userId)
                    if (epgUrl != "") {
                        holder.itemView.findViewById<TextView>(R.id.tv_username).text = "EPG URL : " + epgUrl
                        holder.itemView.findViewById<TextView>(R.id.tv_username).isSelected = true
                    }
                    else
                        holder.itemView.findViewById<TextView>(R.id.tv_username).visibility=View.GONE
                }
                else
                    holder.itemView.findViewById<TextView>(R.id.tv_username).visibility=View.GONE
            }
            else{
                // An API row is also green when the name matches and the row's portal URL, rather
                // than its server URL, contains the stored URL. onLoginResult stores the URL
                // returned by the server, which can differ from the one entered for the row.
                if (name==storedName &&serverUrl.contains(storedUrl!!,false) && userName==storedUsername && password==storedPassword)
                    holder.itemView.findViewById<AppCompatImageView>(R.id.iv_user_img).setImageResource(R.drawable.ic_multiuser_green_acnt)
                else if (name==storedName ) {
                    if (magPortal.contains(storedUrl!!,false) && userName==storedUsername && password==storedPassword)
                        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_user_img).setImageResource(R.drawable.ic_multiuser_green_acnt)
                    else holder.itemView.findViewById<AppCompatImageView>(R.id.iv_user_img).setImageResource(R.drawable.ic_multiuser_acnt)
                }
                else  holder.itemView.findViewById<AppCompatImageView>(R.id.iv_user_img).setImageResource(R.drawable.ic_multiuser_acnt)

                holder.itemView.findViewById<TextView>(R.id.tv_servername).text ="URL : " + serverUrl
                holder.itemView.findViewById<TextView>(R.id.tv_servername).isSelected = true

                holder.itemView.findViewById<TextView>(R.id.tv_username).text = context.resources.getString(R.string.username) + " : " + userName
                holder.itemView.findViewById<TextView>(R.id.tv_username).isSelected = true
            }
            // The last position is relabelled "Add User" with its own icon. The listeners set
            // below still carry the placeholder's blank values.
            if (userList.size - 1 == position) {
                holder.itemView.findViewById<TextView>(R.id.tv_movie_category_name).text = "Add User"
                holder.itemView.findViewById<TextView>(R.id.tv_username).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_user_img).setImageDrawable(context.getDrawable(R.drawable.ic_add_user))

            }


            holder.itemView.findViewById<LinearLayout>(R.id.rl_outer).setOnLongClickListener(UserLongClickListener(this, name, userName, password, serverUrl, position, userHolder, userId))
            holder.itemView.findViewById<LinearLayout>(R.id.rl_outer).setOnClickListener(
                UserLoginClickListener(
                    this,
                    position,
                    userName,
                    password,
                    serverUrl,
                    name,
                    item,
                    userId
                )
            )
            holder.itemView.findViewById<LinearLayout>(R.id.rl_outer)
                .onFocusChangeListener = FocusHighlightListener(
                holder.itemView.findViewById<LinearLayout>(R.id.rl_outer)
            )

            // Only the first bind of position 0 takes focus. The flag is cleared right away, so
            // rebinding does not pull focus back.
            if (position == 0 && firstItemFocus) {
                holder.itemView.findViewById<LinearLayout>(R.id.rl_outer).requestFocus()
                firstItemFocus=false
            }
            holder.itemView.findViewById<RelativeLayout>(R.id.delete).onFocusChangeListener = FocusHighlightListener(
                holder.itemView.findViewById<RelativeLayout>(R.id.delete)
            )

            if (position == 0 && firstItemFocus) {
                holder.itemView.findViewById<RelativeLayout>(R.id.delete).requestFocus()
                firstItemFocus=false
            }
        }
    }
    /**
     * Each inflated row keeps the item layout. For Arabic, the server line is right-aligned and
     * vertically centred. serverNameTextView ends up holding the most recently created row's view.
     */
    override fun onCreateViewHolder(parent: ViewGroup,  viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_multiuser_list_item, parent, false)
        serverNameTextView = view.findViewById(R.id.tv_servername)
        if (language.equals("Arabic", ignoreCase = true)) {
            serverNameTextView?.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        }
        return MultiUserViewHolder(view)
    }
    var firstItemFocus=true

    /**
     * Saves a playlist login using the fixed credentials "playlist"/"playlist", an empty port and
     * serverUrl under several keys. It then routes on the "all" import status: "0", "2" or "3"
     * open the M3U import screen, and "1" chooses between import and dashboard by age. A null or
     * other status opens nothing, and any exception is swallowed.
     */
    fun loginAsPlaylist() {
        try {
            val loginEditor = context!!.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
            val multiUserEditor = context.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE).edit()
            multiUserEditor.putString("name", name)
            multiUserEditor.putString("username","playlist")
            multiUserEditor.putString("password","playlist")
            multiUserEditor.putString("serverUrlMAG",serverUrl)
            loginEditor.putString("username", "playlist")
            loginEditor.putString("password", "playlist")
            loginEditor.putString("serverPort", "")
            loginEditor.putString("serverUrl", serverUrl)
            loginEditor.putString("serverM3UUrl", serverUrl)
            loginEditor.putString("serverUrlMAG", serverUrl)
            loginEditor.apply()
            multiUserEditor.apply()
            allowedFormatPrefs = context.getSharedPreferences("allowedFormat", Context.MODE_PRIVATE)
            allowedFormatEditor = allowedFormatPrefs!!.edit()
            timeFormatPrefs =  context.getSharedPreferences("timeFormat", Context.MODE_PRIVATE)
            timeFormatEditor = timeFormatPrefs?.edit()
            val formatVal = allowedFormatPrefs?.getString("allowedFormat", "")
            // When allowedFormat is absent or empty, it defaults to "ts" here, unlike the API
            // path's "default".
            if (formatVal != null && formatVal == "") {
                allowedFormatEditor?.putString("allowedFormat", "ts")
                allowedFormatEditor?.apply()
            }
            // The default passed to getString is "hh:mm a", so an absent key is never replaced.
            // Only an explicitly stored empty string is overwritten.
            val timeVal = timeFormatPrefs?.getString("timeFormat", "hh:mm a")
            if (timeVal != null && timeVal == "") {
                timeFormatEditor?.putString("timeFormat", "hh:mm a")
                timeFormatEditor?.apply()
            }
            rememberPrefs = context.getSharedPreferences("sharedprefremberme", Context.MODE_PRIVATE)
            rememberEditor = rememberPrefs?.edit()
            rememberEditor?.putBoolean("savelogin", true)
            rememberEditor?.apply()
            dismissProgress()
            try {
                Toast.makeText(context, context.resources.getString(R.string.logged_in), Toast.LENGTH_SHORT).show()
            } catch (e: WindowManager.BadTokenException) {
            }
            val importStatus : ImportStatusModel? = localDatabase!!.getImportStatus("all")
            if (importStatus != null) {
                if (importStatus.status == "0") {
                    if (context == null) {
                    } else {
                        val intent = Intent(context, ImportM3uContentActivity :: class.java)
                        context.startActivity(intent)
                        (context as Activity).finish()
                    }
                } else if (importStatus.status == "2") {
                    if (context == null) {
                    } else {
                        val intent = Intent(context, ImportM3uContentActivity :: class.java)
                        context.startActivity(intent)
                        (context as Activity).finish()
                    }
                } else if (importStatus.status == "1") {
                    // The day count is the whole-day gap between today and the last refresh date.
                    // For example, dates five days apart give 5, which with
                    // automation_channels_days 3 reopens the import. A parse failure gives 0.
                    val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
                    val refreshedDate = importStatus.date
                    val currentDate = IptvUtils.getCurrentDate()
                    var difference: Long
                    try {
                        difference = TimeUnit.DAYS.convert(dateFormat.parse(currentDate).time - dateFormat.parse(refreshedDate).time,
                            TimeUnit.MILLISECONDS)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        difference = 0
                    }
                    // Both values come from the "automation_channels" file: an int day threshold
                    // defaulting to 1, and a string flag that enables the check only when it is
                    // "checked".
                    val automationChannels: SharedPreferences? = context.getSharedPreferences("automation_channels", Context.MODE_PRIVATE)
                    val automationDays = automationChannels?.getInt("automation_channels_days", 1)
                    val preferences = context.getSharedPreferences("automation_channels",Context.MODE_PRIVATE)
                    if (preferences.getString("automation_channels", "") == "checked") {
                        if (difference>= automationDays!!) {
                            val intent = Intent(context, ImportM3uContentActivity :: class.java)
                            context.startActivity(intent)
                            (context as Activity).finish()
                        } else {
                            val intent = Intent(context, NewDashboardActivity:: class.java)
                            context.startActivity(intent)
                            (context as Activity).finish()
                        }
                    } else {
                        val intent = Intent(context, NewDashboardActivity:: class.java)
                        context.startActivity(intent)
                        (context as Activity).finish()
                    }
                } else if (importStatus.status == "3") {
                    val intent = Intent(context, ImportM3uContentActivity :: class.java)
                    context.startActivity(intent)
                    (context as Activity).finish()
                }
            }
        } catch (e: Exception) {
        }

    }
    /**
     * The count includes the trailing "Add User" placeholder, so it is one more than the number of
     * saved profiles.
     */
    override fun getItemCount(): Int {
        return userList!!.size
    }

    /**
     * Shows errorCode, not message, using the context passed in. A null errorCode throws inside
     * the try and is silently dropped.
     */
    override fun onFailure(errorCode: String?, code: String?, message: String?, context: Context?) {
        try {
           dismissProgress()
            IptvUtils.showShortToast(context, errorCode!!)
        }catch (e:Exception){}

    }


    /**
     * Every holder is marked non-recyclable, so a view hidden with GONE on one row is never reused
     * for another row.
     */
    class MultiUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            this.setIsRecyclable(false)
        }
    }

    companion object {
        /**
         * Uppercases the first letter after the start or after whitespace and leaves other
         * characters alone. For example, "galaxy s9" becomes "Galaxy S9". A leading non-letter
         * keeps the flag set, so "9abc" becomes "9Abc". Null or empty input is returned unchanged.
         */
        fun capitalizeWords(text: String?): String? {
            if (TextUtils.isEmpty(text)) return text
            val ca = text!!.toCharArray()
            val sb = StringBuilder()
            var next = true
            for (c in ca) {
                if (next && Character.isLetter(c)) {
                    sb.append(Character.toUpperCase(c))
                    next = false
                } else {
                    if (Character.isWhitespace(c)) {
                        next = true
                    }
                    sb.append(c)
                }
            }
            return sb.toString()
        }
    }

}
