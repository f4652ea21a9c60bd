/*
 * Places a "今天" button and one image per default mood id by hand in onLayout. The button sits just
 * above a centre point at the bottom less myPaddingBottom, and the moods spread on a half circle
 * above it, shifted by rotationDegrees. A horizontal drag past the touch slop is taken from the
 * children and turns the wheel. Shorter touches reach the children's clicks, and each turn or
 * padding change only requests a new layout.
 */
package com.jalvazo.mooda.widget.turntable

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jalvazo.mooda.R
import com.jalvazo.mooda.controller.MoodaController
import com.miroto.mumulibrary.extentions.dpToPx
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * The mood turntable of the mood tab: the default moods and "more" (9999) on an arc above the
 * bottom padding, turned by dragging; tapping a mood reports its id, tapping "今天" goes back to
 * today. It fades in once laid out.
 */
class TurntableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface TurntableClickListener {
        fun onItemClick(index: Long)

        fun onBackToToday()
    }

    private val itemSize = dpToPx(56f)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var listener: TurntableClickListener? = null
    private var myPaddingBottom = 0
    private var rotationDegrees = 0f
    private var downX = 0f
    private var dragging = false
    private val items = mutableListOf<ImageView>()
    /**
     * Tapping it also turns the wheel back to the start before telling the listener.
     */
    private val todayView = TextView(context).apply {
        text = "今天"
        gravity = Gravity.CENTER
        setOnClickListener {
            reset()
            listener?.onBackToToday()
        }
    }

    init {
        addView(todayView, LayoutParams(itemSize, itemSize))
        loadItems()
    }

    fun setClickItemListener(listener: TurntableClickListener) {
        this.listener = listener
    }

    fun setMyPaddingBottom(padding: Int) {
        myPaddingBottom = padding
        requestLayout()
    }

    /** Turns the wheel back to its start. */
    fun reset() {
        rotationDegrees = 0f
        requestLayout()
    }

    /** Shows the wheel for the day just picked in the month grid. */
    fun scrollToCurrentDay() {
        reset()
        animate().alpha(1f).setDuration(300).start()
    }

    /** Reloads the mood icons, e.g. after a skin change. */
    fun refreshSkin() {
        // Only the mood images are removed; the today button stays.
        items.forEach { removeView(it) }
        items.clear()
        loadItems()
    }

    private fun loadItems() {
        val ids = MoodaController.getDefaultMoodIdsPublic().toList()
        ids.forEach { id ->
            val item = ImageView(context).apply {
                tag = id
                contentDescription = id.toString()
                setOnClickListener { listener?.onItemClick(id) }
            }
            // The image may arrive later, through the callback.
            MoodaController.loadMoodDrawable(id, itemSize, itemSize) { item.setImageDrawable(it) }
            items.add(item)
            addView(item, LayoutParams(itemSize, itemSize))
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val w = right - left
        val h = bottom - top
        val cx = w / 2f
        val cy = (h - myPaddingBottom).toFloat()
        // The radius is the smaller of half the width and the centre's height, less one item, so
        // the images stay inside.
        val radius = min(w / 2f, cy) - itemSize
        todayView.layout((cx - itemSize / 2).toInt(), (cy - itemSize).toInt(), (cx + itemSize / 2).toInt(), cy.toInt())
        // The arc runs from 180° (left) through 270° (straight up, as y grows downward) to 360°
        // (right); e.g. five moods sit 45° apart, and a single mood sits at the left end.
        val step = if (items.size > 1) 180f / (items.size - 1) else 0f
        items.forEachIndexed { i, item ->
            val angle = Math.toRadians((180f + i * step + rotationDegrees).toDouble())
            val x = cx + radius * cos(angle).toFloat()
            val y = cy + radius * sin(angle).toFloat()
            item.layout((x - itemSize / 2).toInt(), (y - itemSize / 2).toInt(), (x + itemSize / 2).toInt(), (y + itemSize / 2).toInt())
        }
        // Fades in only while alpha is still 0 and the view has a width.
        if (alpha == 0f && w > 0) animate().alpha(1f).setDuration(300).start()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                dragging = false
            }
            // Once the move passes the slop, returning true takes the gesture from the child and
            // sends the rest here to onTouchEvent.
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_MOVE -> {
                // A drag across the full width turns 180°; e.g. 540 px on a 1080 px view turns
                // 90°. downX moves each event, so each step adds only the new distance.
                rotationDegrees += (event.x - downX) / maxOf(width, 1) * 180f
                downX = event.x
                requestLayout()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        // Always true, so a gesture that starts on empty space keeps coming here.
        return true
    }
}
