package com.jalvazo.mooda.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.jalvazo.mooda.widget.MoodaEditText

/** Makes an image or voice clip of the diary tappable: the editor opens or plays [source]. */
class EditTextLinkSpan(val source: String?) : ClickableSpan() {
    override fun onClick(widget: View) {
        (widget as? MoodaEditText)?.onMediaClicked(source)
    }

    override fun updateDrawState(ds: TextPaint) = Unit
}
