/*
 * Tracks a current text color and writes it into the editor's text as ForegroundColorSpan ranges.
 * Caret and selection changes reach refreshState, which reads the color under them back into
 * color. setColor, also used by onClick, changes color and paints any selection through
 * applyColorToRange. Each change of color is passed to the EditMoodActivity indicator by
 * notifyActivity.
 */
package com.jalvazo.mooda.span

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.jalvazo.mooda.R
import com.jalvazo.mooda.activity.EditMoodActivity
import com.jalvazo.mooda.utils.BuiltinResourceUtils
import com.jalvazo.mooda.widget.MoodaEditText

class ColorSpanController(
    moodaEditText: MoodaEditText
) : StyleSpanController(moodaEditText), View.OnClickListener {

    private val defaultColor: Int =
        ContextCompat.getColor(moodaEditText.context, R.color.common_text_color)

    private var color: Int = defaultColor

    fun getColor(): Int = color

    private fun setColorAndNotify(newColor: Int?) {
        // A null from refreshState means no span matched, so the default color is shown rather
        // than the previous one.
        color = newColor ?: defaultColor
        notifyActivity()
    }

    /**
     * Sets the span on the editable; an end of -1 collapses the range to 0..0.
     */
    private fun setSpanSafe(editable: Editable, spanObj: Any, start: Int, end: Int) {
        val s = if (end == -1) 0 else start
        val e = if (end == -1) 0 else end
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a span from taking its
        // color.
        if (editable is SpannableStringBuilder) {
            BuiltinResourceUtils.setSpan(spanObj, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, editable)
        } else {
            editable.setSpan(spanObj, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun applyToRange(start: Int, end: Int) {
        if (end == -1) {
            applyColorToRange(0, 0)
        } else {
            applyColorToRange(start, end)
        }
    }

    override fun notifyActivity() {
        val context = editText.context
        if (context is EditMoodActivity) {
            context.setTextColorIndicator(color)
        }
    }

    override fun refreshState(start: Int, end: Int) {
        if (editText != null) {
            val text = editText.editableText
            var newColor: Int? = null
            // The caret case reads the character just before the caret, skipping zero-length spans
            // and letting the last match win; a caret at 0 runs neither branch, so color is left
            // as it was.
            if (start > 0 && start == end) {
                for (span in text.getSpans(start - 1, start, ForegroundColorSpan::class.java)) {
                    if (text.getSpanStart(span) != text.getSpanEnd(span)) {
                        newColor = span.foregroundColor
                    }
                }
                setColorAndNotify(newColor)
            } else if (start != end) {
                val spans = text.getSpans(start, end, ForegroundColorSpan::class.java)
                for (span in spans) {
                    // A selection reports a color only when one non-empty span covers all of it;
                    // mixed colors give null and so the default.
                    if (text.getSpanStart(span) <= start && text.getSpanEnd(span) >= end &&
                        text.getSpanStart(span) != text.getSpanEnd(span)
                    ) {
                        newColor = span.foregroundColor
                    }
                }
                setColorAndNotify(newColor)
            }
        }
    }

    override fun toggle() {
        // 颜色工具不需要 toggle
    }

    fun applyColorToRange(start: Int, end: Int) {
        val text = editText.editableText
        var realStart = start
        var realEnd = end
        // Widening by one finds spans that only touch the range, so same-color neighbors merge:
        // blue 0..4 with blue applied to 4..8 gives realStart 0, the old span is removed, and blue
        // 0..8 is set. A same-color span already covering the range returns early.
        for (span in text.getSpans(start - 1, end + 1, ForegroundColorSpan::class.java)) {
            val spanStart = text.getSpanStart(span)
            val spanEnd = text.getSpanEnd(span)
            if (span.foregroundColor == color) {
                if (spanStart < start) {
                    realStart = spanStart
                }
                if (spanEnd > end) {
                    realEnd = spanEnd
                }
                if (spanStart != spanEnd) {
                    if (spanStart <= start && spanEnd >= end) {
                        return
                    }
                    text.removeSpan(span)
                }
            } else if (spanEnd > start && spanStart < end) {
                // An overlapping span of another color is split around the range: red 2..10 with
                // blue applied to 4..6 becomes red 2..4 and red 6..10.
                text.removeSpan(span)
                if (spanStart < start) {
                    setSpanSafe(text, ForegroundColorSpan(span.foregroundColor), spanStart, start)
                }
                if (spanEnd > end) {
                    setSpanSafe(text, ForegroundColorSpan(span.foregroundColor), end, spanEnd)
                }
            }
        }
        setSpanSafe(text, ForegroundColorSpan(color), realStart, realEnd)
    }

    fun setColor(newColor: Int) {
        color = newColor
        notifyActivity()
        val et = editText
        val start = et.selectionStart
        val end = et.selectionEnd
        // With only a caret, the new color is just stored and no span is written.
        if (start < end) {
            applyColorToRange(start, end)
        }
    }

    override fun onClick(view: View) {
        // The clicked view's id is used as the color int.
        setColor(view.id)
    }

    companion object {
        private const val TOOL_BACKGROUND_COLOR = "WMToolBackgroundColor"
    }
}
