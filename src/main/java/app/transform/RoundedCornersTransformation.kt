/*
 * Coil transformation that paints the input bitmap into a new bitmap shaped as a rounded
 * rectangle, with a separate radius for each corner. calculateOutputSize picks the target
 * dimensions. transform then scales the image to fill them, centres it through a BitmapShader
 * matrix, and draws a rounded-rect path with that shader. cacheKey, equals and hashCode all depend
 * only on the four radii, so instances with equal radii count as the same transformation.
 */
package app.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Paint.ANTI_ALIAS_FLAG
import android.graphics.Paint.FILTER_BITMAP_FLAG
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import androidx.annotation.Px
import coil.decode.DecodeUtils
import coil.size.Dimension
import coil.size.Scale
import coil.size.Size
import coil.size.isOriginal
import coil.transform.Transformation
import kotlin.math.roundToInt

class RoundedCornersTransformation(
    @Px private val topLeft: Float = 0f,
    @Px private val topRight: Float = 0f,
    @Px private val bottomRight: Float = 0f,
    @Px private val bottomLeft: Float = 0f,
) : Transformation {

    /**
     * Coil uses this key to keep cached results apart by radii. For example, radius 8f gives the
     * suffix "8.0,8.0,8.0,8.0".
     */
    override val cacheKey: String = "${RoundedCornersTransformation::class.java.name}-" +
        "$topLeft,$topRight,$bottomRight,$bottomLeft"

    /**
     * Applies one radius to all four corners.
     */
    constructor(@Px radius: Float) : this(radius, radius, radius, radius)

    init {
        // Negative radii fail at construction with IllegalArgumentException.
        require(topLeft >= 0 && topRight >= 0 && bottomRight >= 0 && bottomLeft >= 0) { "All radii must be >= 0." }
    }

    private fun calculateOutputSize(input: Bitmap, size: Size): Pair<Int, Int> {
        // An original size sets no target, so the input dimensions are kept.
        if (size.isOriginal) {
            return input.width to input.height
        }
        // Get the output size from the size itself if possible.
        val outWidth: Int
        val outHeight: Int
        val width = size.width
        val height = size.height
        // When both dimensions are pixels they are used as they are, even if their aspect ratio
        // differs from the input's.
        if (width is Dimension.Pixels && height is Dimension.Pixels) {
            outWidth = width.px
            outHeight = height.px
        } else {
            // Otherwise compute the output size based on the input bitmap's size.
            val multiplier = DecodeUtils.computeSizeMultiplier(
                srcWidth = input.width, srcHeight = input.height,
                dstWidth = (size.width as? Dimension.Pixels)?.px ?: Int.MIN_VALUE,
                dstHeight = (size.height as? Dimension.Pixels)?.px ?: Int.MIN_VALUE,
                scale = Scale.FILL
            )
            outWidth = (multiplier * input.width).roundToInt()
            outHeight = (multiplier * input.height).roundToInt()
        }
        return outWidth to outHeight
    }

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val paint = Paint(ANTI_ALIAS_FLAG or FILTER_BITMAP_FLAG)
        val (outWidth, outHeight) = calculateOutputSize(input, size)

        val output = Bitmap.createBitmap(outWidth, outHeight, input.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        // Clears the canvas to transparent, so pixels outside the rounded path are left
        // see-through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        val matrix = Matrix()

        // FILL scaling covers the whole output and crops the overflow. For example, a 100x50 input
        // into 80x80 gives scale 1.6, a drawn size of 160x80, dx -40 and dy 0.
        val scale =
            DecodeUtils.computeSizeMultiplier(
                srcWidth = input.width, srcHeight = input.height,
                dstWidth = outWidth, dstHeight = outHeight, scale = Scale.FILL
            ).toFloat()
        val dx = (outWidth - input.width * scale) / 2
        val dy = (outHeight - input.height * scale) / 2
        matrix.setTranslate(dx, dy)
        // With the translate set first and the scale pre-applied, each point maps to scale times p
        // plus (dx, dy): it is scaled, then centred.
        matrix.preScale(scale, scale)


        paint.shader =
            BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                setLocalMatrix(matrix)
            }

        // addRoundRect reads an x and a y radius for each corner, clockwise from top-left, so each
        // value is repeated to get circular corners.
        val radii = floatArrayOf(
            topLeft, topLeft, topRight, topRight,
            bottomRight, bottomRight, bottomLeft, bottomLeft
        )

        // The rectangle spans the whole output bitmap, so the path rounds the output's own edges.
        val rectF = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        val path = Path().apply { addRoundRect(rectF, radii, Path.Direction.CW) }
        canvas.drawPath(path, paint)
        return output
    }

    /**
     * Compares only the radii, matching cacheKey and hashCode.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other is RoundedCornersTransformation &&
                topLeft == other.topLeft &&
                topRight == other.topRight &&
                bottomRight == other.bottomRight &&
                bottomLeft == other.bottomLeft

    override fun hashCode(): Int {
        var result = topLeft.hashCode()
        result = 31 * result + topRight.hashCode()
        result = 31 * result + bottomRight.hashCode()
        result = 31 * result + bottomLeft.hashCode()
        return result
    }


}
