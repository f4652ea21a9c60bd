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
import android.view.Window
import kotlin.random.Random

/**
 * A transparent layer over the activity's content where a view bursts into particles of its own
 * colours: the view hides and its pixels fly apart and fade.
 */
class ExplosionField(context: Context) : View(context) {

    private class Particle(val color: Int, val x: Float, val y: Float, val dx: Float, val dy: Float)

    private val bursts = mutableListOf<Pair<List<Particle>, ValueAnimator>>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    companion object {
        private const val GRID = 12
        private const val DURATION = 600L

        fun attach(activity: Activity): ExplosionField {
            val root = activity.window.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
            return ExplosionField(activity).also {
                root.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }

    fun explode(view: View) {
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val bounds = Rect().also { view.getGlobalVisibleRect(it) }
        val self = IntArray(2).also { getLocationOnScreen(it) }
        val particles = (0 until GRID * GRID).map { i ->
            val px = (i % GRID + 0.5f) * view.width / GRID
            val py = (i / GRID + 0.5f) * view.height / GRID
            Particle(
                bitmap.getPixel(px.toInt(), py.toInt()),
                bounds.left - self[0] + px, bounds.top - self[1] + py,
                (Random.nextFloat() - 0.5f) * view.width * 1.5f, (Random.nextFloat() - 0.5f) * view.height * 1.5f,
            )
        }
        bitmap.recycle()
        view.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(150).start()
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION)
        val burst = particles to animator
        animator.addUpdateListener { invalidate() }
        animator.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                bursts.remove(burst)
                view.alpha = 1f
                view.scaleX = 1f
                view.scaleY = 1f
                invalidate()
            }
        })
        bursts.add(burst)
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for ((particles, animator) in bursts) {
            val t = animator.animatedValue as Float
            for (p in particles) {
                paint.color = p.color
                paint.alpha = ((1 - t) * android.graphics.Color.alpha(p.color)).toInt()
                canvas.drawCircle(p.x + p.dx * t, p.y + p.dy * t, 4f * (1 - t) + 1f, paint)
            }
        }
    }
}
