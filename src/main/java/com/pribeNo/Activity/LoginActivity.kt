/*
 * One layout serves three profile kinds. onCreate reads the "type" extra, sets the title and URL
 * hint, and shows the username, password, EPG URL and browse controls that suit that kind. save()
 * checks the fields, then picks one of MultiUserDbHelper's add or update calls by kind and by
 * whether a user_id came in. The file browser keeps directoryFiles in the same order as the list's
 * names, so a tapped position maps back to its File.
 */
package com.pribeNo.Activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.adapter.DirectoriesAdapter
import app.iptv.model.database.MultiUserDbHelper
import com.pribeNo.R
import java.io.File

/**
 * Adds or edits a profile. Extra "type" is the choice of ChooseOptionActivity: "url" (playlist
 * URL), "file" (playlist file picked from a folder list) or "api" (panel login). With "user_id"
 * (and the profile's fields, from the profile card menu) the profile is edited. Without a type
 * (every logout lands here) the user goes back to the profile list.
 */
class LoginActivity : AppCompatActivity() {
    /**
     * Null only on the redirect path, where onCreate returns before binding any view.
     */
    private var type: String? = null
    /**
     * -1 means a new profile; any other value is the profile to update.
     */
    private var userId = -1
    /**
     * Bound only when a type is present, and the handlers that read these fields are wired only in
     * that case.
     */
    private lateinit var etName: EditText
    private lateinit var etUsername: EditText
    private lateinit var etPassword: EditText
    private lateinit var etUrl: EditText
    private lateinit var etEpgUrl: EditText
    private lateinit var lvDirectories: ListView
    /**
     * Runs parallel to the adapter's names, so index i in both is the same entry, with the parent
     * first when there is one.
     */
    private val directoryFiles = ArrayList<File>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getStringExtra("type")
        if (type == null) {
            // openProfiles finishes this activity, and return skips the layout and all view
            // lookups.
            openProfiles()
            return
        }
        setContentView(R.layout.activity_login)
        etName = findViewById(R.id.et_name)
        etUsername = findViewById(R.id.et_username)
        etPassword = findViewById(R.id.et_password)
        etUrl = findViewById(R.id.et_url)
        etEpgUrl = findViewById(R.id.et_epg_url)
        lvDirectories = findViewById(R.id.lv_directories)
        val api = type == "api"
        val file = type == "file"
        // Any type other than "api" or "file" is treated as a playlist URL.
        findViewById<TextView>(R.id.tv_login_title).setText(if (api) R.string.choice_api_login else if (file) R.string.choice_m3u_file else R.string.choice_m3u_url)
        etUrl.setHint(if (api) R.string.hint_server_url else if (file) R.string.hint_playlist_file else R.string.hint_playlist_url)
        etUsername.visibility = if (api) View.VISIBLE else View.GONE
        etPassword.visibility = if (api) View.VISIBLE else View.GONE
        // The EPG URL applies only to playlist profiles, and save does not pass it for panel
        // logins.
        etEpgUrl.visibility = if (api) View.GONE else View.VISIBLE
        findViewById<View>(R.id.bt_browse).visibility = if (file) View.VISIBLE else View.GONE

        // Editing prefills from the extras, except the EPG URL, which is read from the stored
        // profile.
        userId = intent.getIntExtra("user_id", -1)
        if (userId != -1) {
            etName.setText(intent.getStringExtra("name"))
            etUsername.setText(intent.getStringExtra("username"))
            etPassword.setText(intent.getStringExtra("password"))
            etUrl.setText(intent.getStringExtra("url"))
            etEpgUrl.setText(MultiUserDbHelper(this).getEpgUrl(userId))
        }
        // Browsing starts at the external storage root.
        findViewById<View>(R.id.bt_browse).setOnClickListener { showDirectory(Environment.getExternalStorageDirectory()) }
        lvDirectories.setOnItemClickListener { _, _, position, _ ->
            val picked = directoryFiles[position]
            // A folder, including the ".." parent, is opened in turn. A file fills the URL field
            // with its absolute path and hides the list.
            if (picked.isDirectory) {
                showDirectory(picked)
            } else {
                etUrl.setText(picked.absolutePath)
                lvDirectories.visibility = View.GONE
            }
        }
        findViewById<View>(R.id.bt_save).setOnClickListener { save() }
    }

    /** Lists the folders and .m3u/.m3u8 files of dir (".." first) with DirectoriesAdapter. */
    private fun showDirectory(dir: File) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request does not wait for an answer, so this listing goes ahead and may be empty
            // until permission is granted.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 1)
        }
        directoryFiles.clear()
        val names = ArrayList<String?>()
        // The root has no parent, so it gets no ".." row.
        dir.parentFile?.let {
            directoryFiles.add(it)
            names.add("..")
        }
        // listFiles gives null for an unreadable folder, which becomes an empty list. sorted
        // orders the files by path.
        for (f in dir.listFiles()?.sorted() ?: emptyList()) {
            // The suffix test is case-sensitive, so "list.M3U" is not shown.
            if (f.isDirectory || f.name.endsWith(".m3u") || f.name.endsWith(".m3u8")) {
                directoryFiles.add(f)
                names.add(f.name)
            }
        }
        lvDirectories.adapter = DirectoriesAdapter(this, names)
        lvDirectories.visibility = View.VISIBLE
    }

    /** Refuses an empty required field; else writes the profile and returns to the list. */
    private fun save() {
        val name = etName.text.toString().trim()
        val url = etUrl.text.toString().trim()
        val username = etUsername.text.toString().trim()
        val password = etPassword.text.toString().trim()
        val epgUrl = etEpgUrl.text.toString().trim()
        val api = type == "api"
        // Values are trimmed first, so spaces alone count as empty. Example: a panel profile with
        // a name and URL but a blank password is refused, while a playlist needs only a name and a
        // URL.
        if (name.isEmpty() || url.isEmpty() || (api && (username.isEmpty() || password.isEmpty()))) {
            Toast.makeText(this, R.string.fill_required_fields, Toast.LENGTH_SHORT).show()
            return
        }
        val db = MultiUserDbHelper(this)
        // The api cases come first, so a panel edit never reaches the playlist update.
        when {
            api && userId != -1 -> db.updateApiUser(userId, name, username, password, url)
            api -> db.addApiUser(name, username, password, url)
            // type here is "url" or "file" and is stored with the profile.
            userId != -1 -> db.updateM3uUser(userId, name, url, type, epgUrl)
            else -> db.addM3uUser(name, url, type, epgUrl)
        }
        Toast.makeText(this, R.string.profile_saved, Toast.LENGTH_SHORT).show()
        openProfiles()
    }

    private fun openProfiles() {
        // CLEAR_TOP returns to a profile list already on the stack and drops the screens above it.
        startActivity(Intent(this, MultiUserActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }
}
