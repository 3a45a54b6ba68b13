package app.iptv.ui

import android.app.Activity
import android.view.View

/** The toolbar's back arrow: the default back. */
class BackClickListener(private val host: Activity) : View.OnClickListener {
    override fun onClick(view: View?) {
        host.onBackPressed()
    }
}
