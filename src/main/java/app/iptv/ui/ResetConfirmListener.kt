package app.iptv.ui

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import com.pribeNo.Activity.PlayerSettingsActivity

/** "Yes" of the reset popup: forgets every player choice, rebuilds the radio groups, closes. */
class ResetConfirmListener(val activity: PlayerSettingsActivity, val popupWindow: PopupWindow) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        activity.getSharedPreferences("MyPrefPlayer", Context.MODE_PRIVATE).edit().clear().commit()
        activity.buildPlayerRadioGroups()
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }
}
