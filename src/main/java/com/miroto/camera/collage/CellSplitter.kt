package com.miroto.camera.collage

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
            CollageOrientation.Horizontal -> cell.getTop() + cell.getHeightValue() * relativePos
            CollageOrientation.Vertical -> cell.getLeft() + cell.getWidth() * relativePos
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
