/*
 * Turns underlining on and off by adding, merging and splitting UnderlineSpan ranges. The
 * inherited active flag is the mode: refreshState sets it from the spans at the caret or
 * selection, and toggle flips it and edits a non-empty selection. applyToRange underlines or
 * clears a range depending on that flag. Every setActive call reports the flag to EditMoodActivity
 * through notifyActivity.
 */
package com.jalvazo.mooda.span

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import com.jalvazo.mooda.activity.EditMoodActivity
import com.jalvazo.mooda.utils.BuiltinResourceUtils
import com.jalvazo.mooda.widget.MoodaEditText

class UnderlineSpanController(editText: MoodaEditText) : StyleSpanController(editText) {

    /**
     * Sets the span on the editable; an end of -1 collapses the range to 0..0.
     */
    private fun setSpanSafe(editable: Editable, spanObj: Any, start: Int, end: Int) {
        val s = if (end == -1) 0 else start
        val e = if (end == -1) 0 else end
        if (editable is SpannableStringBuilder) {
            BuiltinResourceUtils.setSpan(spanObj, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, editable)
        } else {
            editable.setSpan(spanObj, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * The outcome depends on the mode set beforehand by toggle or refreshState.
     */
    override fun applyToRange(start: Int, end: Int) {
        if (isActive) {
            addUnderline(start, end)
        } else {
            removeUnderlineInRange(start, end)
        }
    }

    override fun notifyActivity() {
        val context = editText.context
        if (context is EditMoodActivity) {
            context.setUnderlineActive(isActive)
        }
    }

    override fun refreshState(start: Int, end: Int) {
        if (editText != null) {
            val text = editText.editableText
            var newActive = false
            // A caret after an underlined character turns the mode on. If a different non-empty
            // underline starts right after the caret, addUnderline(start - 1, start + 1) joins the
            // two into one span. A caret at 0 always ends with the mode off.
            if (start > 0 && start == end) {
                val beforeSpans = text.getSpans(start - 1, start, UnderlineSpan::class.java)
                for (span in beforeSpans) {
                    if (text.getSpanStart(span) != text.getSpanEnd(span)) {
                        newActive = true
                        val afterSpans = text.getSpans(start, start + 1, UnderlineSpan::class.java)
                        for (span2 in afterSpans) {
                            if (text.getSpanStart(span2) != text.getSpanEnd(span2) && span2 != span) {
                                addUnderline(start - 1, start + 1)
                            }
                        }
                    }
                }
            } else if (start != end) {
                val spans = text.getSpans(start, end, UnderlineSpan::class.java)
                for (span in spans) {
                    // Only a single non-empty span covering the whole selection counts as
                    // underlined.
                    if (text.getSpanStart(span) <= start && text.getSpanEnd(span) >= end &&
                        text.getSpanStart(span) != text.getSpanEnd(span)
                    ) {
                        newActive = true
                    }
                }
            }
            setActive(newActive)
        }
    }

    override fun toggle() {
        val start = editText.selectionStart
        val end = editText.selectionEnd
        if (start < end) {
            if (isActive) {
                removeUnderlineInRange(start, end)
            } else {
                addUnderline(start, end)
            }
        }
        // The mode flips even with only a caret, so later applyToRange calls follow the new mode.
        setActive(!isActive)
    }

    fun removeUnderlineInRange(start: Int, end: Int) {
        for (span in editText.editableText.getSpans(start, end, UnderlineSpan::class.java)) {
            val spanStart = editText.editableText.getSpanStart(span)
            val spanEnd = editText.editableText.getSpanEnd(span)
            // Only spans covering the whole range are split. The parts outside it are set again,
            // and a part can be zero-length when the range reaches a span edge; other methods skip
            // such parts.
            if (spanStart != spanEnd && spanStart <= start && spanEnd >= end) {
                editText.editableText.removeSpan(span)
                setSpanSafe(editText.editableText, UnderlineSpan(), spanStart, start)
                setSpanSafe(editText.editableText, UnderlineSpan(), end, spanEnd)
            }
        }
    }

    fun addUnderline(start: Int, end: Int) {
        var realStart = start
        var realEnd = end
        // Non-empty spans overlapping or touching the range extend it and are removed, so one span
        // replaces them: underlines 0..3 and 5..9 with addUnderline(3, 5) give a single span 0..9.
        // A span already covering the range returns early.
        for (span in editText.editableText.getSpans(start - 1, end + 1, UnderlineSpan::class.java)) {
            val spanStart = editText.editableText.getSpanStart(span)
            val spanEnd = editText.editableText.getSpanEnd(span)
            if (spanStart != spanEnd) {
                if (spanStart < start) {
                    realStart = spanStart
                }
                if (spanEnd > end) {
                    realEnd = spanEnd
                }
                if (spanStart <= start && spanEnd >= end) {
                    return
                }
                editText.editableText.removeSpan(span)
            }
        }
        setSpanSafe(editText.editableText, UnderlineSpan(), realStart, realEnd)
    }
}
