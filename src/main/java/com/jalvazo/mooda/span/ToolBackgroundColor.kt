/*
 * Tracks and applies a background highlight color for a MoodaEditText selection. selectColor
 * stores the chosen color, reports it to EditMoodActivity through notifyActivity and, for a
 * non-empty selection, runs applyColorToRange, which merges same-color spans and splits other
 * colors around the range. refreshState reads the color back from the spans at the cursor or
 * selection, so the activity's indicator follows the text. selectedColor is the state all these
 * paths share, and the transparent default means no span is added.
 */
package com.jalvazo.mooda.span

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import com.jalvazo.mooda.activity.EditMoodActivity
import com.jalvazo.mooda.utils.BuiltinResourceUtils
import com.jalvazo.mooda.widget.MoodaEditText
import com.miroto.mumulibrary.extentions.getColor

class ToolBackgroundColor(moodaEditText: MoodaEditText) : StyleSpanController(moodaEditText),
	View.OnClickListener {

	private var defaultColor: Int = getColor(android.R.color.transparent)

	private var selectedColor: Int = defaultColor

	private fun applyColor(color: Int?) {
		selectedColor = color ?: defaultColor
		notifyActivity()
	}

	private fun applySpan(editable: Editable, what: Any, start: Int, end: Int) {
		var mStart = start
		var mEnd = end
		// An end of -1 becomes the empty range 0..0 rather than a negative offset.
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
		var mStart = start
		var mEnd = end
		if (mEnd == -1) {
			mStart = 0
			mEnd = 0
		}
		applyColorToRange(mStart, mEnd)
	}

	override fun notifyActivity() {
		(editText.context as? EditMoodActivity)?.setTextBgColorIndicator(selectedColor)
	}

	/**
	 * With the cursor past 0, the last non-empty span over the preceding character sets the color;
	 * with a selection, only a span covering all of it counts. No match resets to the default, and
	 * a cursor at 0 changes nothing.
	 */
	override fun refreshState(start: Int, end: Int) {
		if (editText != null) {
			editText.editableText.also { editable ->
				if (start > 0 && start == end) {
					var color: Int? = null
					editable.getSpans(start - 1, start, BackgroundColorSpan::class.java)
						.forEach { span ->
							if (editable.getSpanStart(span) != editable.getSpanEnd(span)) {
								color = span.backgroundColor
							}
						}
					applyColor(color)
				} else if (start != end) {
					var color: Int? = null
					editable.getSpans(start, end, BackgroundColorSpan::class.java).forEach { span ->
						if (editable.getSpanStart(span) <= start && editable.getSpanEnd(span) >= end && editable.getSpanStart(
								span
							) != editable.getSpanEnd(span)
						) {
							color = span.backgroundColor
						}
					}
					applyColor(color)
				}
			}
		}
	}

	override fun toggle() {
	}

	fun applyColorToRange(start: Int, end: Int) {
		var startL = start
		var endL = end
		// Widening the query by one also finds spans that touch the range. Example: with blue on
		// 0..3, applying blue to 3..8 stretches startL to 0, removes that span and adds blue on
		// 0..8.
		editText.editableText.also { editable ->
			editable.getSpans(startL - 1, endL + 1, BackgroundColorSpan::class.java)
				.forEach { span ->
					val spanStart = editable.getSpanStart(span)
					val spanEnd = editable.getSpanEnd(span)
					if (span.backgroundColor == selectedColor) {
						if (spanStart < start) {
							startL = spanStart
						}
						if (spanEnd > end) {
							endL = spanEnd
						}
						if (spanStart == spanEnd) return@forEach
						// A same-color span that already covers the range ends the whole block,
						// and no span is added.
						if (spanStart <= start && spanEnd >= end) {
							return@also
						}
						editable.removeSpan(span)
					} else {
						// Split spans of another color around the range
						if (spanEnd > start && spanStart < end) {
							// Example: red on 0..10 with blue applied to 3..6 becomes red 0..3,
							// blue 3..6 and red 6..10.
							editable.removeSpan(span)
							if (spanStart < start) {
								applySpan(
									editable,
									BackgroundColorSpan(span.backgroundColor),
									spanStart,
									start
								)
							}
							if (spanEnd > end) {
								applySpan(
									editable,
									BackgroundColorSpan(span.backgroundColor),
									end,
									spanEnd
								)
							}
						}

					}
				}

			// Transparent only clears: other colors are cut out of the range and no span is added.
			if (selectedColor != getColor(android.R.color.transparent)) {
				applySpan(editable, BackgroundColorSpan(selectedColor), startL, endL)
			}
		}
	}

	fun selectColor(color: Int) {
		selectedColor = color
		notifyActivity()
		editText.selectionStart.also { start ->
			editText.selectionEnd.also { end ->
				if (start < end) {
					applyColorToRange(start, end)
				}
			}
		}
	}

	override fun onClick(v: View) {
		// The clicked view's id is passed as the color.
		selectColor(v.id)
	}
}
