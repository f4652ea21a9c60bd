/*
 * Draws a round play/pause button, 48dp square by the system display density. It is filled light
 * blue for play and orange for pause. Bounds are set at construction, so it can be drawn before a
 * host lays it out. setPlaying flips the icon and invalidates so the host redraws, and alpha and
 * colour filter go to the one shared paint.
 */
package com.jalvazo.mooda.span

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** A voice clip in the diary text: a round button showing play, or pause while it plays. */
class AudioToggleDrawable : Drawable() {
    private val size = (48 * Resources.getSystem().displayMetrics.density).toInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var playing = false

    init {
        setBounds(0, 0, size, size)
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // The radius is half the shorter side, so a non-square bound still gets a full circle; at
        // 96 px square, r is 48 and s is 19.2.
        val r = b.width().coerceAtMost(b.height()) / 2f
        val cx = b.exactCenterX()
        val cy = b.exactCenterY()
        paint.color = if (playing) Color.parseColor("#FF8A65") else Color.parseColor("#4FC3F7")
        canvas.drawCircle(cx, cy, r, paint)
        paint.color = Color.WHITE
        val s = r / 2.5f
        if (playing) {
            // Two white bars, each 2s/3 wide with a 2s/3 gap around cx: one from cx−s to cx−s/3,
            // the other from cx+s/3 to cx+s.
            canvas.drawRect(cx - s, cy - s, cx - s / 3, cy + s, paint)
            canvas.drawRect(cx + s / 3, cy - s, cx + s, cy + s, paint)
        } else {
            canvas.drawPath(Path().apply {
                moveTo(cx - s * 0.7f, cy - s)
                lineTo(cx + s, cy)
                lineTo(cx - s * 0.7f, cy + s)
                close()
            }, paint)
        }
    }

    override fun getIntrinsicWidth() = size

    override fun getIntrinsicHeight() = size

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
