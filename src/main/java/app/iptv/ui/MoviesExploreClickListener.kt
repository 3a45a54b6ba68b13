package app.iptv.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.pribeNo.Activity.M3UcategoryActivity

/** "Explore all" of a playlist profile: opens the playlist's categories. */
class MoviesExploreClickListener(private val host: Activity) : View.OnClickListener {
    override fun onClick(view: View?) {
        host.startActivity(Intent(host, M3UcategoryActivity::class.java))
    }
}
