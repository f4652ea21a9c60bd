/*
 * Draws a diary's header card at a fixed 300×136dp. Chained setters store its texts and bitmaps,
 * and draw reads them. setTitle, setSubtitle and setDetail only store, while setText, setImage and
 * setWeather also invalidate, so set the plain fields first. When the host is a TextView, the hit
 * tests map taps into the card's place in that view. The bob needs updateAnimations to move the
 * offset and resetAnimations to redraw.
 */
package com.jalvazo.mooda.span

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalvazo.mooda.R
import com.jalvazo.mooda.data.Weather
import com.miroto.mumulibrary.utils.FontUtils
import kotlin.math.sin

/**
 * The card on top of a diary: the mood icon on the left, the date lines and the mood title on the
 * right, the weather icon in the corner. The mood icon bobs while animations run.
 */
class DiaryTopDrawable(private val context: Context) : Drawable() {
    private val density = context.resources.displayMetrics.density
    private val width = (300 * density).toInt()
    private val height = (136 * density).toInt()
    private val iconSize = (120 * density).toInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = FontUtils.getTypeface(context)
        color = ContextCompat.getColor(context, R.color.common_text_color)
    }
    private var title: String? = null
    private var subtitle: String? = null
    private var detail: String? = null
    private var text: String? = null
    private var bitmap: Bitmap? = null
    private var weatherBitmap: Bitmap? = null
    private var offsetY = 0f

    /** The mood shown. */
    var imageId = 0L
        private set

    /** Gap between the card and the diary text. */
    val cardWidth = (12 * density).toInt()

    init {
        setBounds(0, 0, width, height)
    }

    fun setTitle(value: String?) = apply { title = value }

    fun setSubtitle(value: String?) = apply { subtitle = value }

    fun setDetail(value: String?) = apply { detail = value }

    fun setText(value: String?) = apply {
        text = value
        invalidateSelf()
    }

    fun setImage(moodId: Long, image: Bitmap) = apply {
        imageId = moodId
        bitmap = image
        invalidateSelf()
    }

    fun setWeather(weather: Weather?, animate: Boolean) = apply {
        // Decodes the weather icon anew on every call; a null weather clears the corner icon.
        weatherBitmap = weather?.let { BitmapFactory.decodeResource(context.resources, it.res) }
        if (animate) updateAnimations()
        invalidateSelf()
    }

    /** Moves the mood icon one step along its bob. */
    fun updateAnimations() {
        // Uptime over 200 ms through a sine gives a bob of ±6dp that repeats about every 1.26 s
        // (2π × 200 ms); this only stores the offset.
        offsetY = (sin(SystemClock.uptimeMillis() / 200.0) * 6 * density).toFloat()
    }

    /** Asks the host for the next frame. */
    fun resetAnimations() = invalidateSelf()

    fun isInImage(x: Float, y: Float) = iconRect().contains(x.toInt(), y.toInt())

    fun isInText(x: Float, y: Float): Boolean {
        val r = cardRect()
        // Counts only the part of the card right of the icon, so a tap is never both in the text
        // and in the image.
        return r.contains(x.toInt(), y.toInt()) && x > iconRect().right
    }

    /** The card's place in the host text view, where TextView draws its top compound drawable. */
    private fun cardRect(): Rect {
        // With no TextView as callback there is no view to place the card in, so its own bounds
        // are used.
        val view = callback as? TextView ?: return Rect(bounds)
        // Centres the card between the compound paddings; e.g. a 1080 px view with 40 px paddings
        // and a 900 px card gives left = 40 + (1080 − 80 − 900) / 2 = 90.
        val left = view.compoundPaddingLeft +
                (view.width - view.compoundPaddingLeft - view.compoundPaddingRight - width) / 2
        return Rect(left, view.paddingTop, left + width, view.paddingTop + height)
    }

    private fun iconRect(): Rect {
        val r = cardRect()
        return Rect(r.left, r.top, r.left + iconSize, r.top + iconSize)
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        bitmap?.let {
            // Centres the icon in the card height (8dp above and below, 120 in 136) and adds the
            // bob offset.
            val top = b.top + (height - iconSize) / 2f + offsetY
            canvas.drawBitmap(it, null, RectF(b.left.toFloat(), top, b.left + iconSize.toFloat(), top + iconSize), paint)
        }
        val x = b.left + iconSize + 12 * density
        var y = b.top + 30 * density
        paint.textSize = 22 * density
        // Title and subtitle share the first line, joined by a space, and either is skipped when
        // null.
        canvas.drawText(listOfNotNull(title, subtitle).joinToString(" "), x, y, paint)
        paint.textSize = 14 * density
        // An empty or null detail takes no line and leaves y where it was.
        detail?.takeIf { it.isNotEmpty() }?.let {
            y += 22 * density
            canvas.drawText(it, x, y, paint)
        }
        paint.textSize = 18 * density
        canvas.drawText(text.orEmpty(), x, b.top + 100 * density, paint)
        weatherBitmap?.let {
            val s = 32 * density
            canvas.drawBitmap(it, null, RectF(b.right - s, b.top.toFloat(), b.right.toFloat(), b.top + s), paint)
        }
    }

    override fun getIntrinsicWidth() = width

    override fun getIntrinsicHeight() = height

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
