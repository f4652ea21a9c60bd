/*
 * Adds and removes StrikethroughSpans on a MoodaEditText, following the _active flag. Because
 * StrikethroughSpan carries no style value, every such span counts, with no type check as in the
 * StyleSpan tools. refreshState reads the flag from the spans at the cursor or selection and
 * merges two runs that meet at the cursor. toggle edits a non-empty selection and then flips the
 * flag, and applyToRange chooses adding or removing by it.
 */
package com.jalvazo.mooda.span

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan
import com.jalvazo.mooda.activity.EditMoodActivity
import com.jalvazo.mooda.utils.BuiltinResourceUtils
import com.jalvazo.mooda.widget.MoodaEditText

internal class ToolStrikethrough(editText: MoodaEditText) : StyleSpanController(editText) {

	private fun applySpan(editable: Editable, what: Any, start: Int, end: Int) {
		var mStart = start
		var mEnd = end
		// An end of -1 becomes 0..0, so no negative offset reaches setSpan.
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
			applyStrikethrough(start, end)
		} else {
			removeStrikethrough(start, end)
		}
	}

	override fun notifyActivity() {
		(editText.context as? EditMoodActivity)?.setStrikeActive(_active)
	}

	override fun refreshState(start: Int, end: Int) {
		if (editText != null) {
			editText.editableText.also { editable ->
				_active = if (start > 0 && start == end) {
					val copyStart = start
					val copyEnd = start
					var active = false
					editable.getSpans(copyStart - 1, copyStart, StrikethroughSpan::class.java).forEach { style ->
						if (editable.getSpanStart(style) != editable.getSpanEnd(style)) {
							// Two distinct runs on both sides of the cursor are joined. Example:
							// with strikethrough on 2..4 and 4..7 and the cursor at 4,
							// applyStrikethrough(3, 5) widens to 2..7 and leaves one span.
							editable.getSpans(copyEnd, copyEnd + 1, StrikethroughSpan::class.java).forEach { nextStyle ->
								if (editable.getSpanStart(nextStyle) != editable.getSpanEnd(nextStyle) && nextStyle != style) {
									applyStrikethrough(copyStart - 1, copyEnd + 1)
								}
							}
							active = true
						}
					}
					active
				} else if (start != end) {
					var active = false
					// A selection counts as struck only when one span covers all of it.
					editable.getSpans(start, end, StrikethroughSpan::class.java).forEach { style ->
						if (editable.getSpanStart(style) <= start && editable.getSpanEnd(style) >= end && editable.getSpanStart(style) != editable.getSpanEnd(style)) {
							active = true
						}
					}
					active
				} else false
			}
		}
	}

	override fun toggle() {
		editText.selectionStart.also { start ->
			editText.selectionEnd.also { end ->
				if (start < end) {
					if (_active) removeStrikethrough(start, end)
					else applyStrikethrough(start, end)
				}
			}
		}
		_active = !_active
	}

	fun removeStrikethrough(start: Int, end: Int) {
		editText.editableText.getSpans(start, end, StrikethroughSpan::class.java).forEach { style ->
			editText.editableText.getSpanStart(style).also { existingStart ->
				editText.editableText.getSpanEnd(style).also { existingEnd ->
					if (existingStart != existingEnd) {
						// Example: with strikethrough on 1..9, removing 4..6 leaves 1..4 and 6..9,
						// while a span that only partly overlaps is kept whole.
						if (existingStart <= start && existingEnd >= end) {
							editText.editableText.removeSpan(style)
							editText.editableText.also { applySpan(it, StrikethroughSpan(), existingStart, start) }
							editText.editableText.also { applySpan(it, StrikethroughSpan(), end, existingEnd) }
						}
					}
				}
			}
		}
	}

	fun applyStrikethrough(start: Int, end: Int) {
		var startL = start
		var endL = end
		// Touching spans are found through the one-character widening and merged into
		// startL..endL.
		editText.editableText.getSpans(startL - 1, endL + 1, StrikethroughSpan::class.java).forEach { style ->
			editText.editableText.getSpanStart(style).also { existingStart ->
				editText.editableText.getSpanEnd(style).also { existingEnd ->
					if (existingStart != existingEnd) {
						if (existingStart < start) {
							startL = existingStart
						}
						if (existingEnd > end) {
							endL = existingEnd
						}
						if (existingStart <= start && existingEnd >= end) {
							// This leaves applyStrikethrough when a span already covers the range.
							return
						}
						editText.editableText.removeSpan(style)
					}
				}
			}
		}
		// One span over the merged range replaces every span removed above.
		editText.editableText.also { applySpan(it, StrikethroughSpan(), startL, endL) }
	}
}
