/*
 * Maps the checked radio button of the episode sort popup to a code string, commits it under
 * "sort" through the activity's shared editor, then redraws the episodes and closes the popup. The
 * choice is found by comparing the button's label with localized string resources, so the match
 * follows the current locale.
 */
package app.iptv.ui

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.pribeNo.Activity.EpisodeDetailActivity
import com.pribeNo.R

class EpisodeSortListener(
    private val radioGroup: RadioGroup?,
    private val layout: View?,
    private val activity: EpisodeDetailActivity?) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // The radio group, layout, activity, editor and popup are all dereferenced with !!, so
        // each must be non-null and a button must be checked when this runs.
        val selectedId = radioGroup!!.checkedRadioButtonId
        val radioChecked =
            layout!!.findViewById<View>(selectedId) as RadioButton
        if (radioChecked.text.toString() == activity!!.resources.getString(R.string.sort_last_added)) {
            activity.sortEditor!!.putString("sort", "1")
        } else if (radioChecked.text.toString() == activity.resources.getString(R.string.sort_atoz)) {
            activity.sortEditor!!.putString("sort", "2")
        } else if (radioChecked.text.toString() == activity.resources.getString(R.string.sort_ztoa)) {
            activity.sortEditor!!.putString("sort", "3")
        } else {
            activity.sortEditor!!.putString("sort", "0")
        }
        // commit writes synchronously, so the new value is stored before either sort routine runs.
        activity.sortEditor!!.commit()
        // showsAllEpisodes decides which of the two sort routines redraws the list.
        if (activity.showsAllEpisodes) {
            activity.sortAndShowEpisodes()
        } else {
            activity.sortAndShowSeasonEpisodes()
        }
        activity.sortPopup!!.dismiss()
    }
}
