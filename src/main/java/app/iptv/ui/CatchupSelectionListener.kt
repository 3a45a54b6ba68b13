package app.iptv.ui

import android.widget.RadioButton
import android.widget.RadioGroup
import com.pribeNo.Activity.PlayerSettingsActivity
import java.util.LinkedHashMap

/** Saves the player checked in the catchup radio group (a button's id is its index in the list). */
class CatchupSelectionListener(
    val activity: PlayerSettingsActivity,
    val buttons: Array<RadioButton?>,
    val players: LinkedHashMap<String?, String?>,
    val names: MutableList<String?>
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (checkedId >= 0 && checkedId < buttons.size) {
            activity.savePlayerSelection(buttons, checkedId, players, names, "catchup")
        }
    }
}
