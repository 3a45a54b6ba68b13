/*
 * Cuts a TextView's text to fit a line limit, adds a tappable label at the end, and then removes
 * itself after one layout pass. The label gets an ExpandToggleSpan tied to the owning
 * ViewDetailsActivity. ViewDetailsActivity.makeExpandable registers it, so the layout is measured
 * before any text is cut.
 */
package com.pribeNo.Activity

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.ViewTreeObserver
import android.widget.TextView

import app.iptv.ui.ExpandToggleSpan

class ExpandTextListener(
    private val textView: TextView,
    private val maxLines: Int,
    private val expandText: String,
    private val activity: ViewDetailsActivity,
    private val expanded: Boolean
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        var lineEndIndex: Int
        val obs: ViewTreeObserver = textView.getViewTreeObserver()
        // Setting the text below causes a new layout, so the listener unregisters first; otherwise
        // it would run again on every pass and shorten the text each time.
        obs.removeGlobalOnLayoutListener(this)
        if (maxLines == 0) {
            val lineEndIndex = textView.getLayout().getLineEnd(0)
            // With a line end of 120 and "View More" (9 chars), 112 characters are kept before the
            // space and label. A line end below expandText.length - 1 keeps none.
            var endIndex = (lineEndIndex - expandText.length + 1).coerceAtLeast(0)
            val displayText: CharSequence = StringBuilder().append(textView.text.subSequence(0, endIndex)).append(" ").append(expandText).toString()
            textView.text = displayText

        } else if (maxLines > 0 && textView.lineCount >= maxLines) {
            // With maxLines 4, the cut point is the end of line index 3. A line end of 300 with
            // "View More" keeps 292 characters, then adds a space and the label.
            lineEndIndex = textView.getLayout().getLineEnd(maxLines - 1)
            var endIndex = (lineEndIndex - expandText.length + 1).coerceAtLeast(0)

            //Shorten
            val displayText: CharSequence = StringBuilder().append(textView.text.subSequence(0, endIndex)).append(" ").append(expandText).toString()
            textView.text = displayText

        } else {
            // When there are fewer lines than the limit, the whole text stays and only the label
            // is added.
            lineEndIndex = textView.getLayout().getLineEnd(textView
                .getLayout().getLineCount() - 1)
            val displayText: CharSequence = StringBuilder().append(textView.text.subSequence(0, lineEndIndex)).append(" ").append(expandText).toString()
            textView.text = displayText
        }

        textView.movementMethod = LinkMovementMethod.getInstance()
        // The text is read back as HTML, so tags and extra whitespace are turned into plain
        // characters before the label's position is searched for.
        val htmlSpan = Html.fromHtml(textView.text.toString())
        val htmlSpanString = htmlSpan.toString()
        val spannableText = SpannableStringBuilder(htmlSpan)

        if (htmlSpanString.contains(expandText)) {
            val touchableSpan = ExpandToggleSpan(textView, expanded, activity)

            // indexOf finds the first match, so the span lands on an earlier copy of the label if
            // the text itself contains one.
            val startIndex = htmlSpanString.indexOf(expandText)
            val endIndex = htmlSpanString.indexOf(expandText) + expandText.length


            spannableText.setSpan(touchableSpan, startIndex, endIndex, 0)
        }
        textView.setText(spannableText, TextView.BufferType.SPANNABLE)
    }
}
