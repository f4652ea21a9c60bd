/*
 * Turns each audio tag met during HTML parsing into one object replacement character covered by a
 * SourceImageSpan that shows a stopped AudioToggleDrawable. An opening tag pushes its src on
 * srcStack and inserts the character and span at once. The matching closing tag pops that src and
 * respans from the opening character to the current end, so any text appended between the tags is
 * covered. The stack pairs nested tags last in, first out.
 */
package com.jalvazo.mooda.span

import android.text.Editable
import android.text.Spannable
import android.text.style.ImageSpan

import com.jalvazo.mooda.widget.MoodaEditText

import java.util.Stack

import org.xml.sax.Attributes

class AudioTagHandler(private val editText: MoodaEditText) : SpanClickHandler.TagHandler {
    companion object {
        private const val AUDIO_TAG = "audio"
    }

    /**
     * Holds the src of each opening audio tag that is still waiting for its closing tag.
     */
    private val srcStack: Stack<String> = Stack()

    private fun createSpan(src: String): ImageSpan {
        val drawable = AudioToggleDrawable()
        drawable.setPlaying(false)
        val imageSpan = SourceImageSpan(drawable, src)
        return imageSpan
    }

    private inline fun <reified T : Any> Editable.findSpan(): T? {
        val spans = getSpans(0, length, T::class.java)
        for (span in spans.reversed()) {
            if (getSpanFlags(span) == Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) {
                return span
            }
        }
        return null
    }

    /**
     * A closing tag with nothing on the stack changes nothing.
     */
    private fun popImage(editable: Editable) {
        if (srcStack.isEmpty()) {
            return
        }
        val src = srcStack.pop()
        updateImage(editable, false, src)
    }

    private fun pushImage(editable: Editable, attributes: Attributes?) {
        if (attributes == null) {
            return
        }
        // An opening tag without a src attribute pushes nothing and inserts nothing.
        val src = SpanClickHandler.attributeReader.read(attributes, "src") ?: return
        srcStack.push(src)
        updateImage(editable, true, src)
    }

    /**
     * On open, end is the length before the appended character, so the span covers exactly that
     * one character. On close, end is the current length, and the search takes the last
     * exclusive-exclusive SourceImageSpan that getSpans returns. If that span starts at end, it is
     * removed and not replaced. Example: opening on an empty editable spans [0, 1); closing at
     * length 1 rebuilds the span over [0, 1) with a new drawable, while closing at length 5
     * stretches it to [0, 5).
     */
    private fun updateImage(editable: Editable, isOpen: Boolean, src: String) {
        val end = editable.length.coerceAtLeast(0)
        if (isOpen) {
            // U+FFFC is the object replacement character, the text an ImageSpan draws over.
            editable.append("\uFFFC")
            val imageSpan = createSpan(src)
            editable.setSpan(imageSpan, end, editable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            val span =
                editable.getSpans(0, editable.length, SourceImageSpan::class.java)
                    .lastOrNull { editable.getSpanFlags(it) == Spannable.SPAN_EXCLUSIVE_EXCLUSIVE }
            val start = editable.getSpanStart(span)
            editable.removeSpan(span)
            if (start == end) {
                return
            }
            val imageSpan = createSpan(src)
            editable.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Claims only audio tags, matched case-insensitively; a null tag or output, or any other tag,
     * is reported as not handled.
     */
    override fun handleTag(
        opening: Boolean,
        tag: String?,
        output: Editable?,
        attributes: Attributes?
    ): Boolean {
        if (tag == null || output == null) {
            return false
        }
        if (tag.lowercase() != AUDIO_TAG) {
            return false
        }
        if (opening) {
            pushImage(output, attributes)
        } else {
            popImage(output)
        }
        return true
    }
}
