/*
 * Looks up the current profile's EPG URL through MultiUserDbHelper, then, on a worker thread,
 * opens the guide and stores it with importGuide. The stream is gunzipped when the URL ends in
 * ".gz". The outcome goes back to the UI thread. importGuide is static and takes any InputStream.
 * onImportDone records the result and picks the next screen.
 */
package com.pribeNo.Activity

import android.content.Intent
import android.os.Bundle
import android.util.Xml
import androidx.appcompat.app.AppCompatActivity
import app.iptv.model.database.MultiUserDbHelper
import app.iptv.util.IptvUtils
import app.model.db.LocalDatabase
import app.model.db.ProfileUtils
import com.pribeNo.R
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream
import java.net.URL
import java.util.zip.GZIPInputStream

/**
 * TV-guide import: downloads the profile's guide (XMLTV at its EPG URL), replaces the guide table
 * with its programmes, marks the "EPG" import status and returns to where it was asked from (the
 * import's "EPG expired" redirect goes on to Live TV).
 */
class ImportEPGActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import_epg)
        val url = MultiUserDbHelper(this).getEpgUrl(ProfileUtils.getUserId(this))
        val database = LocalDatabase(this)
        Thread {
            val imported = try {
                // An empty URL fails without a network call, and use closes the stream whether
                // parsing succeeds or throws. The count is never negative, so success means no
                // exception.
                url.isNotEmpty() && openGuide(url).use { importGuide(database, it) } >= 0
            } catch (e: Exception) {
                false
            }
            // onImportDone shows a toast and starts activities, so it runs on the main thread.
            runOnUiThread { onImportDone(database, imported) }
        }.start()
    }

    fun onImportDone(database: LocalDatabase, imported: Boolean) {
        // Success writes "1" under the "EPG" key and failure writes the word "Failed".
        database.updateImportStatus("EPG", "2", if (imported) "1" else "Failed", IptvUtils.getCurrentDate())
        if (!imported) {
            IptvUtils.showShortToast(this, getString(R.string.epg_import_failed))
        }
        // Only this intent action goes on to Live TV; otherwise finish returns to the caller.
        if (intent.action == "redirect_live_tv_epg_expired") {
            startActivity(Intent(this, LiveActivity::class.java))
        }
        finish()
    }

    companion object {
        private fun openGuide(url: String): InputStream {
            val stream = URL(url).openStream()
            // Chosen by the URL ending alone, so a gzipped feed without ".gz" is parsed raw.
            return if (url.endsWith(".gz")) GZIPInputStream(stream) else stream
        }

        /**
         * Replaces the guide with the XMLTV programmes read by the platform's XmlPullParser
         * (channel, start, stop, title, desc) and returns how many were stored.
         */
        @JvmStatic
        fun importGuide(database: LocalDatabase, input: InputStream): Int {
            val parser = Xml.newPullParser()
            // A null encoding lets the parser take it from the XML declaration.
            parser.setInput(input, null)
            val programmes = ArrayList<Array<String>>()
            // Holds the programme being read and is null between programmes, so a title or desc
            // outside a programme is ignored.
            var programme: Array<String>? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "programme") {
                    // Slots: 0 channel, 1 start, 2 stop, 3 title, 4 desc. A missing attribute
                    // becomes "".
                    programme = arrayOf(parser.getAttributeValue(null, "channel") ?: "", parser.getAttributeValue(null, "start") ?: "",
                        parser.getAttributeValue(null, "stop") ?: "", "", "")
                } else if (parser.eventType == XmlPullParser.START_TAG && programme != null && (parser.name == "title" || parser.name == "desc")) {
                    val slot = if (parser.name == "title") 3 else 4
                    // Only the first title and first desc are kept; a programme with titles in two
                    // languages keeps the first one listed.
                    if (programme[slot].isEmpty()) programme[slot] = parser.nextText().trim()
                } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "programme" && programme != null) {
                    programmes.add(programme)
                    programme = null
                }
            }
            // Parsing ends before the database is touched, so a parse error leaves the old guide
            // in place.
            val db = database.writableDatabase
            // Clearing and all inserts sit in one transaction: without setTransactionSuccessful,
            // endTransaction rolls back and the old guide stays.
            db.beginTransaction()
            try {
                database.clearEpg()
                for (p in programmes) database.addEpg(p[0], p[1], p[2], p[3], p[4])
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            return programmes.size
        }
    }
}
