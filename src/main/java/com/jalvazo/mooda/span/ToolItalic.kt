/*
 * Adds and removes italic StyleSpans on a MoodaEditText, driven by the _active flag. refreshState
 * derives the flag from the spans at the cursor or selection and joins two italic runs that meet
 * at the cursor. toggle edits a non-empty selection before flipping the flag, and applyToRange
 * picks applyItalic or removeItalic by it. Matching compares style to Typeface.ITALIC exactly, so
 * a BOLD_ITALIC span is not treated as italic.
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

internal class ToolItalic(editText: MoodaEditText) : StyleSpanController(editText) {

	private fun applySpan(editable: Editable, what: Any, start: Int, end: Int) {
		var mStart = start
		var mEnd = end
		// An end of -1 is turned into the empty range 0..0.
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
			applyItalic(start, end)
		} else {
			removeItalic(start, end)
		}
	}

	override fun notifyActivity() {
		(editText.context as? EditMoodActivity)?.setItalicActive(_active)
	}

	override fun refreshState(start: Int, end: Int) {
		if (editText != null) {
			editText.editableText.also { editable ->
				_active = if (start > 0 && start == end) {
					val copyStart = start
					val copyEnd = start
					var active = false
					editable.getSpans(copyStart - 1, copyStart, StyleSpan::class.java).forEach { style ->
						if (style.style == Typeface.ITALIC && editable.getSpanStart(style) != editable.getSpanEnd(style)) {
							// A different non-empty italic span over the character after the
							// cursor means two runs meet here, and applyItalic(start - 1, start +
							// 1) replaces both with their union.
							editable.getSpans(copyEnd, copyEnd + 1, StyleSpan::class.java).forEach { nextStyle ->
								if (nextStyle.style == Typeface.ITALIC && editable.getSpanStart(nextStyle) != editable.getSpanEnd(nextStyle) && nextStyle != style) {
									// Cursor sits between two italic spans: merge them
									applyItalic(copyStart - 1, copyEnd + 1)
								}
							}
							active = true
						}
					}
					active
				} else if (start != end) {
					var active = false
					// Only a span covering the whole selection makes it count as italic.
					editable.getSpans(start, end, StyleSpan::class.java).forEach { style ->
						if (style.style == Typeface.ITALIC && editable.getSpanStart(style) <= start && editable.getSpanEnd(style) >= end && editable.getSpanStart(style) != editable.getSpanEnd(style)) {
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
					// Text is edited only for a non-empty selection, but _active flips in every
					// case.
					if (_active) removeItalic(start, end)
					else applyItalic(start, end)
				}
			}
		}
		_active = !_active
	}

	fun removeItalic(start: Int, end: Int) {
		editText.editableText.getSpans(start, end, StyleSpan::class.java).forEach { style ->
			if (style.style == Typeface.ITALIC) {
				editText.editableText.getSpanStart(style).also { existingStart ->
					editText.editableText.getSpanEnd(style).also { existingEnd ->
						if (existingStart != existingEnd) {
							// Only a span covering the whole range is split into the parts before
							// and after it; partial overlaps stay as they are.
							if (existingStart <= start && existingEnd >= end) {
								editText.editableText.removeSpan(style)
								editText.editableText.also { applySpan(it, StyleSpan(Typeface.ITALIC), existingStart, start) }
								editText.editableText.also { applySpan(it, StyleSpan(Typeface.ITALIC), end, existingEnd) }
							}
						}
					}
				}
			}
		}
	}

	fun applyItalic(start: Int, end: Int) {
		var startL = start
		var endL = end
		// The range widened by one finds touching italic spans, and startL and endL grow to their
		// union before those spans are removed.
		editText.editableText.getSpans(startL - 1, endL + 1, StyleSpan::class.java).forEach { style ->
			if (style.style == Typeface.ITALIC) {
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
								// This non-local return fires when an italic span already covers
								// the range, so applyItalic ends without adding one.
								return
							}
							editText.editableText.removeSpan(style)
						}
					}
				}
			}
		}
		editText.editableText.also { applySpan(it, StyleSpan(Typeface.ITALIC), startL, endL) }
	}
}
