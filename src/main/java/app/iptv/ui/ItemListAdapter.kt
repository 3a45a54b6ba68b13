/*
 * Shows a list of SeriesItem entries as rows of listitems_layout, one title per row. Each row's
 * TextView lookup is cached in a ViewHolder kept in the view's tag, so recycled rows skip
 * findViewById.
 */
package app.iptv.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.pribeNo.R

class ItemListAdapter(list: List<SeriesItem?>?) : BaseAdapter() {
    val items: ArrayList<SeriesItem?>?
    lateinit var inflater: LayoutInflater

    inner class ViewHolder {
        var title: TextView? = null
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val item = getItem(position)
        var convertView = convertView
        val holder: ViewHolder
        // A row is inflated only when the list view passes no recycled view; otherwise the holder
        // stored in its tag is reused.
        if (convertView == null) {
            holder = ViewHolder()
            inflater = AppContext.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(
                R.layout.listitems_layout, null)
            holder.title = convertView
                .findViewById<View>(R.id.title) as TextView
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        if (holder.title != null) holder.title!!.setText(
            item.title)
        return convertView
    }

    override fun getItem(position: Int): SeriesItem {
        // Both the list and the element at this position must be non-null, or !! throws.
        return items!![position]!!
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return items!!.size
    }

    init {
        // The argument is cast to ArrayList, so passing any other List implementation fails here
        // with a ClassCastException.
        items = list as ArrayList<SeriesItem?>?
    }
}
