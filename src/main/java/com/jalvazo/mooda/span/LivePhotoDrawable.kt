/*
 * Draws a wrapped drawable over its full bounds and then, when the badge resource resolves, a 22dp
 * badge set 8dp in from the top-left corner. Alpha and color filters go to both drawables, and
 * opacity is always reported as translucent.
 */
package com.jalvazo.mooda.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.miroto.camera.R

class LivePhotoDrawable(
    context: Context,
    private val content: Drawable
) : Drawable() {
    /**
     * mutate gives this badge its own state, so the alpha and color filter set here do not change
     * other users of the same resource.
     */
    private val badge = ContextCompat.getDrawable(context, R.drawable.ic_home_live_photo)?.mutate()
    /**
     * Example at density 3: the badge is 66 px square, placed 24 px from the top and left edges.
     */
    private val badgeSize = (22f * context.resources.displayMetrics.density).toInt()
    private val badgeMargin = (8f * context.resources.displayMetrics.density).toInt()

    override fun draw(canvas: Canvas) {
        content.bounds = bounds
        content.draw(canvas)
        val drawableBadge = badge ?: return
        val left = bounds.left + badgeMargin
        val top = bounds.top + badgeMargin
        drawableBadge.setBounds(left, top, left + badgeSize, top + badgeSize)
        drawableBadge.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        content.alpha = alpha
        badge?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        content.colorFilter = colorFilter
        badge?.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
