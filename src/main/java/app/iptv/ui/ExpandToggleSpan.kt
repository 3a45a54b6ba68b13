package app.iptv.ui

import android.view.View
import android.text.style.ClickableSpan
import android.widget.TextView
import com.pribeNo.Activity.ViewDetailsActivity

/** The "View More" / "View Less" link of the plot: restores the full text and shortens or expands it. */
class ExpandToggleSpan(
    private val textView: TextView,
    private val expanded: Boolean,
    private val activity: ViewDetailsActivity
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Setting the layout params again asks for a layout pass, which the shortening listener needs.
        textView.layoutParams = textView.layoutParams
        textView.setText(textView.tag as CharSequence, TextView.BufferType.SPANNABLE)
        if (expanded) {
            activity.makeExpandable(textView, -1, "View Less", false)
        } else {
            activity.makeExpandable(textView, 4, "View More", true)
        }
    }
}
