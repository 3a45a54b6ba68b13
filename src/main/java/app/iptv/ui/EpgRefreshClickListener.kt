package app.iptv.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import com.pribeNo.Activity.ImportEPGActivity

/** Starts the TV-guide import and closes the popup it was given, if any. */
class EpgRefreshClickListener @JvmOverloads constructor(private val host: Activity, private val popup: PopupWindow? = null) :
    View.OnClickListener, DialogInterface.OnClickListener {
    override fun onClick(view: View?) {
        popup?.dismiss()
        host.startActivity(Intent(host, ImportEPGActivity::class.java))
    }

    override fun onClick(dialog: DialogInterface?, which: Int) = onClick(null as View?)
}
