/*
 * Keeps a floating view on whichever activity content container it is given, positioned by x and y
 * offsets applied as translation. show() marks it wanted and attaches it to the resumed content if
 * there is one; attachTo then does nothing while hidden. A touch listener drags it by raw finger
 * movement once past the touch slop, and on release either slides it to a side edge or reports a
 * click. The builder's listener hears show, dismiss, position and animation-end events.
 */
package com.miroto.mumulibrary.tool.floatwindow

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.animation.doOnEnd
import kotlin.math.abs

/**
 * A view floating over the app's screens at a position the user can drag it to. While it is shown
 * it sits on the resumed activity's content; [FloatWindowManager] moves it along as screens change.
 */
class FloatWindow internal constructor(private val config: FloatWindowManager.Builder) {
    /**
     * Construction fails with IllegalStateException when the builder carries no view.
     */
    private val view: View = config.view ?: error("FloatWindow needs a view")
    private var x = config.x
    private var y = config.y
    private var showing = false
    private var host: FrameLayout? = null

    init {
        view.setOnTouchListener(DragListener())
    }

    fun show() {
        showing = true
        FloatWindowManager.resumedContent()?.let(::attachTo)
        config.listener?.onShow()
    }

    fun hide() {
        showing = false
        detach()
        config.listener?.onDismiss()
    }

    /**
     * True only while wanted and attached, so show() with no resumed content reads false until
     * attachTo runs.
     */
    fun isShowing(): Boolean = showing && host != null

    fun updateXY(x: Int, y: Int) {
        this.x = x
        this.y = y
        place()
    }

    internal fun attachTo(content: FrameLayout) {
        // Re-attaching to the same container is skipped, so repeated calls don't remove and re-add
        // the view.
        if (!showing || host === content) return
        detach()
        (view.parent as? ViewGroup)?.removeView(view)
        content.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        host = content
        place()
    }

    internal fun detach() {
        host?.removeView(view)
        host = null
    }

    private fun place() {
        view.translationX = x.toFloat()
        view.translationY = y.toFloat()
    }

    /** Slides to the nearer side edge, the margins off it, when the move type asks for it. */
    private fun settle() {
        val parentWidth = host?.width ?: 0
        if (config.moveType != FloatWindowManager.MOVE_SLIDE || parentWidth == 0) {
            config.listener?.onPositionChanged(FloatViewInfo(x, y))
            return
        }
        // With parentWidth 1080, view width 200 and x 300, the centre 400 is under 540, so the
        // target is leftMargin; with x 500, the centre 600 gives 880 minus rightMargin.
        val target = if (x + view.width / 2 < parentWidth / 2) config.leftMargin
        else parentWidth - view.width - config.rightMargin
        ValueAnimator.ofInt(x, target).apply {
            duration = config.duration
            config.interpolator?.let { interpolator = it }
            // Each frame goes through updateXY, so x holds the final value when doOnEnd reports
            // it.
            addUpdateListener { updateXY(it.animatedValue as Int, y) }
            doOnEnd {
                config.listener?.onPositionChanged(FloatViewInfo(x, y))
                config.listener?.onAnimationEnd()
            }
        }.start()
    }

    private inner class DragListener : View.OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var startX = 0
        private var startY = 0
        private var dragging = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Raw screen coordinates are used because translating the view would shift
                    // view-local coordinates under the finger.
                    downX = event.rawX
                    downY = event.rawY
                    startX = x
                    startY = y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    val slop = ViewConfiguration.get(v.context).scaledTouchSlop
                    // Once dragging starts it keeps following, even if the finger comes back
                    // within the slop.
                    if (dragging || abs(dx) > slop || abs(dy) > slop) {
                        dragging = true
                        updateXY(startX + dx.toInt(), startY + dy.toInt())
                    }
                }
                MotionEvent.ACTION_UP -> if (dragging) settle() else v.performClick()
            }
            // Every event is consumed so later MOVE and UP events keep arriving.
            return true
        }
    }
}
