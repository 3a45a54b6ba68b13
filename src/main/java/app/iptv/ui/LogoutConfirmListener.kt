/*
 * Logs out when the dialog's positive button is pressed: it clears the stored login and profile
 * preferences, turns off remember-me, then opens the login screen and finishes the host.
 */
package app.iptv.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.pribeNo.Activity.LoginActivity

/** "Yes" of the logout dialog: forgets the logged-in profile and opens the login screen. */
class LogoutConfirmListener(private val host: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        host.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().clear().apply()
        host.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE).edit().clear().apply()
        // Only the flag is reset, so other values in that file stay.
        host.getSharedPreferences("sharedprefremberme", Context.MODE_PRIVATE).edit().putBoolean("savelogin", false).apply()
        host.startActivity(Intent(host, LoginActivity::class.java))
        host.finish()
    }
}
