/*
 * Places each adapter view at a point on a unit sphere, rotates the points by two angles and lays
 * the views out where the points project, scaled, faded and stacked by depth. A 16 ms ticker adds
 * the current speeds to the angles each frame, and a drag both turns the sphere and sets those
 * speeds. Every change to the angles calls requestLayout, so onLayout does all the positioning.
 * Views are rebuilt from the adapter whenever it reports a change.
 */
package me.ixrotia.soulplanet.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import me.ixrotia.soulplanet.R
import me.ixrotia.soulplanet.adapter.PlanetAdapter
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Planets on a turning sphere: the adapter's views are spread evenly over it and drawn smaller
 * and fainter the further back they are. It turns on its own (autoScrollMode: 0 off, 1 slowing
 * after a drag, 2 steady) and by dragging when manualScroll is on; a tap on a planet reports it.
 */
class SoulPlanetsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    fun interface OnTagClickListener {
        fun onItemClick(parent: ViewGroup, view: View, position: Int)
    }

    private val radiusPercent: Float
    private val scrollSpeed: Float
    private val autoScrollMode: Int
    private val manualScroll: Boolean
    private var angleX: Float
    private var angleY: Float
    private var speedX = 0f
    private var speedY = 0f
    private var adapter: PlanetAdapter? = null
    private var listener: OnTagClickListener? = null
    private var points = emptyList<FloatArray>()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    /**
     * Reposts itself every frame while attached. In decelerate mode the speed keeps 98% each
     * frame, so about 36% is left after 50 frames; in steady mode the speed never changes.
     */
    private val ticker = object : Runnable {
        override fun run() {
            if (autoScrollMode == MODE_DECELERATE) {
                speedX *= 0.98f
                speedY *= 0.98f
            }
            turn(speedX, speedY)
            postDelayed(this, FRAME_MILLIS)
        }
    }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SoulPlanetsView)
        radiusPercent = a.getFloat(R.styleable.SoulPlanetsView_radiusPercent, 0.9f)
        scrollSpeed = a.getFloat(R.styleable.SoulPlanetsView_scrollSpeed, 2f)
        autoScrollMode = a.getInt(R.styleable.SoulPlanetsView_autoScrollMode, MODE_UNIFORM)
        manualScroll = a.getBoolean(R.styleable.SoulPlanetsView_manualScroll, true)
        angleX = a.getFloat(R.styleable.SoulPlanetsView_startAngleX, 0.5f)
        angleY = a.getFloat(R.styleable.SoulPlanetsView_startAngleY, 0.5f)
        a.recycle()
        // In radians per frame: the default speed of 2 gives 0.01 on each axis.
        speedX = scrollSpeed / 200f
        speedY = scrollSpeed / 200f
    }

    fun setAdapter(adapter: PlanetAdapter) {
        this.adapter = adapter
        adapter.setOnDataSetChangeListener { reload() }
        reload()
    }

    fun setOnTagClickListener(listener: OnTagClickListener) {
        this.listener = listener
    }

    private fun reload() {
        removeAllViews()
        val a = adapter ?: return
        val n = a.getCount()
        // Fibonacci sphere: n points spread evenly.
        points = List(n) { i ->
            val phi = acos(1 - 2 * (i + 0.5) / n)
            // z = cos(phi) steps evenly from near 1 to near -1; with n = 2 the points get z = 0.5
            // and -0.5. theta moves about 0.618 of a turn per point, so points next to each other
            // in z land far apart around the axis.
            val theta = PI * (1 + sqrt(5.0)) * i
            floatArrayOf((cos(theta) * sin(phi)).toFloat(), (sin(theta) * sin(phi)).toFloat(), cos(phi).toFloat())
        }
        // Children are added in the same order as the points, so child i takes point i in
        // onLayout. An empty adapter leaves both lists empty.
        for (i in 0 until n) {
            val child = a.getView(context, i, this)
            // i is captured for each view, so a tap reports that view's own adapter position.
            child.setOnClickListener { listener?.onItemClick(this, it, i) }
            addView(child)
        }
        requestLayout()
    }

    private fun turn(dx: Float, dy: Float) {
        angleX += dx
        angleY += dy
        requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoScrollMode != MODE_DISABLE) postDelayed(ticker, FRAME_MILLIS)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(ticker)
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cx = (r - l) / 2f
        val cy = (b - t) / 2f
        val radius = min(cx, cy) * radiusPercent
        val sx = sin(angleX)
        val cxa = cos(angleX)
        val sy = sin(angleY)
        val cya = cos(angleY)
        for (i in 0 until childCount) {
            val p = points.getOrNull(i) ?: continue
            // Turn about the x axis, then the y axis.
            val y1 = p[1] * cxa - p[2] * sx
            val z1 = p[1] * sx + p[2] * cxa
            val x2 = p[0] * cya + z1 * sy
            val z2 = -p[0] * sy + z1 * cya
            // Maps z2 from -1 at the back to 1 at the front onto 1/3 to 1. A point facing the
            // viewer keeps full size and opacity, while one at the back is drawn at a third of its
            // size with alpha of about 0.53.
            val depth = (z2 + 2) / 3
            val child = getChildAt(i)
            child.scaleX = depth
            child.scaleY = depth
            child.alpha = 0.3f + 0.7f * depth
            // Setting z from depth makes nearer planets draw over farther ones.
            child.z = z2
            // The projection drops z: x comes from x2 and y from y1. The point (0,0,1) with both
            // angles 0 lands at the centre.
            val x = cx + x2 * radius
            val y = cy + y1 * radius
            val w = child.measuredWidth / 2
            val h = child.measuredHeight / 2
            child.layout((x - w).toInt(), (y - h).toInt(), (x + w).toInt(), (y + h).toInt())
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Intercepts only once the finger moves past the touch slop, so taps still reach a
        // planet's click listener.
        if (!manualScroll) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x
                lastY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE ->
                if (abs(ev.x - lastX) > touchSlop || abs(ev.y - lastY) > touchSlop) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!manualScroll) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // A drag across the full width or height turns the sphere by π; maxOf guards
                // against a zero size.
                val dx = (event.x - lastX) / maxOf(width, 1) * PI.toFloat()
                val dy = (event.y - lastY) / maxOf(height, 1) * PI.toFloat()
                // Horizontal motion turns about the vertical axis and vertical motion about the
                // horizontal one, with the sign flipped. The same deltas become the speeds, so
                // auto-scroll carries on from the last move.
                turn(-dy, dx)
                speedX = -dy
                speedY = dx
                lastX = event.x
                lastY = event.y
            }
        }
        return true
    }

    companion object {
        const val MODE_DISABLE = 0
        const val MODE_DECELERATE = 1
        const val MODE_UNIFORM = 2
        private const val FRAME_MILLIS = 16L
    }
}
