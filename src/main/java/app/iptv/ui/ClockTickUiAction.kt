package app.iptv.ui

import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.pribeNo.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One clock tick: writes the time (in the saved timeFormat) and the date into the host's header. */
class ClockTickUiAction(private val host: Activity) : Runnable {
    override fun run() {
        val format = host.getSharedPreferences("timeFormat", Context.MODE_PRIVATE).getString("timeFormat", "HH:mm")
        val now = Date()
        host.findViewById<TextView>(R.id.time)?.text = SimpleDateFormat(if (format.isNullOrEmpty()) "HH:mm" else format, Locale.US).format(now)
        host.findViewById<TextView>(R.id.date)?.text = SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(now)
    }
}
