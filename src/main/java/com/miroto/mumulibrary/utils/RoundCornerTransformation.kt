/*
 * Glide bitmap transformation that center-crops an image to the target size and paints it through
 * a rounded-rectangle path with a separate radius for each corner, given in dp. The radii are
 * converted to pixels once, at construction, with the density of the given Context. The dp-based
 * key feeds the disk cache key, while equals compares the pixel radii.
 */
package com.miroto.mumulibrary.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

open class RoundCornerTransformation(
    context: Context,
    topLeftRadius: Float = 0f,
    topRightRadius: Float = 0f,
    bottomRightRadius: Float = 0f,
    bottomLeftRadius: Float = 0f
) : BitmapTransformation() {

    /**
     * Built from the dp values in the order TL, TR, BL, BR, separated by commas. For example, 8, 0,
     * 0, 0 gives "...RoundCorner8.0,0.0,0.0,0.0".
     */
    private val key: String =
        "com.miroto.mumulibrary.utils.RoundCorner$topLeftRadius,$topRightRadius,$bottomLeftRadius,$bottomRightRadius"

    /**
     * On the right-hand side, topLeftRadius is the constructor parameter in dp, which shadows this
     * property inside initializers; the key above therefore also holds dp values, not px.
     */
    private val topLeftRadius: Float = dpToPx(context, topLeftRadius).toFloat()
    private val topRightRadius: Float = dpToPx(context, topRightRadius).toFloat()
    private val bottomLeftRadius: Float = dpToPx(context, bottomLeftRadius).toFloat()
    private val bottomRightRadius: Float = dpToPx(context, bottomRightRadius).toFloat()

    private val keyBytes: ByteArray = key.toByteArray(Key.CHARSET)

    /**
     * Rounds half up: at density 2.75, 8 dp gives 22.0 + 0.5 = 22.5, truncated to 22; at density 3
     * it gives 24.5, truncated to 24.
     */
    fun dpToPx(context: Context, float: Float): Int =
        (float * (context.resources.displayMetrics.density) + 0.5f).toInt()

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val width = bitmap.width
        val height = bitmap.height
        // setHasAlpha(true) lets the pixels left undrawn outside the rounded path stay
        // transparent, which forms the cut corners.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)

        val canvas = Canvas(result)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawPath(Path().also {
            // addRoundRect takes eight values as x,y radius pairs, clockwise from the top left:
            // TL, TR, BR, BL; a zero pair leaves that corner square.
            it.addRoundRect(
                rectF,
                floatArrayOf(
                    topLeftRadius,
                    topLeftRadius,
                    topRightRadius,
                    topRightRadius,
                    bottomRightRadius,
                    bottomRightRadius,
                    bottomLeftRadius,
                    bottomLeftRadius
                ),
                Path.Direction.CW
            )
        }, paint)

        return result
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundCornerTransformation &&
                topLeftRadius == other.topLeftRadius &&
                topRightRadius == other.topRightRadius &&
                bottomLeftRadius == other.bottomLeftRadius &&
                bottomRightRadius == other.bottomRightRadius
    }

    override fun hashCode(): Int {
        return key.hashCode() +
                topLeftRadius.hashCode() +
                topRightRadius.hashCode() +
                bottomLeftRadius.hashCode() +
                bottomRightRadius.hashCode()

    }

    /**
     * Written from the dp key, so the disk cache entry depends on the four dp values and not on
     * screen density.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(keyBytes)
    }
}
