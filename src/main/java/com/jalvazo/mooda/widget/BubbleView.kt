/*
 * Floats twelve bubbles, four each of blue, red and yellow, up the view over a 6 s run. show
 * starts the animator, whose frames store progress and invalidate; onDraw places each bubble from
 * that progress. dismiss stops the run and hides the view.
 */
package com.jalvazo.mooda.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import com.jalvazo.mooda.R
import com.miroto.mumulibrary.extentions.dpToPx
import kotlin.random.Random

/** Coloured bubbles that rise over the mood tab for a few seconds; it takes no touches. */
class BubbleView(context: Context) : View(context) {
    private class Bubble(val drawable: Drawable, val x: Float, val delay: Float, val size: Int)

    private val bubbles = listOf(R.drawable.ic_bubble_blue, R.drawable.ic_bubble_red, R.drawable.ic_bubble_yellow)
        .flatMap { res -> List(4) { ContextCompat.getDrawable(context, res)!!.mutate() } }
        .map { Bubble(it, Random.nextFloat(), Random.nextFloat() / 2, dpToPx(24f + Random.nextInt(24))) }
    private var progress = 0f
    private var animator: ValueAnimator? = null

    init {
        isClickable = false
        isFocusable = false
    }

    fun show() {
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 6000
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun dismiss() {
        animator?.cancel()
        animator = null
        visibility = GONE
    }

    override fun onDraw(canvas: Canvas) {
        bubbles.forEach { b ->
            val p = ((progress - b.delay) * 2).coerceIn(0f, 1f)
            // p climbs twice as fast as progress from the bubble's delay, so each bubble takes
            // half the run (3 s) to cross; e.g. delay 0.25 at progress 0.5 gives p 0.5, halfway
            // up. Bubbles not started or finished are skipped.
            if (p <= 0f || p >= 1f) return@forEach
            // Keeps the whole bubble inside the width.
            val x = (b.x * (width - b.size)).toInt()
            val y = ((1 - p) * height).toInt()
            b.drawable.setBounds(x, y, x + b.size, y + b.size)
            b.drawable.draw(canvas)
        }
    }
}
