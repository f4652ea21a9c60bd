package com.miroto.camera.collage

import androidx.compose.ui.geometry.Offset
import kotlin.math.abs

class CellSplitter(initialCells: List<CollageCell>) {
    /**
     * Sorted up front so indices follow comparator order from the start.
     */
    private val cells = initialCells.sortedWith(cellComparator()).toMutableList()

    fun getCells(): List<CollageCell> = cells.toList()

    fun splitCell(relativePos: Float, index: Int, orientation: CollageOrientation) {
        // An out-of-range index leaves the cells unchanged.
        val cell = cells.getOrNull(index) ?: return
        val adjustedPos = when (orientation) {
            // Converts to an absolute coordinate: top 0.2, height 0.5 and relativePos 0.4 give
            // 0.4.
            CollageOrientation.Horizontal -> cell.top + cell.height * relativePos
            CollageOrientation.Vertical -> cell.left + cell.width * relativePos
        }
        val minusSide = clipPoints(
            points = cell.getAbsolutePoints(),
            orientation = orientation,
            pos = adjustedPos,
            left = true,
        )
        val plusSide = clipPoints(
            points = cell.getAbsolutePoints(),
            orientation = orientation,
            pos = adjustedPos,
            left = false,
        )
        // Only split when both sides still form a polygon.
        if (minusSide.size >= 3 && plusSide.size >= 3) {
            cells.removeAt(index)
            cells += CollageCell.fromPoints(minusSide)
            cells += CollageCell.fromPoints(plusSide)
            cells.sortWith(cellComparator())
        }
    }

    /**
     * Same schedule as CellGridSplitter: times of 3 splits at 2/3, then at 1/2, but any single
     * split may be skipped.
     */
    fun splitCellRepeatedly(index: Int, times: Int, orientation: CollageOrientation) {
        (times downTo 2).forEach { i ->
            splitCell((i - 1F) / i, index, orientation)
        }
    }
}

/**
 * Orders cells row by row: by top, then by left, treating coordinates within 0.001 as equal, so a
 * split leaves its first piece at the index of the cell it came from.
 */
internal fun cellComparator(): Comparator<CollageCell> = Comparator { a, b ->
    when {
        abs(a.top - b.top) > 0.001F -> a.top.compareTo(b.top)
        abs(a.left - b.left) > 0.001F -> a.left.compareTo(b.left)
        else -> 0
    }
}

/**
 * Keeps the part of the polygon on one side of a cut: above (left = true) or below a horizontal
 * line at y = pos, or left or right of a vertical line at x = pos. Sides crossing the line are cut
 * where they cross it.
 */
internal fun clipPoints(points: List<Offset>, orientation: CollageOrientation, pos: Float, left: Boolean): List<Offset> {
    fun coordinate(p: Offset) = if (orientation == CollageOrientation.Horizontal) p.y else p.x
    fun inside(p: Offset) = if (left) coordinate(p) <= pos else coordinate(p) >= pos
    val result = mutableListOf<Offset>()
    points.forEachIndexed { i, current ->
        val previous = points[(i + points.size - 1) % points.size]
        if (inside(current) != inside(previous)) {
            val t = (pos - coordinate(previous)) / (coordinate(current) - coordinate(previous))
            result += previous + (current - previous) * t
        }
        if (inside(current)) result += current
    }
    return result
}
