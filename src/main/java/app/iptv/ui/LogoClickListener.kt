/*
 * Takes the user back to the dashboard screen when the header logo is clicked, starting it from
 * the host activity.
 */
package app.iptv.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.pribeNo.Activity.NewDashboardActivity

/** The header logo: back to the dashboard. */
class LogoClickListener(private val host: Activity) : View.OnClickListener {
    override fun onClick(view: View?) {
        host.startActivity(Intent(host, NewDashboardActivity::class.java))
    }
}
