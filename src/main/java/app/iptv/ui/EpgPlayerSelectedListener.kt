package app.iptv.ui

import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.pribeNo.Activity.PlayerSettingsActivity
import java.util.LinkedHashMap

/**
 * Saves the player picked in the EPG spinner into "MyPrefPlayer" (EPGPkgName = package label,
 * EPGAppName = name); PlayerSettingsActivity reads them back to preselect the spinner.
 */
class EpgPlayerSelectedListener(
    val activity: PlayerSettingsActivity,
    val players: LinkedHashMap<String?, String?>,
    val names: MutableList<String?>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val name = names.getOrNull(position) ?: return
        activity.getSharedPreferences("MyPrefPlayer", Context.MODE_PRIVATE).edit()
            .putString("EPGPkgName", players[name])
            .putString("EPGAppName", name)
            .apply()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
