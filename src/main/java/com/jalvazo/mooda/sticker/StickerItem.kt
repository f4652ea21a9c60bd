/*
 * Holds one sticker's drawable, centre, angle and scale. Every change to them goes through
 * updateRects, which keeps the corner controls in step. draw turns the canvas round the centre for
 * the image and outline, then draws the controls unturned, since their rects come from corners
 * that are already turned. toStickerJson writes the fixed origin as start and the current centre
 * as end, so their difference is the whole move since creation.
 */
package com.jalvazo.mooda.sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.jalvazo.mooda.data.StickerJson
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * One sticker on a diary: an image placed by its centre, turned and scaled. Selected, it shows
 * its controls at the corners: delete (top left), up a level (top right), down a level (bottom
 * left) and turn/scale (bottom right). A new sticker starts at a fixed origin, so its saved move
 * (end point less start point) puts it back in the same place.
 */
class StickerItem(context: Context) {
    private val density = context.resources.displayMetrics.density
    /**
     * Side of the sticker at scale 1; the drawn half side is baseSize × scale / 2.
     */
    private val baseSize = 100 * density
    private val controlSize = 24 * density
    private val origin = PointF(120 * density, 120 * density)
    private val center = PointF(origin.x, origin.y)
    private var angle = 0f
    private var scale = 1f
    private var selected = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    val ticker = StickerJson()
    var drawable: Drawable? = null
        private set

    var deleteRect: RectF? = RectF()
    var upRect: RectF? = RectF()
    var downRect: RectF? = RectF()
    var rotateRect: RectF? = RectF()
    /**
     * moveRect is the square around the centre before turning; all five rects hold a value from
     * init on.
     */
    var moveRect: RectF? = RectF()

    init {
        updateRects()
    }

    fun bind(drawable: Drawable, view: View, stickerJson: StickerJson?, callback: Drawable.Callback?) {
        this.drawable = drawable
        drawable.callback = callback
        // A null resource name in the json keeps the current one.
        stickerJson?.let { ticker.tickerResName = it.tickerResName ?: ticker.tickerResName }
        view.invalidate()
    }

    fun bind(bitmap: Bitmap, view: View, stickerJson: StickerJson?) =
        bind(BitmapDrawable(view.resources, bitmap), view, stickerJson, null)

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    fun move(dx: Float, dy: Float) {
        center.offset(dx, dy)
        updateRects()
    }

    /** The turn/scale control was dragged by (dx, dy): the sticker follows it round its centre. */
    fun rotate(dx: Float, dy: Float) {
        // The bottom-right handle is taken as it was before the drag, and the drag is added to its
        // offset from the centre.
        val handle = corner(1f, 1f)
        val before = PointF(handle.x - center.x, handle.y - center.y)
        val after = PointF(before.x + dx, before.y + dy)
        val length = hypot(before.x, before.y)
        // A handle on the centre gives no direction to compare, and a zero length would be divided
        // by below.
        if (length == 0f || hypot(after.x, after.y) == 0f) return
        // The turn is the change in direction; e.g. offset (50, 50) dragged by (50, 50) becomes
        // (100, 100): same direction, so no turn, and twice the length, so the scale doubles, held
        // within 0.2 to 5.
        angle += Math.toDegrees((atan2(after.y, after.x) - atan2(before.y, before.x)).toDouble()).toFloat()
        scale = (scale * hypot(after.x, after.y) / length).coerceIn(0.2f, 5f)
        updateRects()
    }

    fun applyAngle(angle: Float, percent: Float) {
        this.angle = angle
        // A percent of zero or less keeps the current scale.
        if (percent > 0f) scale = percent
        updateRects()
    }

    fun applyJson(stickerJson: StickerJson) {
        ticker.isUplevel = stickerJson.isUplevel
        ticker.tickerResName = stickerJson.tickerResName ?: ticker.tickerResName
    }

    fun toStickerJson() = StickerJson().also {
        it.tickerResName = ticker.tickerResName
        it.setStartPoint(origin.x, origin.y)
        it.setEndPoint(center.x, center.y)
        it.angle = angle
        it.savedRootViewPercent = scale
        it.isUplevel = ticker.isUplevel
    }

    fun draw(canvas: Canvas) {
        val d = drawable ?: return
        val half = baseSize * scale / 2
        canvas.save()
        canvas.rotate(angle, center.x, center.y)
        d.setBounds((center.x - half).toInt(), (center.y - half).toInt(), (center.x + half).toInt(), (center.y + half).toInt())
        d.draw(canvas)
        if (selected) {
            paint.style = Paint.Style.STROKE
            paint.color = Color.WHITE
            canvas.drawRect(center.x - half, center.y - half, center.x + half, center.y + half, paint)
        }
        canvas.restore()
        if (selected) {
            paint.style = Paint.Style.FILL
            listOf(deleteRect to Color.RED, upRect to Color.GREEN, downRect to Color.BLUE, rotateRect to Color.DKGRAY)
                .forEach { (r, c) -> r?.let { paint.color = c; canvas.drawOval(it, paint) } }
        }
    }

    /** A corner of the turned sticker; (sx, sy) is (-1|1, -1|1). */
    private fun corner(sx: Float, sy: Float): PointF {
        val half = baseSize * scale / 2
        // Turns the unturned corner round the centre by the sticker's angle, so each control sits
        // on a drawn corner.
        val m = Matrix().apply { setRotate(angle, center.x, center.y) }
        val p = floatArrayOf(center.x + sx * half, center.y + sy * half)
        m.mapPoints(p)
        return PointF(p[0], p[1])
    }

    private fun control(p: PointF) =
        RectF(p.x - controlSize / 2, p.y - controlSize / 2, p.x + controlSize / 2, p.y + controlSize / 2)

    private fun updateRects() {
        deleteRect = control(corner(-1f, -1f))
        upRect = control(corner(1f, -1f))
        downRect = control(corner(-1f, 1f))
        rotateRect = control(corner(1f, 1f))
        val half = baseSize * scale / 2
        moveRect = RectF(center.x - half, center.y - half, center.x + half, center.y + half)
    }
}
