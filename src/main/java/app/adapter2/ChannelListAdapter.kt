/*
 * Turns each CategoryItem2 into a list row showing a number, a title, a logo, a favourite heart
 * and a playing marker, and narrows the rows by a text query. allData holds the full list and
 * filteredData the rows on screen; they start as the same list. ChannelFilter builds a new list
 * from allData on a worker thread and swaps it into filteredData on the UI thread. For each row,
 * getView picks the m3u or the Xtream path from the profile's playlist type, reads favourites from
 * LocalDatabase or ApiClient, and reads the playing id from shared preferences.
 */
package app.adapter2

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.model.CategoryItem2
import app.iptv.data.FavouriteItem
import app.model.M3uChannel
import app.iptv.data.local.ApiClient
import app.model.db.LocalDatabase
import app.model.db.ProfileUtils
import app.text.StringUtils
import app.iptv.util.ViewModeSettings.highlightEnabled
import com.pribeNo.R
import com.squareup.picasso.Picasso

/**
 * getCount, getItem, getItemId and getView all index filteredData, so positions refer to the
 * filtered rows, not to allData.
 */
class ChannelListAdapter(val context: Context, var allData: ArrayList<CategoryItem2>) : BaseAdapter(), Filterable {
    /**
     * Overwritten in every getView call with the id stored in shared preferences, so a value set
     * from outside lasts only until the next row is bound.
     */
    var currentlyPlaying : String? = null
    var emptyView: TextView? = null
    private val filter: ChannelFilter = ChannelFilter()
    /**
     * Starts as the same list object as allData; after the first publishResults it is a separate
     * list, so later changes to allData show only after another filter run.
     */
    var filteredData: ArrayList<CategoryItem2> = allData

    init {
        // Resolves the inflater for this context; fails early if the context has none
        LayoutInflater.from(context)
    }

    /**
     * Xtream playlists read favourites from streamRepository and m3u playlists from m3uRepository;
     * both are created once for each adapter.
     */
    private val streamRepository = ApiClient(context)
    private val m3uRepository = LocalDatabase(context)

    class ViewHolder {
        var channelTitle: TextView? = null
        var logo: ImageView? = null
        var favouriteIcon: ImageView? = null
        var playingIndicator: ImageView? = null
        var channelNumber: TextView? = null
    }

     /**
      * One field shared by all rows, rebound in each getView call to the holder of the row being
      * bound.
      */
     var holder: ViewHolder? = null

    override fun getCount(): Int {
        return filteredData.size
    }

    override fun getFilter(): Filter {
        return filter
    }

    override fun getItem(position: Int): Any {
        return filteredData[position]
    }

    /**
     * Ids are positions in filteredData, so they change whenever the filter changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var rowView: View? = convertView

        // Only a new row is inflated and has its views looked up; a recycled convertView gets its
        // holder back from the tag set below.
        if (rowView == null) {
            try {
                // Create a new view into the list.
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                rowView = inflater.inflate(R.layout.channel_list, null)

                // Hold the view objects in an object, that way the don't need to be "re-finded"
                holder = ViewHolder()
                holder!!.channelNumber = rowView.findViewById(R.id.tv_channel_number)
                holder!!.channelTitle = rowView.findViewById(R.id.list_view)
                holder!!.logo = rowView.findViewById(R.id.tv_logo)
                val listLayout = rowView.findViewById<LinearLayout>(R.id.ll_list_view)
                holder!!.favouriteIcon = rowView.findViewById(R.id.iv_favourite)
                holder!!.playingIndicator = rowView.findViewById(R.id.tv_currently_playing)

                val mainLayout = rowView.findViewById<LinearLayout>(R.id.cv_main)

                holder!!.channelNumber?.typeface = ResourcesCompat.getFont(context, R.font.redrose_bold)
                holder!!.channelTitle?.typeface = ResourcesCompat.getFont(context, R.font.redrose_bold)

                // The tag lets the else branch recover this holder when the view comes back as
                // convertView.
                rowView.tag = holder;
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            holder = rowView.tag as ViewHolder
        }

        try{
            holder!!.channelTitle?.text = filteredData[position].name
            val channelId : String?

            channelId = filteredData[position].m3uId
            // Stays -1 when streamId is not numeric, e.g. "abc" leaves -1 and "42" gives 42; the
            // NumberFormatException is swallowed so the bind goes on.
            var streamId = -1
            try {
                streamId= filteredData[position].streamId!!.toInt()
            } catch (nfe: NumberFormatException) {

            }

            var m3uFavourites : ArrayList<M3uChannel>? = null
            var favourites : ArrayList<FavouriteItem>? = null

            // The playlist type is read on every bind; if it contains "m3u", favourites and
            // playing state key on m3uId, otherwise on streamId and extension.
            if (StringUtils.contains(ProfileUtils.getPlaylistType(context), "m3u")) { // start of m3u

                // Any non-empty result counts as a favourite; m3uId must not be null, or the outer
                // catch ends the bind for this row.
                m3uFavourites = m3uRepository.getFavourites(channelId!!, ProfileUtils.getUserId(context))
                if (m3uFavourites.size>0) {
                    holder!!.favouriteIcon!!.visibility = View.VISIBLE
                    holder!!.favouriteIcon!!.setImageDrawable(context.resources.getDrawable(R.drawable.ic_filled_heart_live))
                } else holder!!.favouriteIcon!!.setImageResource(R.drawable.ic_empty_heart_live) // a recycled row must not keep a heart

                val prefs = context.getSharedPreferences("currentlyPlayingVideo",Context.MODE_PRIVATE) //0 - for private mode
                // The m3u path reads a different key in the same preferences file than the Xtream
                // path, so each playlist type keeps its own playing channel.
                currentlyPlaying = prefs.getString("LOGIN_PREF_CURRENTLY_PLAYING_VIDEO_M3U", "")

                holder!!.channelNumber?.text = filteredData[position].number

                // The row is highlighted only when the stored id equals this row's m3uId and
                // highlightEnabled is on, e.g. stored "17" and m3uId "17"; every other case clears
                // the selection and hides the indicator, so a recycled row drops an old highlight.
                if (currentlyPlaying != ""){
                    if (currentlyPlaying == filteredData[position].m3uId.toString() && highlightEnabled ){
                        holder!!.channelTitle!!.isSelected = true
                        holder!!.playingIndicator!!.visibility = View.VISIBLE
                    } else{
                        holder!!.channelTitle!!.isSelected = false
                        holder!!.playingIndicator!!.visibility = View.GONE
                    }
                } else{
                    holder!!.channelTitle!!.isSelected = false
                    holder!!.playingIndicator!!.visibility = View.GONE
                }


            } else { //Start of Xtream
                // Looked up by the parsed streamId, the row's extension, the fixed type "live" and
                // the user id; a null extension throws and the outer catch ends the bind.
                favourites = streamRepository.getFavourites(streamId, filteredData[position].extension!!, "live", ProfileUtils.getUserId(context))
                if (favourites.size>0) {
                    Log.e("TAG12","hlo")
                    holder!!.favouriteIcon!!.visibility = View.VISIBLE
                    holder!!.favouriteIcon!!.setImageDrawable(context.resources.getDrawable(R.drawable.ic_filled_heart_live))
                } else holder!!.favouriteIcon!!.setImageResource(R.drawable.ic_empty_heart_live) // a recycled row must not keep a heart

                val prefs = context.getSharedPreferences("currentlyPlayingVideo",Context.MODE_PRIVATE) //0 - for private mode
                currentlyPlaying = prefs.getString("currentlyPlayingVideo", "")

                holder!!.channelNumber?.text = filteredData[position].number

                if (currentlyPlaying != ""){
                    // Compares against the row's streamId as text, not the parsed number, so a
                    // stored "42" matches a row whose streamId is "42".
                    if (currentlyPlaying == filteredData[position].streamId.toString() && highlightEnabled ){
                        holder!!.channelTitle!!.isSelected = true
                        holder!!.playingIndicator!!.visibility = View.VISIBLE
                    } else{
                        holder!!.channelTitle!!.isSelected = false
                        holder!!.playingIndicator!!.visibility = View.GONE
                    }
                } else{
                    holder!!.channelTitle!!.isSelected = false
                    holder!!.playingIndicator!!.visibility = View.GONE
                }
            }

            val imagePath = filteredData[position].posterUrl
            // A null or empty poster URL gets the placeholder directly, with no Picasso request.
            if (imagePath==null || StringUtils.equals(imagePath, "")) {
                holder!!.logo!!.setImageDrawable(context.resources.getDrawable(R.drawable.logo_placeholder_white,
                    null))
            } else {
                val picasso: Picasso = Picasso.with(context)

                val request = picasso.load(imagePath)
                // The logo is scaled to 80 by 55 pixels, with the placeholder shown until it
                // loads; a new load into the same ImageView replaces any pending one, so a
                // recycled row does not end up with another channel's logo.
                request.resize(80, 55)
                request.placeholder(R.drawable.logo_placeholder_white)
                request.into(holder!!.logo,null)
            }

            // The listener captures what this bind read: on the m3u path favourites is null, on
            // the Xtream path m3uFavourites is null.
            holder!!.favouriteIcon!!.setOnClickListener(LiveFavouriteClickListener(this, m3uFavourites, channelId, position,favourites,streamId))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rowView!!
    }

    inner class ChannelFilter : Filter() {
        /**
         * Invoked in a worker thread to filter the data according to the
         * constraint.
         *
         * @param constraint The constraint used to filter the data.
         *
         * @return The results of the filtering operation.
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            // Matching ignores case for the name by lowercasing both sides; the number is compared
            // with the lowercased query, e.g. "Sport" matches "SPORTS 1" and "12" matches number
            // "112".
            val query = constraint.toString().toLowerCase()
            val results = FilterResults()
            val count = allData.size
            val matches = ArrayList<CategoryItem2>(count)
            for (i in 0 until count) {
                val item = allData[i]
                // Every item must have a non-null name and number.
                if (item.name!!.toLowerCase().contains(query) || item.number!!.contains(query)) matches.add(
                    item)
            }
            results.values = matches
            results.count = matches.size
            return results
        }

        /**
         * Invoked in the UI thread to publish the filtering results
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            try {
                // Runs on the UI thread; an empty result shows emptyView, and any exception here,
                // such as an unset emptyView, is swallowed after the data has already been swapped
                // and notified.
                filteredData = results.values as ArrayList<CategoryItem2>
                notifyDataSetChanged()
                if (filteredData.size==0) {
                    emptyView!!.visibility = View.VISIBLE
                } else {
                    emptyView!!.visibility = View.GONE
                }
            } catch (e: Exception) { }
        }

    }
}
