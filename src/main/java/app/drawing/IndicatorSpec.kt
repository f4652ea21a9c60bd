package app.drawing

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

/**
 * How an indicator animates around a point: its timing, and what it draws at each fraction of the
 * animation.
 */
interface IndicatorSpec {
    val duration: Long
    val interpolator: TimeInterpolator
    val repeatMode: Int

    fun draw(canvas: Canvas, point: PointF, fraction: Float, paint: Paint)
}
