/*
 * Reads a whole M3U stream into one string, splits it on #EXTINF and turns each segment into a
 * ChannelEntry holding its tvg attributes, a display name and its last http or https URL. Each
 * distinct group-title becomes one CategoryItem whose id is the Base64 of the group text, and
 * channels point to their category through that id. When a Context is given, it opens both
 * databases, marks import statuses Finished, inserts every channel in one transaction into
 * iptv_live_streams_m3u_all, then saves the categories and runs the delete and count calls.
 * Parsing state is local to each call; only the two database fields outlive it, and they are
 * reassigned on every call that has a context. readLastUrl works on its own stream, scanning line
 * by line for the first URL line that carries no tvg-logo.
 */
package app.iptv.m3u

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteException
import android.util.Base64
import android.util.Log
import app.iptv.data.ChannelEntry
import app.iptv.model.CategoryItem
import app.iptv.model.database.SeriesDatabase
import app.iptv.util.IptvUtils
import app.model.db.LocalDatabase
import app.model.db.ProfileUtils
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.NoSuchElementException
import java.util.Scanner

/**
 * Parses an M3U playlist and stores its channels and categories in the local
 * SQLite database used by the player.
 */
class M3uParser {
    /**
     * Stays null until a parseM3u call with a non-null context assigns a new LocalDatabase.
     */
    @JvmField
    var streamDb: LocalDatabase? = null

    @JvmField
    var seriesDb: SeriesDatabase? = null

    private val liveCategories: HashMap<String, CategoryItem> = HashMap()

    /**
     * Returns true whenever it runs to the end, whether or not any channel was parsed or stored; a
     * failure inside one segment skips only that segment.
     */
    fun parseM3u(inputStream: InputStream?, context: Context?): Boolean {
        val categories = HashMap<String, CategoryItem>()
        val channels = HashMap<String, ChannelEntry>()

        var playlist = ""
        try {
            // The "\\A" delimiter matches only at the start of input, so next() returns the entire
            // stream as one token. Carriage returns are removed so that lines end in "\n" alone.
            // An empty stream throws NoSuchElementException and leaves an empty playlist, which
            // splits into one empty segment that is then skipped.
            playlist = Scanner(inputStream).useDelimiter("\\A").next().replace("\r", "")
        } catch (e: NoSuchElementException) {
            playlist = ""
        }

        val streamInfo = playlist.split("#EXTINF")
        val segLen = streamInfo.size
        // numSec counts every segment, including the skipped header, so in a playlist that starts
        // with #EXTM3U the first channel gets num 2.
        var numSec = 0
        for (i in 0 until segLen) {
            numSec += 1
            val stream = streamInfo[i]
            var name = ""
            var id = ""
            var icon = ""
            var group = ""
            var channelCategoryId = ""
            var categotyId = ""
            var url = ""
            val channel = ChannelEntry()
            // A fresh ChannelEntry and CategoryItem are built for every segment, but the
            // CategoryItem is kept only when its group has not been seen before.
            val cat = CategoryItem()

            try {
                // Any segment containing #EXTM3U is dropped, and so are empty segments and a bare
                // "#".
                if (stream.contains("#EXTM3U")) continue
                if (stream == "") continue
                if (stream == "#") continue
            } catch (e: Exception) {
                continue
            }


            // Attribute values follow their key as the next quote-separated part
            try {
                if (stream.contains("tvg-logo") || stream.contains("group-title") || stream.contains("tvg-name")) {
                    // Splitting on quotes puts each attribute key and its value in neighbouring
                    // parts. For `:-1 tvg-id="a" group-title="News",BBC` the parts are [":-1
                    // tvg-id=", "a", " group-title=", "News", ",BBC…"], so the value of a key is
                    // always at x + 1.
                    val parts = stream.split("\"".toRegex()).toTypedArray()
                    for (x in parts.indices) {
                        if ((parts[x].contains("tvg-id") || parts[x].contains("tvg-ID"))) {
                            // A key at the last index gets an empty value instead of reading past
                            // the end of the array.
                            id = if (x + 1 < parts.size) parts[x + 1] else ""
                            channel.epgChannelId = id
                        } else if (parts[x].contains("tvg-name")) {
                            name = if (x + 1 < parts.size) parts[x + 1] else ""
                            channel.name = name
                        } else if (parts[x].contains("tvg-logo")) {
                            icon = if (x + 1 < parts.size) parts[x + 1] else ""
                            channel.icon = icon
                        } else if (parts[x].contains("group-title")) {
                            if (x + 1 < parts.size) {
                                group = parts[x + 1]
                                channel.categoryName = group
                                if (group != "") {
                                    // Category ids come from Base64 of the group text, so the same
                                    // group always maps to the same id: "News" gives "TmV3cw==".
                                    categotyId = encodeBase64(group)
                                    cat.categoryId = categotyId
                                    cat.categoryName = group
                                }
                            } else {
                                channel.categoryName = ""
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                continue
            }


            // Channel name: the text between the attribute list and the stream URL
            try {
                Log.e("hlooooo", "M3U parser1")
                if ((stream.contains("tvg-logo") || stream.contains("group-title") || stream.contains("tvg-name")) == false) {
                    try {
                        if (stream.contains("http://")) {
                            name = stream.substring(
                                maxOf(stream.indexOf("\",", 0) + 2, stream.indexOf(",") + 1),
                                stream.lastIndexOf("http://")
                            ).replace("\n", "")
                        } else if (stream.contains("https://")) {
                            name = stream.substring(
                                maxOf(stream.indexOf("\",", 0) + 2, stream.indexOf(",") + 1),
                                stream.lastIndexOf("https://")
                            ).replace("\n", "")
                        } else {
                            name = ""
                        }
                    } catch (e: Exception) {
                        name = ""
                    }
                } else {
                    try {
                        if (stream.contains("http://")) {
                            name = stream.substring(
                                stream.indexOf("\",", 0) + 2,
                                maxOf(stream.lastIndexOf("http://"), stream.lastIndexOf("https://"))
                            ).replace("\n", "")
                        } else if (stream.contains("https://")) {
                            name = stream.substring(
                                stream.indexOf("\",", 0) + 2,
                                stream.lastIndexOf("https://")
                            ).replace("\n", "")
                        } else {
                            name = ""
                        }
                    } catch (e: Exception) {
                        // When the indexes are out of order and substring throws, the text up to
                        // the last newline is used instead; if that fails too, the segment is
                        // skipped.
                        try {
                            name = stream.substring(
                                stream.indexOf("\",", 0) + 2,
                                stream.lastIndexOf("\n")
                            ).replace("\n", "")
                        } catch (ex: Exception) {
                            continue
                        }
                    }
                }
            } catch (e: Exception) {
                continue
            }

            if (stream.contains("http://")) {
                try {
                    val urlText = stream.substring(maxOf(stream.lastIndexOf("http://"), stream.lastIndexOf("https://")))
                    url = urlText.replace("\n", "").replace("\r", "")
                } catch (e: Exception) {
                    url = ""
                }
            } else if (stream.contains("https://")) {
                try {
                    val urlText = stream.substring(stream.lastIndexOf("https://"))
                    url = urlText.replace("\n", "").replace("\r", "")
                } catch (e: Exception) {
                    url = ""
                }
            } else {
                url = ""
            }
            try {
                Log.e("hlooooo", "M3U parser2")

                channel.name = name
                channel.num = numSec
                channel.url = url

                // Only the first CategoryItem for a group is stored. Every channel in that group
                // then reads its categoryId back from the map, e.g. "TmV3cw==" for "News".
                if (group != "") {
                    if (!categories.containsKey(group)) {
                        categories[group] = cat
                    }

                    if (categories.containsKey(group)) {
                        channelCategoryId = categories[group]?.categoryId.toString()
                    } else channelCategoryId = encodeBase64(group)
                    channel.categoryId = channelCategoryId
                }
                // Keying by segment index keeps duplicate channels apart. HashMap iteration order
                // is not playlist order, so only num records each channel's position.
                channels[i.toString()] = channel
            } catch (e: Exception) {
            }

        }

        Log.e("hlooooo", "M3U parser3")


        // Without a context nothing is stored, and the parsed channels and categories are
        // discarded.
        if (context != null) {
            streamDb = LocalDatabase(context)
            seriesDb = SeriesDatabase(context)

            streamDb?.let {
                // Import statuses for series categories, series streams and channels are marked
                // Finished with today's date before any channel row is written.
                val currentDate = Calendar.getInstance().time.toString()
                val todayDate = IptvUtils.formatDate(currentDate)
                seriesDb?.updateImportStatus(
                    "seriesstreamscat",
                    "7",
                    "Finished",
                    todayDate
                )
                seriesDb?.updateImportStatus(
                    "seriesstreams",
                    "8",
                    "Finished",
                    todayDate
                )
                it.updateImportStatus(
                    "Channels",
                    "1",
                    "Finished",
                    todayDate
                )

                Log.e("hlooooo", "M3U parser4")

                try {
                    val db = it.writableDatabase
                    // setTransactionSuccessful is called only after the loop, so the inserts are
                    // committed together once every channel has been processed.
                    db.beginTransaction()
                    for (channel in channels.values) {
                        var channelName: String? = channel.name
                        if (channelName == null) {
                            Log.e("sdsadsd", "addAllAvailableChannel:$channelName")
                        }

                        val addChannel = ContentValues()
                        // ContentValues.put returns Unit, so let yields a non-null value and the
                        // elvis branch runs only when the field is null. A null field is stored as
                        // "" instead of NULL.
                        channel.num?.let { addChannel.put("num", it.toString()) }
                            ?: addChannel.put("num", "")

                        channel.name?.let { addChannel.put("name", it) }
                            ?: addChannel.put("name", "")

                        // Columns that an M3U entry does not supply are filled with empty strings.
                        addChannel.put("stream_type", "")
                        addChannel.put("stream_id", "")

                        channel.icon?.let { addChannel.put("stream_icon", it) }
                            ?: addChannel.put("stream_icon", "")

                        channel.epgChannelId?.let { addChannel.put("epg_channel_id", it) }
                            ?: addChannel.put("epg_channel_id", "")

                        addChannel.put("added", "")

                        channel.categoryId?.let { addChannel.put("categoryID", it) }
                            ?: addChannel.put("categoryID", "")

                        addChannel.put("custom_sid", "")
                        addChannel.put("tv_archive", "")
                        addChannel.put("direct_source", "")
                        addChannel.put("tv_archive_duration", "")
                        addChannel.put("type_name", "")

                        channel.categoryName?.let { addChannel.put("category_name", it) }
                            ?: addChannel.put("category_name", "")

                        addChannel.put("series_no", "")
                        addChannel.put("live", "")
                        addChannel.put("container_extension", "")
                        channel.url?.let { addChannel.put("url", it) }
                            ?: addChannel.put("url", "")
                        addChannel.put("move_to", "")

                        // The user id is looked up again for each channel and tags every row to
                        // the current profile.
                        val userId = ProfileUtils.getUserId(it.context)
                        addChannel.put("user_id_referred", userId)


                        db.insert("iptv_live_streams_m3u_all", null, addChannel)
                    }

                    db.setTransactionSuccessful()
                    db.endTransaction()
                    db.close()
                    Log.e("sdsadsd", "addAllAvailableChannel: Transaction end")
                } catch (e: SQLiteException) {
                    Log.w("msg", "exception")
                }

                // Categories are saved only after the channel transaction, keyed by group text;
                // the delete calls and the channel count follow in this fixed order.
                it.saveCategories(categories)
                it.deleteOldChannels()
                it.deleteOldCategories()
                it.deleteStreamsByType("live")
                it.deleteStreamsByType("movie")
                it.deleteStreamsByType("series")
                val channelCount = it.getChannelCount().toString()
                Log.e("hlooooo", channelCount)
                Log.e("hlooooo", "M3U parser5")
            }
            Log.e("hlooooo", "M3U parser6")
        }

        Log.e("hlooooo", "M3U parser7")
        return true
    }


    /**
     * Each call with the same text gives the same id, and the line-break removal below keeps ids
     * of long group names in one piece.
     */
    fun encodeBase64(str: String): String {
        // Base64.DEFAULT wraps lines every 76 characters. Removing them keeps ids
        // on one line.
        val encoded = Base64.encodeToString(str.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT)
        return encoded.replace("\n", "")
    }

    // Returns the first line holding a stream URL that is not a logo
    fun readLastUrl(inputStream: InputStream): String {
        // res stays empty, so any exception during reading makes the method return "".
        var res = ""
        try {
            val reader = BufferedReader(InputStreamReader(inputStream))
            var lastLine = ""
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                if ((line!!.contains("http://") && !line!!.contains("tvg-logo")) || (line!!.contains(
                        "https://"
                    ) && !line!!.contains("tvg-logo"))
                ) {
                    lastLine = line!!
                    if (lastLine != "") {
                        break
                    }
                }
            }
            // The stream is closed after a successful scan. If no line qualifies, lastLine is
            // still empty and "" is returned.
            inputStream.close()
            return lastLine
        } catch (e: Exception) {
            return res
        }
    }
}
