/*
 * A crop view that keeps one Matrix mapping the decoded bitmap into view coordinates, plus a
 * centred frame rectangle. Setting a uri decodes a downsampled bitmap and records how far it was
 * reduced. A new bitmap, target size or view size rebuilds the frame and resets the matrix so the
 * picture just covers it. Drags and pinches post translations and scales onto the matrix, each
 * followed by keepFrameCovered. getCropBounds inverts the matrix to map the frame back to source
 * pixels.
 */
package com.miroto.camera.videoeditor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.Size
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

/**
 * Shows the cover under a crop frame of targetSize's shape (the largest that fits the view); the
 * picture is dragged and pinched under the frame and always covers it.
 */
class CoverCropView(context: Context) : View(context) {
    /**
     * An equal size does nothing, while a new size rebuilds the frame and discards the current pan
     * and zoom.
     */
    var targetSize: Size? = null
        set(value) {
            if (field == value) return
            field = value
            resetLayout()
        }

    /**
     * Decoding runs synchronously on the thread that sets this property.
     */
    var imageUri: Uri? = null
        set(value) {
            if (field == value) return
            field = value
            loadImage()
        }

    private var bitmap: Bitmap? = null
    /** Original width over the shown bitmap's width: the sample size the picture was decoded at. */
    private var sourceScale = 1f
    private val frame = RectF()
    private val matrix = Matrix()
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
        color = Color.WHITE
    }
    private val shadePaint = Paint().apply { color = Color.argb(120, 0, 0, 0) }
    private var lastX = 0f
    private var lastY = 0f
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            matrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            keepFrameCovered()
            invalidate()
            return true
        }
    })

    /** The frame in the original picture's pixels, or null before the picture is shown. */
    fun getCropBounds(): RectF? {
        if (bitmap == null || frame.isEmpty) return null
        // The frame is mapped back through the inverse matrix into bitmap pixels and then scaled
        // by sourceScale; for example, bitmap x 100..600 with sourceScale 2 gives 200..1200 in the
        // original.
        val inverse = Matrix()
        if (!matrix.invert(inverse)) return null
        val bounds = RectF(frame)
        inverse.mapRect(bounds)
        return RectF(bounds.left * sourceScale, bounds.top * sourceScale, bounds.right * sourceScale, bounds.bottom * sourceScale)
    }

    private fun loadImage() {
        val uri = imageUri ?: return
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Reads only the picture's size, without allocating pixels; if this fails, the loop below
        // leaves sample at 1.
        runCatching { resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) } }
        var sample = 1
        // Doubles the sample until both sides fit MAX_SIDE; for example, 6000x4000 reaches
        // 1500x1000 at sample 4.
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) sample *= 2
        bitmap = runCatching {
            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample }) }
        }.getOrNull()
        // Measured from the decoded width rather than taken from sample, so the ratio matches the
        // bitmap actually shown; for example, 6000 wide decoded to 1500 gives 4.
        sourceScale = bitmap?.let { if (it.width > 0) bounds.outWidth.toFloat() / it.width else 1f } ?: 1f
        resetLayout()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = resetLayout()

    private fun resetLayout() {
        // With no bitmap, only a redraw is requested, and that redraw draws nothing.
        val image = bitmap ?: return invalidate()
        if (width == 0 || height == 0) return
        // The frame's shape comes from targetSize, or from the bitmap's own shape when none is
        // set.
        val ratio = targetSize?.let { it.width.toFloat() / it.height } ?: (image.width.toFloat() / image.height)
        // For example, a 1080x1920 view with a 16:9 ratio gives a 1080x607.5 frame whose top is at
        // 656.25.
        val frameWidth = minOf(width.toFloat(), height * ratio)
        val frameHeight = frameWidth / ratio
        frame.set((width - frameWidth) / 2f, (height - frameHeight) / 2f, (width + frameWidth) / 2f, (height + frameHeight) / 2f)
        // The larger factor makes the picture cover the frame on both axes; a 1500x1000 bitmap in
        // that frame gets 0.72 and shows at 1080x720.
        val scale = maxOf(frameWidth / image.width, frameHeight / image.height)
        matrix.setScale(scale, scale)
        matrix.postTranslate(frame.centerX() - image.width * scale / 2f, frame.centerY() - image.height * scale / 2f)
        invalidate()
    }

    /** Scales the picture up to cover the frame if needed, then slides it so no gap shows. */
    private fun keepFrameCovered() {
        val image = bitmap ?: return
        val shown = RectF(0f, 0f, image.width.toFloat(), image.height.toFloat()).also(matrix::mapRect)
        // A value above 1 means the picture has shrunk below the frame on some axis, so it is
        // scaled back up about the frame centre before the gap check.
        val grow = maxOf(frame.width() / shown.width(), frame.height() / shown.height())
        if (grow > 1f) {
            matrix.postScale(grow, grow, frame.centerX(), frame.centerY())
            shown.set(0f, 0f, image.width.toFloat(), image.height.toFloat())
            matrix.mapRect(shown)
        }
        // Once the picture is at least as large as the frame, only one side per axis can show a
        // gap, so a single shift per axis closes it.
        val dx = when {
            shown.left > frame.left -> frame.left - shown.left
            shown.right < frame.right -> frame.right - shown.right
            else -> 0f
        }
        val dy = when {
            shown.top > frame.top -> frame.top - shown.top
            shown.bottom < frame.bottom -> frame.bottom - shown.bottom
            else -> 0f
        }
        matrix.postTranslate(dx, dy)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // When one of two fingers lifts, the drag continues from the finger that remains,
                // so the picture does not jump.
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(remaining)
                lastY = event.getY(remaining)
            }
            // Single-finger moves only; during a pinch the scale detector changes the matrix
            // instead.
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                matrix.postTranslate(event.x - lastX, event.y - lastY)
                lastX = event.x
                lastY = event.y
                keepFrameCovered()
                invalidate()
            }
        }
        // Consumes every event, so the rest of the gesture keeps arriving after ACTION_DOWN.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val image = bitmap ?: return
        canvas.drawBitmap(image, matrix, paint)
        // The top and bottom bands span the full width, and the side bands cover only the frame's
        // height, so the shade never overlaps.
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top, shadePaint)
        canvas.drawRect(0f, frame.bottom, width.toFloat(), height.toFloat(), shadePaint)
        canvas.drawRect(0f, frame.top, frame.left, frame.bottom, shadePaint)
        canvas.drawRect(frame.right, frame.top, width.toFloat(), frame.bottom, shadePaint)
        canvas.drawRect(frame, framePaint)
    }

    private companion object {
        const val MAX_SIDE = 2048
    }
}
