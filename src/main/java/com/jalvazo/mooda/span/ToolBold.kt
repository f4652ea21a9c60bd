/*
 * Adds and removes bold StyleSpans on a MoodaEditText and keeps the _active flag in step with the
 * text. refreshState sets _active from the spans at the cursor or selection, merging two bold runs
 * that meet at the cursor. toggle edits the current selection and then flips the flag, and
 * applyToRange applies or strips bold according to that flag. applyBold joins overlapping or
 * touching bold spans into one, and removeBold splits a covering span around the range. Only spans
 * whose style is exactly Typeface.BOLD are handled, and the checks ignore zero-length spans.
 */
package com.jalvazo.mooda.span

import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import com.jalvazo.mooda.activity.EditMoodActivity
import com.jalvazo.mooda.utils.BuiltinResourceUtils
import com.jalvazo.mooda.widget.MoodaEditText

/**
 * For rich text
 */
internal class ToolBold(moodaEditText: MoodaEditText) : StyleSpanController(moodaEditText) {
    companion object {
        private val TAG = "WMToolBold"
    }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge from joining the span; an end of -1
     * becomes the empty range 0..0.
     */
    private fun applySpan(editable: Editable, what: Any, start: Int, end: Int) {
        var mStart = start
        var mEnd = end
        if (mEnd == -1) {
            mStart = 0
            mEnd = 0
        }
        if (editable is SpannableStringBuilder) {
            BuiltinResourceUtils.setSpan(what, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, editable)
        } else {
            editable.setSpan(what, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun applyToRange(start: Int, end: Int) {
        if (_active) {
            applyBold(start, end)
        } else {
            removeBold(start, end)
        }
    }

    override fun notifyActivity() {
        (editText.context as? EditMoodActivity)?.setBoldActive(_active)
    }

    override fun refreshState(start: Int, end: Int) {
        if (editText != null) {
            editText.editableText.also { editable ->
                _active = if (start > 0 && start == end) {
                    val copyStart = start
                    val copyEnd = start
                    var active = false
                    editable.getSpans(copyStart - 1, copyStart, StyleSpan::class.java).forEach { style ->
                        if (style.style == Typeface.BOLD && editable.getSpanStart(style) != editable.getSpanEnd(style)) {
                            // Example: with bold on 0..5 and 5..9 and the cursor at 5, this calls
                            // applyBold(4, 6), which finds both spans, widens to 0..9 and replaces
                            // them with one span.
                            editable.getSpans(copyEnd, copyEnd + 1, StyleSpan::class.java).forEach { nextStyle ->
                                if (nextStyle.style == Typeface.BOLD && editable.getSpanStart(nextStyle) != editable.getSpanEnd(nextStyle) && nextStyle != style) {
                                    // Cursor sits between two bold spans: merge them
                                    applyBold(copyStart - 1, copyEnd + 1)
                                }
                            }
                            active = true
                        }
                    }
                    active
                } else if (start != end) {
                    var active = false
                    // A selection is bold only when a single span covers all of it; bold on just
                    // part of it does not count.
                    editable.getSpans(start, end, StyleSpan::class.java).forEach { style ->
                        if (style.style == Typeface.BOLD && editable.getSpanStart(style) <= start && editable.getSpanEnd(style) >= end && editable.getSpanStart(style) != editable.getSpanEnd(style)) {
                            active = true
                        }
                    }
                    active
                } else false
            }
        }
    }

    override fun toggle() {
        // Only a non-empty selection is edited. With a bare cursor just the flag flips, so
        // applyToRange follows the new value.
        editText.selectionStart.also { start ->
            editText.selectionEnd.also { end ->
                if (start < end) {
                    if (_active) removeBold(start, end)
                    else applyBold(start, end)
                }
            }
        }
        _active = !_active
    }

    fun removeBold(start: Int, end: Int) {
        editText.editableText.also { editable ->
            editable.getSpans(start, end, StyleSpan::class.java).forEach { style ->
                if (style.style == Typeface.BOLD) {
                    editable.getSpanStart(style).also { existingStart ->
                        editable.getSpanEnd(style).also { existingEnd ->
                            if (existingStart != existingEnd) {
                                // Spans that only partly overlap the range are left alone.
                                // Example: with bold on 0..10, removing 3..6 leaves 0..3 and
                                // 6..10.
                                if (existingStart <= start && existingEnd >= end) {
                                    editable.removeSpan(style)
                                    applySpan(editable, StyleSpan(Typeface.BOLD), existingStart, start)
                                    applySpan(editable, StyleSpan(Typeface.BOLD), end, existingEnd)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun applyBold(start: Int, end: Int) {
        editText.editableText.also { editable ->
            var startL = start
            var endL = end
            // Querying one past each end also catches bold spans that merely touch the range, so
            // adjacent runs merge into one.
            editable.getSpans(startL - 1, endL + 1, StyleSpan::class.java).forEach { style ->
                if (style.style == Typeface.BOLD) {
                    editable.getSpanStart(style).also { existingStart ->
                        editable.getSpanEnd(style).also { existingEnd ->
                            if (existingStart != existingEnd) {
                                if (existingStart < start) {
                                    startL = existingStart
                                }
                                if (existingEnd > end) {
                                    endL = existingEnd
                                }
                                if (existingStart <= start && existingEnd >= end) {
                                    // This returns from applyBold itself, because the range is
                                    // already bold and nothing needs adding.
                                    return
                                }
                                editable.removeSpan(style)
                            }
                        }
                    }
                }
            }
            applySpan(editable, StyleSpan(Typeface.BOLD), startL, endL)
        }
    }
}
