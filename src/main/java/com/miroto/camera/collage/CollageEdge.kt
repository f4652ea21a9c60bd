/*
 * Finds where two cell edges lie on one horizontal or vertical line and turns their shared stretch
 * into a handle bar; coordinates within 0.001 count as equal.
 */
package com.miroto.camera.collage

import androidx.compose.ui.geometry.Offset
import kotlin.math.abs

data class CollageEdge(val start: Offset, val end: Offset) {
    private fun isVertical(): Boolean = isNearlyEqual(start.x, end.x)

    private fun isHorizontal(): Boolean = isNearlyEqual(start.y, end.y)

    /**
     * Returns null for edges of different direction, edges on different lines, or edges touching
     * only at a point. Example: horizontal edges x 0..1 and 0.5..1 at y = 0.5 overlap over 0.5..1,
     * giving a bar from 0.625 to 0.875.
     */
    fun intersectWith(other: CollageEdge): CollageHandleBar? {
        if (isHorizontal() && other.isHorizontal()) {
            if (isNearlyEqual(start.y, other.start.y)) {
                // Overlap runs from the larger of the two low ends to the smaller of the two high
                // ends, so the direction each edge points in does not matter.
                val overlapStart = maxOf(
                    minOf(start.x, end.x),
                    minOf(other.start.x, other.end.x),
                )
                val overlapEnd = minOf(
                    maxOf(start.x, end.x),
                    maxOf(other.start.x, other.end.x),
                )
                if (overlapEnd - overlapStart > 0.001F) {
                    return createHandleBars(Offset(overlapStart, start.y), Offset(overlapEnd, start.y))
                }
            }
        }

        if (isVertical() && other.isVertical()) {
            if (isNearlyEqual(start.x, other.start.x)) {
                val overlapStart = maxOf(
                    minOf(start.y, end.y),
                    minOf(other.start.y, other.end.y),
                )
                val overlapEnd = minOf(
                    maxOf(start.y, end.y),
                    maxOf(other.start.y, other.end.y),
                )
                if (overlapEnd - overlapStart > 0.001F) {
                    return createHandleBars(Offset(start.x, overlapStart), Offset(start.x, overlapEnd))
                }
            }
        }

        return null
    }

    private fun isNearlyEqual(a: Float, b: Float): Boolean = abs(a - b) <= 0.001F

    // The handle bar covers the middle half of the shared segment.
    private fun createHandleBars(start: Offset, end: Offset): CollageHandleBar {
        val diff = end - start
        return CollageHandleBar(
            start = start + diff * 0.25F,
            end = start + diff * 0.75F
        )
    }
}
