/*
 * Fills a list view with one row per string entry, showing the entry as the row title and picking
 * a file icon for names ending in ".m3u" or ".m3u8" and a folder icon for the rest. getCount and
 * getItem read straight from items. getView reuses a recycled row when one is passed in and looks
 * up the icon and title views on every call.
 */
package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.iptv.data.local.ApiClient
import com.pribeNo.R

/**
 * items is nullable in its type, but every read uses !!, so a null list makes getCount throw and a
 * null entry makes getItem throw.
 */
class DirectoriesAdapter(context: Context, private var items: List<String?>?) : BaseAdapter() {
    private var sourceItems = items
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private lateinit var holder: ViewHolder
    private val apiClient = ApiClient(context)


    override fun getCount(): Int {
        return items!!.size
    }

    override fun getItem(position: Int): Any {
        return items!![position]!!
    }

    /**
     * The id is the position itself, so a row's id changes if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            // A recycled row keeps its ViewHolder tag; a new row is inflated and tagged.
            val convertView = view ?: inflater.inflate(R.layout.layout_directory_item, parent, false)
            holder = (convertView.tag as? ViewHolder) ?: ViewHolder().also { convertView.tag = it }


        try {
            val ivFolder:ImageView? = convertView.findViewById(R.id.iv_folder)
            val tvFolderTitle:TextView? = convertView.findViewById(R.id.tv_folder_title)
            // The match is case-sensitive: "news.m3u8" gets the file icon, while "Movies" or
            // "NEWS.M3U" gets the folder icon.
            if ((items!![position]!!).endsWith(".m3u") || items!![position]!!.endsWith(".m3u8") ) {
                ivFolder!!.setBackgroundResource(R.drawable.l_file)
            }else{
                ivFolder!!.setBackgroundResource(R.drawable.folder_icon)
            }
            tvFolderTitle!!.text = items!![position]


        }catch (e:Exception){
            // Any failure here, such as a null entry or a missing view, is only printed, and the
            // row is returned unchanged, still showing whatever icon and title it had before.
            e.printStackTrace()
        }

        return convertView
    }


     class ViewHolder
}
