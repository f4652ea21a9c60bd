/*
 * Draws the comments as dots on a vertically centred line and turns taps into comment clicks.
 * setComments stores the list and redraws. onDraw and onTouchEvent both place dot i with nodeX, so
 * drawing and hit-testing agree.
 */
package com.jalvazo.time.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.jalvazo.db.entity.NoteComment
import com.jalvazo.time.R
import kotlin.math.abs

/**
 * A horizontal line with one dot per comment, spread evenly across the width. Tapping a dot
 * remembers its x in [lastClickedNodeX] and reports the comment with this view as the anchor.
 */
class NoteCommentTimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val density = resources.displayMetrics.density
    private val radius = 6 * density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.light_divider_color)
        strokeWidth = density
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.subject_color) }
    private var comments: List<NoteComment> = emptyList()
    private var onCommentClick: ((View, NoteComment) -> Unit)? = null

    var lastClickedNodeX: Float = 0f
        private set

    fun setComments(list: List<NoteComment>) {
        comments = list
        invalidate()
    }

    fun setOnCommentClick(listener: (View, NoteComment) -> Unit) {
        onCommentClick = listener
    }

    /** The x of the dot of comment [index]. */
    fun nodeX(index: Int): Float = width * (index + 1f) / (comments.size + 1)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width takes whatever the parent offers. The height asks for 40 dp, and resolveSize
        // lets an exact spec, or a smaller at-most spec, override it.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize((40 * density).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        canvas.drawLine(0f, y, width.toFloat(), y, linePaint)
        for (i in comments.indices) canvas.drawCircle(nodeX(i), y, radius, dotPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the tap's end counts. Claiming ACTION_DOWN makes this view the target of the rest
        // of the gesture, and other actions do nothing.
        if (event.action != MotionEvent.ACTION_UP) return event.action == MotionEvent.ACTION_DOWN
        // The nearest dot wins, and an empty list returns false. With 3 comments on a 400 px width
        // the dots sit at 100, 200 and 300, so a tap at x 170 picks the second.
        val index = comments.indices.minByOrNull { abs(nodeX(it) - event.x) } ?: return false
        // A tap more than three radii (18 dp) from that dot is ignored.
        if (abs(nodeX(index) - event.x) > radius * 3) return false
        lastClickedNodeX = nodeX(index)
        onCommentClick?.invoke(this, comments[index])
        return true
    }
}
