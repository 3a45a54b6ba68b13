package app.adapter2

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.iptv.data.model.SeriesItem
import app.iptv.db.AppDatabaseHelper
import app.iptv.util.IptvUtils
import app.model.CategoryItem2
import app.model.db.LocalDatabase
import app.model.db.ProfileUtils
import org.json.JSONObject
import com.pribeNo.R

/**
 * The episodes of one series. A row tap plays the episode (SeriesClickListener); a long press
 * opens its menu (the added external players, play, details, cast, remove from recent), handled
 * by SeriesMenuListener. playerEnabled gates play and cast.
 */
class EpisodeAdapter(@JvmField val context: Context, private val allEpisodes: List<Episode>) :
    RecyclerView.Adapter<EpisodeAdapter.EpisodeHolder>() {
    @JvmField
    var playerEnabled: Boolean = true
    var episodes: List<Episode> = allEpisodes

    /** One episode. For playlist entries id is the entry's num and url its address. */
    class Episode(
        @JvmField val id: Int,
        @JvmField val title: String,
        @JvmField val season: Int,
        @JvmField val episodeNum: Int,
        @JvmField val extension: String,
        @JvmField val url: String,
        @JvmField val cover: String,
        @JvmField val categoryId: String
    )

    class EpisodeHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeHolder =
        EpisodeHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_episode_item, parent, false))

    override fun getItemCount(): Int = episodes.size

    override fun onBindViewHolder(holder: EpisodeHolder, position: Int) {
        val episode = episodes[position]
        holder.itemView.findViewById<TextView>(R.id.tv_episode_name).text = episode.title
        holder.itemView.findViewById<TextView>(R.id.tv_episode_number).text =
            context.getString(R.string.season_episode, episode.season, episode.episodeNum)
        holder.itemView.setOnClickListener(
            SeriesClickListener(this, episode.id, episode.categoryId, episode.id, episode.extension, episode.title)
        )
        holder.itemView.setOnLongClickListener { showMenu(it, episode); true }
        holder.itemView.onFocusChangeListener = FocusHighlightListener(holder.itemView)
    }

    /** The episode's menu: one item per added external player (ids 0..n-1), then menu_episode. */
    fun showMenu(anchor: View, episode: Episode): PopupMenu {
        val players = AppDatabaseHelper(context).getExternalPlayers()
        val popup = PopupMenu(context, anchor)
        for (i in players.indices) popup.menu.add(0, i, i, players[i].appName)
        popup.menuInflater.inflate(R.menu.menu_episode, popup.menu)
        popup.setOnMenuItemClickListener(
            SeriesMenuListener(
                this, players, episode.id, episode.extension, episode.title, episode.id, episode.extension,
                episode.episodeNum, episode.title, episode.url.ifEmpty { episode.id.toString() }, episode.cover
            )
        )
        popup.show()
        return popup
    }

    /** The playlist address of the episode with that id, else the panel address built from id and extension. */
    fun streamUrl(id: Int, extension: String): String? =
        episodes.firstOrNull { it.id == id && it.url.isNotEmpty() }?.url
            ?: IptvUtils.buildStreamUrl(context, id, extension, "series")

    /** The episode with that url or id. */
    fun episodeOf(episodeId: String): Episode? = allEpisodes.firstOrNull { it.url == episodeId || it.id.toString() == episodeId }

    /** Shows the episode (found by its url or id) in a dialog. */
    fun showDetails(episodeId: String) {
        val episode = episodeOf(episodeId) ?: return
        AlertDialog.Builder(context).setTitle(episode.title)
            .setMessage(context.getString(R.string.season_episode, episode.season, episode.episodeNum) + "\n" + episode.url)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    /** Keeps the episodes whose title holds the text; textView shows when none does. */
    fun filter(text: String, textView: TextView?) {
        episodes = allEpisodes.filter { it.title.contains(text, true) }
        notifyDataSetChanged()
        textView?.visibility = if (episodes.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Focus colour of popup buttons tagged "savebutton" or "closebutton", and of rows. */
    inner class FocusHighlightListener(private val view: View) : View.OnFocusChangeListener {
        @SuppressLint("ResourceType")
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            view.setBackgroundColor(context.resources.getColor(if (hasFocus) R.color.popup_btn_focus else R.color.white_theme_background))
        }
    }

    companion object {
        private val SEASON_EPISODE = Regex("^(.*?)[\\s._-]*[Ss](\\d{1,3})[\\s._-]*[Ee](\\d{1,4})\\b.*$")

        /**
         * Splits a playlist entry name: "Show S01 E02" or "Show.S1E2" gives ("Show", 1, 2). A
         * name without that mark is a series of its own: (name, 1, 0).
         */
        @JvmStatic
        fun parseName(name: String): Triple<String, Int, Int> {
            val match = SEASON_EPISODE.find(name.trim()) ?: return Triple(name.trim(), 1, 0)
            val series = match.groupValues[1].trim().ifEmpty { name.trim() }
            return Triple(series, match.groupValues[2].toInt(), match.groupValues[3].toInt())
        }

        private fun sameSeries(a: String, b: String) =
            a.replace("'", " ").trim().equals(b.replace("'", " ").trim(), true)

        /** One series per series name of the rows, in first-appearance order; its id is the first entry's num. */
        @JvmStatic
        fun seriesOf(rows: List<CategoryItem2>): ArrayList<SeriesItem> {
            val series = ArrayList<SeriesItem>()
            for (row in rows) {
                val name = parseName(row.name ?: "").first
                if (series.any { sameSeries(it.name, name) }) continue
                series.add(SeriesItem().apply {
                    this.name = name
                    num = row.number
                    seriesId = row.number?.toIntOrNull() ?: -1
                    cover = row.posterUrl
                    categoryId = row.categoryId
                    streamType = "series"
                })
            }
            return series
        }

        /** The playlist episodes of the series with that name, by season and episode. */
        @JvmStatic
        fun episodesOf(context: Context, seriesName: String): ArrayList<Episode> {
            val episodes = ArrayList<Episode>()
            if (ProfileUtils.getPlaylistType(context) != "m3u") {
                // A panel series: the episodes its info screen cached (get_series_info), by series id.
                val db = LocalDatabase(context)
                val ids = db.getApiStreams("series").filter { sameSeries(it.name ?: "", seriesName) }.map { it.streamId }
                for (row in db.getApiStreams("episode").filter { it.categoryId in ids }) {
                    val info = JSONObject(row.info ?: "{}")
                    episodes.add(Episode(row.streamId?.toIntOrNull() ?: -1, row.name ?: "", info.optInt("season", 1), info.optInt("episode_num"),
                        row.extension ?: "", "", row.posterUrl ?: "", row.categoryId ?: ""))
                }
                episodes.sortWith(compareBy({ it.season }, { it.episodeNum }))
                return episodes
            }
            for (row in LocalDatabase(context).getM3uStreamsByCategory("0", "series")) {
                val (series, season, number) = parseName(row.name ?: "")
                if (!sameSeries(series, seriesName)) continue
                episodes.add(
                    Episode(
                        row.number?.toIntOrNull() ?: -1, row.name ?: "", season, number,
                        row.extension ?: "", row.url ?: "", row.posterUrl ?: "", row.categoryId ?: ""
                    )
                )
            }
            episodes.sortWith(compareBy({ it.season }, { it.episodeNum }))
            return episodes
        }
    }
}
