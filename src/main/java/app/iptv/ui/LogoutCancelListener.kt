package app.iptv.ui

import android.content.DialogInterface

/** "No" of a confirmation dialog: only closes it. */
object LogoutCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
