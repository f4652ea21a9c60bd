/*
 * Divides a unit square into rectangular collage cells by straight cuts; each split swaps one cell
 * for two pieces and re-sorts the list row by row, keeping indices row-major.
 */
package com.miroto.camera.collage

class CellGridSplitter {
    private val cells = mutableListOf(CollageCell(0F, 0F, 1F, 1F))

    fun getCells(): List<CollageCell> = cells.toList()

    /**
     * The first piece keeps the cell's top and left, so after sorting it stays at index; an
     * out-of-range index changes nothing.
     */
    fun splitCell(relativePos: Float, index: Int, orientation: CollageOrientation) {
        val cell = cells.getOrNull(index) ?: return
        cells.removeAt(index)
        val (cell1, cell2) = when (orientation) {
            CollageOrientation.Horizontal -> cell.copy(
                height = cell.height * relativePos
            ) to cell.copy(
                top = cell.top + cell.height * relativePos,
                height = cell.height * (1F - relativePos)
            )

            CollageOrientation.Vertical -> cell.copy(
                width = cell.width * relativePos
            ) to cell.copy(
                left = cell.left + cell.width * relativePos,
                width = cell.width * (1F - relativePos)
            )
        }
        cells.add(cell1)
        cells.add(cell2)
        cells.sortWith(cellComparator())
    }

    /**
     * Cutting at (i-1)/i from times down to 2 yields equal pieces: times = 3 cuts at 2/3, then
     * halves the first piece. Times below 2 does nothing.
     */
    fun splitCellRepeatedly(index: Int, times: Int, orientation: CollageOrientation) {
        (times downTo 2).forEach { i ->
            splitCell((i - 1F) / i, index, orientation)
        }
    }

    fun splitIntoGrid(columnCount: Int, rowCount: Int) {
        // The index rowIndex * columnCount assumes each earlier piece already occupies columnCount
        // sorted slots.
        splitCellRepeatedly(0, rowCount, CollageOrientation.Horizontal)
        (0 until rowCount).forEach { rowIndex ->
            splitCellRepeatedly(
                index = rowIndex * columnCount,
                times = columnCount,
                orientation = CollageOrientation.Vertical,
            )
        }
    }
}
