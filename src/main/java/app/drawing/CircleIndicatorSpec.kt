/*
 * Describes an indicator drawn as a circle whose opacity follows the animation fraction, with
 * duration, interpolator and repeat mode exposed through IndicatorSpec. Unset timing values fall
 * back to the companion defaults.
 */
package app.drawing

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import java.util.concurrent.TimeUnit

class CircleIndicatorSpec @JvmOverloads constructor(
    private val radius: Float,
    @ColorInt private val color: Int,
    override val duration: Long = DEFAULT_DURATION,
    override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR,
    override val repeatMode: Int = DEFAULT_REPEAT_MODE
) : IndicatorSpec {
    companion object {
        /**
         * Converting milliseconds to milliseconds leaves the value unchanged, so the default is
         * 1000 ms.
         */
        val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(1_000)
        val DEFAULT_INTERPOLATOR = LinearInterpolator()

        const val DEFAULT_REPEAT_MODE = ValueAnimator.REVERSE//RESTART, REVERSE
    }
    override fun draw(canvas: Canvas, point: PointF, fraction: Float, paint: Paint) {
        // Color and alpha are written onto the caller's Paint, so they stay set after this call
        // returns.
        paint.color = color
        // A fraction of 0.5 gives alpha 127, since the product is truncated.
        paint.alpha = (fraction * 255).toInt()
        canvas.drawCircle(point.x, point.y, radius, paint)
    }
}
