/*
 * Holds a piece's zoom and pan and clamps them, either to fixed ranges by clamp or to ranges
 * fitted to content and container sizes by fitInside.
 */
package com.miroto.camera.collage

data class PieceTransform(
    val scale: Float = MIN_SCALE,
    val panX: Float = 0F,
    val panY: Float = 0F,
) {
    fun clamp(): PieceTransform {
        val scale = scale.coerceIn(MIN_SCALE, MAX_SCALE)
        // Pan may grow by half the extra zoom: scale 2 allows pan in -0.5..0.5, scale 1 allows
        // none.
        val maxPan = (scale - MIN_SCALE) * 0.5F
        return copy(
            scale = scale,
            panX = panX.coerceIn(-maxPan, maxPan),
            panY = panY.coerceIn(-maxPan, maxPan),
        )
    }

    fun fitInside(
        contentWidth: Float,
        contentHeight: Float,
        containerWidth: Float,
        containerHeight: Float,
    ): PieceTransform {
        val scale = scale.coerceIn(MIN_SCALE, MAX_SCALE)
        // Scale at which the content covers the container (center-crop).
        val contentRatio = maxOf(containerWidth / contentWidth, containerHeight / contentHeight)
        // Half the excess size as a fraction of the container; e.g. 200x100 content in a 100x100
        // container at scale 1 gives xOverflow 0.5 and yOverflow 0.
        val xOverflow = ((contentWidth * contentRatio * scale - containerWidth) * 0.5F / containerWidth)
            .coerceAtLeast(0F)
        val yOverflow = ((contentHeight * contentRatio * scale - containerHeight) * 0.5F / containerHeight)
            .coerceAtLeast(0F)
        return copy(
            scale = scale,
            panX = panX.coerceIn(-xOverflow, xOverflow),
            panY = panY.coerceIn(-yOverflow, yOverflow),
        )
    }

    companion object {
        const val MIN_SCALE = 1F
        const val MAX_SCALE = 3F
        fun identity(): PieceTransform = PieceTransform()
    }
}
