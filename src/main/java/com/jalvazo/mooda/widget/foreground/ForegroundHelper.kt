/*
 * Draws an extra drawable over a host View and keeps it in step with that view's state, hotspot
 * and size. The host forwards its draw, layout, size, state and hotspot callbacks to the matching
 * methods here. The layout and size calls only mark the bounds as stale, and drawForeground
 * recomputes them on the next draw. The drawable, its gravity and whether it covers the padding
 * are shared state read at draw time, loaded from attributes or set through the setters.
 */
package com.jalvazo.mooda.widget.foreground

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import com.jalvazo.mooda.R

class ForegroundHelper(private val view: View) {

    private var foreground: Drawable? = null
    /**
     * When true the foreground spans the whole view; when false it is confined to the area inside
     * the padding.
     */
    private var foregroundInPadding = true
    /**
     * Bounds are recomputed lazily on the next draw. A layout change, a size change, a new
     * drawable or a new gravity sets this flag.
     */
    private var boundsDirty = false
    /**
     * Gravity.FILL stretches the drawable over the whole target rectangle, ignoring its intrinsic
     * size.
     */
    private var gravity = Gravity.FILL
    /**
     * Reused on every recompute so no Rect is allocated while drawing: selfBounds is the
     * container, overlayBounds the gravity-placed result handed to the drawable.
     */
    private val selfBounds = Rect()
    private val overlayBounds = Rect()

    /**
     * Draws the foreground, recomputing its bounds first when they are stale.
     * @param canvas The canvas to draw the foreground on.
     */
    fun drawForeground(canvas: Canvas?) {
        val foreground = foreground
        foreground?.let {
            if (boundsDirty) {
                boundsDirty = false
                // Size comes from the view's current position, so it reflects the last layout
                // pass.
                val w = view.right - view.left
                val h = view.bottom - view.top
                if (foregroundInPadding) {
                    selfBounds.set(0, 0, w, h)
                } else {
                    selfBounds.set(view.paddingLeft, view.paddingTop, w - view.paddingRight, h - view.paddingBottom)
                }
                // Places the drawable at its intrinsic size inside selfBounds; e.g. CENTER with a
                // 100x80 container and a 24x24 drawable gives left 38, top 28, right 62, bottom
                // 52, while FILL yields the whole container.
                Gravity.apply(gravity, it.intrinsicWidth, it.intrinsicHeight, selfBounds, overlayBounds)
                it.bounds = overlayBounds
            }
            it.draw(canvas!!)
        }
    }

    fun setForegroundHotspot(x: Float, y: Float) {
        foreground?.setHotspot(x, y)
    }

    fun updateForegroundState() {
        // Only stateful drawables react to state, so others are left untouched.
        if (foreground?.isStateful == true) {
            foreground?.state = view.drawableState
        }
    }

    fun getForeground() = foreground

    fun getForegroundGravity() = gravity

    fun loadAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.ForegroundView, defStyleAttr, defStyleRes)
            // Taken as is, without the START/TOP defaults that setForegroundGravity adds.
            gravity = array.getInt(R.styleable.ForegroundView_foregroundGravity, gravity)
            val d = array.getDrawable(R.styleable.ForegroundView_foreground)
            d?.let { setForeground(d) }
            // Read after setForeground; bounds are computed only at the next draw, so this order
            // does not affect placement.
            foregroundInPadding = array.getBoolean(R.styleable.ForegroundView_foregroundInPadding, true)
            array.recycle()
        }
    }

    /**
     * Jump to current state of custom drawable.
     */
    fun jumpForegroundToCurrentState() {
        foreground?.jumpToCurrentState()
    }

    fun onLayoutChanged(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Once dirty, a later unchanged layout keeps it dirty until drawForeground clears it.
        boundsDirty = changed || boundsDirty
    }

    fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        boundsDirty = true
    }

    fun setForeground(who: Drawable?) {
        // Setting the same drawable again causes no relayout or redraw.
        if (foreground != who) {
            if (foreground != null) {
                // Detaches the old drawable so its invalidations and scheduled frames no longer
                // reach the view.
                foreground?.callback = null
                view.unscheduleDrawable(foreground)
            }
            foreground = who
            boundsDirty = true
            if (who != null) {
                // Clears the view's will-not-draw flag so drawing runs for the foreground; a null
                // drawable sets it back.
                view.setWillNotDraw(false)
                // The view becomes the drawable's callback so drawable invalidations redraw it;
                // the host's verifyDrawable has to accept this drawable.
                who.callback = view
                if (who.isStateful) {
                    who.state = view.drawableState
                }
                if (gravity == Gravity.FILL) {
                    val padding = Rect()
                    who.getPadding(padding)
                }
            } else {
                view.setWillNotDraw(true)
            }
            view.requestLayout()
            view.invalidate()
        }
    }

    fun setForegroundGravity(foregroundGravity: Int) {
        var gravity = foregroundGravity
        // Compared before defaults are added, so passing the value already stored returns early.
        if (this.gravity != gravity) {
            // Missing axes get defaults: BOTTOM alone becomes BOTTOM or START, and with no
            // vertical bits TOP is added.
            if (gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK == 0) {
                gravity = gravity or Gravity.START
            }

            if (gravity and Gravity.VERTICAL_GRAVITY_MASK == 0) {
                gravity = gravity or Gravity.TOP
            }

            this.gravity = gravity
            boundsDirty = true
            if (this.gravity == Gravity.FILL) {
                val padding = Rect()
                if (foreground != null) {
                    foreground!!.getPadding(padding)
                }
            }
            view.requestLayout()
        }
    }
}
