package com.jalvazo.mooda.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** Stands in for an image that can't be shown: a grey card with [text] in the middle. */
class TextPlaceholderDrawable(context: Context, private val text: String) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 14 * context.resources.displayMetrics.density
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        paint.color = Color.parseColor("#EEEEEE")
        canvas.drawRect(bounds, paint)
        paint.color = Color.GRAY
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
