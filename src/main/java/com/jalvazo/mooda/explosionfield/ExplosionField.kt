/*
 * Plays burst animations on a full-screen overlay. attach adds the layer to an activity's decor
 * view, explode samples the target view's pixels into particles and starts a 600 ms animator, and
 * onDraw paints every live burst at its animator's current fraction. Each burst is kept in a list
 * as its particles paired with its animator. It leaves the list when that animator ends, and the
 * source view's scale and alpha are reset at that point.
 */
package com.jalvazo.mooda.explosionfield

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import kotlin.random.Random

/**
 * A see-through layer over an activity in which a view bursts: the view's picture breaks into
 * small squares that fly out and fade while the view shrinks away (it is whole again once the
 * burst ends). It takes no touches.
 */
class ExplosionField(context: Context) : View(context) {
    private class Particle(val color: Int, val x: Float, val y: Float, val dx: Float, val dy: Float)

    private val bursts = mutableListOf<Pair<List<Particle>, ValueAnimator>>()
    private val paint = Paint()
    /**
     * Particle side length in pixels is 4 dp, for example 12 px at density 3.
     */
    private val size = 4 * resources.displayMetrics.density

    fun explode(view: View) {
        // A view with no size cannot back a bitmap, so nothing happens.
        if (view.width <= 0 || view.height <= 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val bounds = Rect().also { view.getGlobalVisibleRect(it) }
        // Particle positions start from the view's global visible bounds, offset by this layer's
        // own on-screen location.
        val origin = IntArray(2).also { getLocationOnScreen(it) }
        // One pixel is sampled every two particle sizes, with a step of at least 1. At density 3
        // the step is 24 px, so a 240×120 view yields 10×5 = 50 particles.
        val step = maxOf(1, (size * 2).toInt())
        // dx is spread across ±half the view width. dy lies between -0.8 and +0.2 of the view
        // height, so most particles travel upward.
        val particles = (0 until bitmap.width step step).flatMap { x ->
            (0 until bitmap.height step step).map { y ->
                Particle(bitmap.getPixel(x, y), bounds.left - origin[0] + x.toFloat(), bounds.top - origin[1] + y.toFloat(),
                    (Random.nextFloat() - 0.5f) * view.width, (Random.nextFloat() - 0.8f) * view.height)
            }
        }
        // The colours are already copied into the particles, so the bitmap is freed at once.
        bitmap.recycle()
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(600)
        val burst = particles to animator
        animator.addUpdateListener { invalidate() }
        animator.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                bursts.remove(burst)
                // The view may show something else by now (a recycled row): it comes back whole.
                view.scaleX = 1f
                view.scaleY = 1f
                view.alpha = 1f
                invalidate()
            }
        })
        bursts.add(burst)
        // The view shrinks and fades within 150 ms, while its particles fly for 600 ms.
        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(150).start()
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        bursts.forEach { (particles, animator) ->
            val t = animator.animatedValue as Float
            particles.forEach {
                paint.color = it.color
                // Fades linearly and replaces the pixel's own alpha; at t = 0.5 the alpha is 127.
                paint.alpha = ((1 - t) * 255).toInt()
                // Each square moves in a straight line from its sample point to that point plus
                // (dx, dy), which it reaches at t = 1.
                canvas.drawRect(it.x + it.dx * t, it.y + it.dy * t, it.x + it.dx * t + size, it.y + it.dy * t + size, paint)
            }
        }
    }

    companion object {
        fun attach(activity: Activity): ExplosionField {
            val root = activity.window.decorView as ViewGroup
            val field = ExplosionField(activity)
            root.addView(field, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return field
        }
    }
}
