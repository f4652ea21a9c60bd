/*
 * Describes an indicator that draws nothing, while still supplying duration, interpolator and
 * repeat mode through IndicatorSpec. Its defaults mirror CircleIndicatorSpec, except that the
 * duration is zero.
 */
package app.drawing

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.LinearInterpolator
import java.util.concurrent.TimeUnit

class EmptyIndicatorSpec @JvmOverloads constructor(
    override val duration: Long = DEFAULT_DURATION,
    override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR,
    override val repeatMode: Int = DEFAULT_REPEAT_MODE,
) : IndicatorSpec{
    companion object {
        /**
         * Converting milliseconds to milliseconds leaves zero as the default duration.
         */
        val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(0)
        val DEFAULT_INTERPOLATOR = LinearInterpolator()

        const val DEFAULT_REPEAT_MODE = ValueAnimator.REVERSE
    }
    /**
     * The body is empty, so the canvas and paint are left untouched for every fraction.
     */
    override fun draw(canvas: Canvas, point: PointF, fraction: Float, paint: Paint) {
    }
}
