/*
 * Builds the catalogue of collage layouts grouped by photo count and answers geometric queries on
 * a single layout. getTemplatesByCount picks a per-count factory. Most factories pass a layout
 * routine to smaliCells, which runs it against a fresh CellGridSplitter and takes the resulting
 * cell list. Templates 1, 5-8 and 9-1 are built directly from coordinates, and 9-5 starts from the
 * five slanted pieces of layout5_8Cells through pSplitCells. Each layout routine issues split
 * calls in sequence, and every index it passes refers to the splitter's list as the earlier calls
 * left it, so the order of calls is part of the layout. A built template's cells then serve hit
 * testing in findCellIndex and the search for shared borders in getOverlappingCells.
 */
package com.miroto.camera.collage

import androidx.compose.ui.geometry.Offset
import com.miroto.camera.R

/**
 * Holds one selectable layout: a label, two icon ids for the chosen and unchosen states, and its
 * cells in a fixed order. Because it is a data class, two templates are equal only when the label,
 * both icons and the whole cell list match. Cell order matters: findCellIndex returns positions in
 * cells and getOverlappingCells takes them. Every cell built in this file uses coordinates on a 0
 * to 1 scale, as the single-cell, grid and slanted layouts show.
 */
data class CollageTemplate(
    val label: String,
    val selectedIcon: Int,
    val unselectedIcon: Int,
    val cells: List<CollageCell>
) {
    /**
     * Collects the borders that the cell at idx shares with the other cells. Each edge of the
     * target is tested against every edge of every other cell, in list order. Only the first
     * non-null intersectWith result is kept, so one target edge yields at most one bar even when
     * it borders several neighbours, and the result never holds more bars than the target has
     * edges. mapNotNull drops edges that touch nothing, and distinct removes bars that are equal
     * by equals.
     */
    fun getOverlappingCells(idx: Int): List<CollageHandleBar> {
        // An index outside 0 until cells.size, negative values included, returns an empty list
        // instead of throwing.
        val targetCell = cells.getOrNull(idx) ?: return emptyList<CollageHandleBar>()
        
        // 获取目标单元格的边缘
        val targetEdges = targetCell.edges()
        
        // 获取所有其他单元格的边缘
        val otherEdges = cells.filterIndexed { cellIndex, _ -> cellIndex != idx }
            .flatMap { it.edges() }
        
        // 检查目标单元格的每条边是否与其他单元格的边相交，每条边取第一个交集
        return targetEdges.mapNotNull { targetEdge ->
            otherEdges.firstNotNullOfOrNull { otherEdge ->
                targetEdge.intersectWith(otherEdge)
            }
        }.distinct()
    }

    /**
     * Hit-tests a point against the cells in list order. The point and both canvas dimensions
     * reach containsPoint unchanged, so the canvas size only affects the result inside that call.
     */
    fun findCellIndex(point: Offset, canvasWidth: Float, canvasHeight: Float): Int? {
        // indexOfFirst stops at the first match, so where cells overlap or meet on a shared border
        // the lower index wins. When nothing matches it returns -1.
        val index = cells.indexOfFirst {
            it.containsPoint(point, canvasWidth, canvasHeight)
        }

        // takeIf turns the -1 into null, so a point outside every cell gives null, as does an
        // empty cell list.
        return index.takeIf {
            it >= 0
        }
    }

    /**
     * The factories live in the companion object and nothing is cached, so every
     * getTemplatesByCount call rebuilds its templates and repeats all the splitting work.
     */
    companion object {

        /**
         * Maps a photo count to its list of templates, creating new objects on each call. The list
         * sizes follow from the factories: 1 for count 1, 2 for 2, 5 for 3, 6 for 4, 10 for 5, 7
         * for 6, 8 for 7, 5 for 8 and 5 otherwise. Any count outside 1..8, such as 0, a negative
         * value or 12, gets the nine-cell templates. A caller with more than nine photos therefore
         * still receives layouts with exactly nine cells.
         */
        fun getTemplatesByCount(count: Int): List<CollageTemplate> {
            // 其他数量均使用 9 个单元格的模板
            return when (count) {
                // Count 1 skips the splitter entirely and uses a single full-size cell.
                1 -> listOf(singleCellTemplate())
                2 -> listOf(create2_1Template(), create2_2Template())
                // For counts 3 and 4 the lists are written inline from per-template factories.
                // From count 5 on, each count has its own function that returns the whole list.
                3 -> listOf(create3_1Template(), create3_2Template(), create3_3Template(), create3_4Template(), create3_5Template())
                4 -> listOf(create4_1Template(), create4_2Template(), create4_3Template(), create4_4Template(), create4_5Template(), create4_6Template())
                5 -> fiveCellTemplates()
                6 -> sixCellTemplates()
                7 -> sevenCellTemplates()
                8 -> eightCellTemplates()
                else -> nineCellTemplates()
            }
        }

        /**
         * Each createN_MTemplate pairs a label and an icon pair carrying the same N_M with the
         * cells that the matching applyLayout routine produces on a fresh splitter. The label, the
         * icon names and the routine must be kept in step when one of them changes.
         */
        private fun create2_1Template(): CollageTemplate {
            return CollageTemplate(
                label = "2-1",
                selectedIcon = R.drawable.ic_collage_layout_2_1_selected,
                unselectedIcon = R.drawable.ic_collage_layout_2_1_unselected,
                smaliCells { applyLayout2_1(this) }
            )
        }

        /**
         * Calls the same splitter operation as 2-1 in the other orientation, so the two two-cell
         * templates differ only in the direction of the cut.
         */
        private fun create2_2Template(): CollageTemplate {
            return CollageTemplate(
                label = "2-2",
                selectedIcon = R.drawable.ic_collage_layout_2_2_selected,
                unselectedIcon = R.drawable.ic_collage_layout_2_2_unselected,
                smaliCells { applyLayout2_2(this) }
            )
        }

        /**
         * 3-1 comes from a single call that turns one cell into three pieces.
         */
        private fun create3_1Template(): CollageTemplate {
            return CollageTemplate(
                label = "3-1",
                selectedIcon = R.drawable.ic_collage_layout_3_1_selected,
                unselectedIcon = R.drawable.ic_collage_layout_3_1_unselected,
                smaliCells { applyLayout3_1(this) }
            )
        }

        /**
         * 3-2 and 3-3 make the same first cut and differ only in which half is divided again.
         */
        private fun create3_2Template(): CollageTemplate {
            return CollageTemplate(
                label = "3-2",
                selectedIcon = R.drawable.ic_collage_layout_3_2_selected,
                unselectedIcon = R.drawable.ic_collage_layout_3_2_unselected,
                smaliCells { applyLayout3_2(this) }
            )
        }

        private fun create3_3Template(): CollageTemplate {
            return CollageTemplate(
                label = "3-3",
                selectedIcon = R.drawable.ic_collage_layout_3_3_selected,
                unselectedIcon = R.drawable.ic_collage_layout_3_3_unselected,
                smaliCells { applyLayout3_3(this) }
            )
        }

        private fun create3_4Template(): CollageTemplate {
            return CollageTemplate(
                label = "3-4",
                selectedIcon = R.drawable.ic_collage_layout_3_4_selected,
                unselectedIcon = R.drawable.ic_collage_layout_3_4_unselected,
                smaliCells { applyLayout3_4(this) }
            )
        }

        private fun create3_5Template(): CollageTemplate {
            return CollageTemplate(
                label = "3-5",
                selectedIcon = R.drawable.ic_collage_layout_3_5_selected,
                unselectedIcon = R.drawable.ic_collage_layout_3_5_unselected,
                smaliCells { applyLayout3_5(this) }
            )
        }

        /**
         * 4-1 is the only template whose cells come from splitIntoGrid rather than from
         * index-based splits.
         */
        private fun create4_1Template(): CollageTemplate {
            return CollageTemplate(
                label = "4-1",
                selectedIcon = R.drawable.ic_collage_layout_4_1_selected,
                unselectedIcon = R.drawable.ic_collage_layout_4_1_unselected,
                smaliCells { applyLayout4_1(this) }
            )
        }

        /**
         * 4-2 combines an even split with two ratio cuts; see applyLayout4_2 for the order.
         */
        private fun create4_2Template(): CollageTemplate {
            return CollageTemplate(
                label = "4-2",
                selectedIcon = R.drawable.ic_collage_layout_4_2_selected,
                unselectedIcon = R.drawable.ic_collage_layout_4_2_unselected,
                smaliCells { applyLayout4_2(this) }
            )
        }

        private fun create4_3Template(): CollageTemplate {
            return CollageTemplate(
                label = "4-3",
                selectedIcon = R.drawable.ic_collage_layout_4_3_selected,
                unselectedIcon = R.drawable.ic_collage_layout_4_3_unselected,
                smaliCells { applyLayout4_3(this) }
            )
        }

        private fun create4_4Template(): CollageTemplate {
            return CollageTemplate(
                label = "4-4",
                selectedIcon = R.drawable.ic_collage_layout_4_4_selected,
                unselectedIcon = R.drawable.ic_collage_layout_4_4_unselected,
                smaliCells { applyLayout4_4(this) }
            )
        }

        private fun create4_5Template(): CollageTemplate {
            return CollageTemplate(
                label = "4-5",
                selectedIcon = R.drawable.ic_collage_layout_4_5_selected,
                unselectedIcon = R.drawable.ic_collage_layout_4_5_unselected,
                smaliCells { applyLayout4_5(this) }
            )
        }

        /**
         * 4-6 is 4-5 in the other orientation.
         */
        private fun create4_6Template(): CollageTemplate {
            return CollageTemplate(
                label = "4-6",
                selectedIcon = R.drawable.ic_collage_layout_4_6_selected,
                unselectedIcon = R.drawable.ic_collage_layout_4_6_unselected,
                smaliCells { applyLayout4_6(this) }
            )
        }

        /**
         * Ten templates for five photos, labelled 5-1 to 5-9 and then 5-a. All but 5-8 come from
         * splitting a single cell. 5-8 uses the slanted pieces from layout5_8Cells as they are,
         * with no splitter involved.
         */
        private fun fiveCellTemplates() : List<CollageTemplate> {
            return listOf(
                createTemplate(
                    label = "5-1",
                    selectedIcon = R.drawable.ic_collage_layout_5_1_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_5_1_unselected,
                    smaliCells { applyLayout5_1(this) }
                ),

                createTemplate(
                    label = "5-2",
                    selectedIcon = R.drawable.ic_collage_layout_5_2_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_5_2_unselected,
                    smaliCells { applyLayout5_2(this) }
                ),

                createTemplate(
                    label = "5-3",
                    selectedIcon = R.drawable.ic_collage_layout_5_3_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_5_3_unselected,
                    smaliCells { applyLayout5_3(this) }
                ),

                createTemplate(
                    label = "5-4",
                    selectedIcon = R.drawable.ic_collage_layout_5_4_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_5_4_unselected,
                    smaliCells { applyLayout5_4(this) }
                ),

                createTemplate(
                    label = "5-5",
                    selectedIcon = R.drawable.ic_collage_layout_5_5_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_5_5_unselected,
                    smaliCells { applyLayout5_5(this) }
                ),

                createTemplate(
                    label = "5-6",
                    selectedIcon = R.drawable.ic_collage_layout_5_6_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_5_6_unselected,
                    smaliCells { applyLayout5_6(this) }
                ),

                createTemplate(
                    label = "5-7",
                    selectedIcon = R.drawable.ic_collage_layout_5_7_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_5_7_unselected,
                    smaliCells { applyLayout5_7(this) }
                ),

                createTemplate(
                    label = "5-8",
                    selectedIcon = R.drawable.ic_collage_layout_5_8_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_5_8_unselected,
                    layout5_8Cells()
                ),

                createTemplate(
                    label = "5-9",
                    selectedIcon = R.drawable.ic_collage_layout_5_9_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_5_9_unselected,
                    smaliCells { applyLayout5_9(this) }
                ),

                createTemplate(
                    label = "5-a",
                    selectedIcon = R.drawable.ic_collage_layout_5_a_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_5_a_unselected,
                    smaliCells { applyLayout5_a(this) }
                )
            )

        }

        /**
         * Seven templates for six photos, all produced by CellGridSplitter routines. The trailing
         * commas after the cell arguments are legal Kotlin and change nothing.
         */
        private fun sixCellTemplates(): List<CollageTemplate> {
            return listOf(
                createTemplate(
                    label = "6-1",
                    selectedIcon = R.drawable.ic_collage_layout_6_1_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_6_1_unselected,
                    smaliCells { applyLayout6_1(this) },
                ),

                createTemplate(
                    label = "6-2",
                    selectedIcon = R.drawable.ic_collage_layout_6_2_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_6_2_unselected,
                    smaliCells { applyLayout6_2(this) },
                ),

                createTemplate(
                    label = "6-3",
                    selectedIcon = R.drawable.ic_collage_layout_6_3_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_6_3_unselected,
                    smaliCells { applyLayout6_3(this) },
                ),

                createTemplate(
                    label = "6-4",
                    selectedIcon = R.drawable.ic_collage_layout_6_4_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_6_4_unselected,
                    smaliCells { applyLayout6_4(this) },
                ),

                createTemplate(
                    label = "6-5",
                    selectedIcon = R.drawable.ic_collage_layout_6_5_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_6_5_unselected,
                    smaliCells { applyLayout6_5(this) },
                ),

                createTemplate(
                    label = "6-6",
                    selectedIcon = R.drawable.ic_collage_layout_6_6_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_6_6_unselected,
                    smaliCells { applyLayout6_6(this) },
                ),

                createTemplate(
                    label = "6-7",
                    selectedIcon = R.drawable.ic_collage_layout_6_7_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_6_7_unselected,
                    smaliCells { applyLayout6_7(this) },
                )
            )
        }

        /**
         * Eight templates for seven photos, 7-1 to 7-8, each built by its own applyLayout7 routine
         * on a fresh splitter.
         */
        private fun sevenCellTemplates() : List<CollageTemplate> {
            return listOf(
                createTemplate(
                    label = "7-1",
                    selectedIcon = R.drawable.ic_collage_layout_7_1_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_7_1_unselected,
                    smaliCells { applyLayout7_1(this) },
                ),

                createTemplate(
                    label = "7-2",
                    selectedIcon = R.drawable.ic_collage_layout_7_2_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_7_2_unselected,
                    smaliCells { applyLayout7_2(this) },
                ),

                createTemplate(
                    label = "7-3",
                    selectedIcon = R.drawable.ic_collage_layout_7_3_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_7_3_unselected,
                    smaliCells { applyLayout7_3(this) },
                ),

                createTemplate(
                    label = "7-4",
                    selectedIcon = R.drawable.ic_collage_layout_7_4_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_7_4_unselected,
                    smaliCells { applyLayout7_4(this) },
                ),

                createTemplate(
                    label = "7-5",
                    selectedIcon = R.drawable.ic_collage_layout_7_5_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_7_5_unselected,
                    smaliCells { applyLayout7_5(this) },
                ),

                createTemplate(
                    label = "7-6",
                    selectedIcon = R.drawable.ic_collage_layout_7_6_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_7_6_unselected,
                    smaliCells { applyLayout7_6(this) },
                ),

                createTemplate(
                    label = "7-7",
                    selectedIcon = R.drawable.ic_collage_layout_7_7_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_7_7_unselected,
                    smaliCells { applyLayout7_7(this) },
                ),

                createTemplate(
                    label = "7-8",
                    selectedIcon = R.drawable.ic_collage_layout_7_8_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_7_8_unselected,
                    smaliCells { applyLayout7_8(this) },
                )
            )
        }

        /**
         * Five templates for eight photos, all built by splitter routines.
         */
        private fun eightCellTemplates() : List<CollageTemplate> {
            return listOf(
                createTemplate(
                    label = "8-1",
                    selectedIcon = R.drawable.ic_collage_layout_8_1_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_8_1_unselected,
                    smaliCells { applyLayout8_1(this) },
                ),

                createTemplate(
                    label = "8-2",
                    selectedIcon = R.drawable.ic_collage_layout_8_2_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_8_2_unselected,
                    smaliCells { applyLayout8_2(this) },
                ),

                createTemplate(
                    label = "8-3",
                    selectedIcon = R.drawable.ic_collage_layout_8_3_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_8_3_unselected,
                    smaliCells { applyLayout8_3(this) },
                ),

                createTemplate(
                    label = "8-4",
                    selectedIcon = R.drawable.ic_collage_layout_8_4_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_8_4_unselected,
                    smaliCells { applyLayout8_4(this) },
                ),

                createTemplate(
                    label = "8-5",
                    selectedIcon = R.drawable.ic_collage_layout_8_5_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_8_5_unselected,
                    smaliCells { applyLayout8_5(this) },
                ),
            )
        }

        /**
         * This list is also the fallback for every count outside 1..8 in getTemplatesByCount. 9-1
         * is the only template built by plain arithmetic, through createGridTemplate. 9-2 to 9-4
         * come from CellGridSplitter routines, and 9-5 comes from splitting the slanted five-piece
         * layout.
         */
        private fun nineCellTemplates() : List<CollageTemplate> {
            return listOf(
                createGridTemplate(
                    label = "9-1",
                    columns = 3,
                    rows = 3,
                    selectedIcon = R.drawable.ic_collage_layout_9_1_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_9_1_unselected,
                ),

                createTemplate(
                    label = "9-2",
                    selectedIcon = R.drawable.ic_collage_layout_9_2_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_9_2_unselected,
                    smaliCells { applyLayout9_2(this) },
                ),

                createTemplate(
                    label = "9-3",
                    selectedIcon = R.drawable.ic_collage_layout_9_3_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_9_3_unselected,
                    smaliCells { applyLayout9_3(this) },
                ),

                createTemplate(
                    label = "9-4",
                    selectedIcon = R.drawable.ic_collage_layout_9_4_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_9_4_unselected,
                    smaliCells { applyLayout9_4(this) },
                ),

                createTemplate(
                    label = "9-5",
                    selectedIcon = R.drawable.ic_collage_layout_9_5_selected,
                    unselectedIcon = R.drawable.ic_collage_layout_9_5_unselected,
                    pSplitCells { applyLayout9_5(this) },
                ),
            )
        }

        /**
         * Runs a layout routine with a new CellGridSplitter as its receiver and returns the cells
         * the splitter ends with. Creating a new splitter per call keeps templates from sharing
         * splitter state. Inside the lambda, this is the splitter, which is why every call site
         * passes this on to its applyLayout function.
         */
        private fun smaliCells(layout: CellGridSplitter.() -> Unit): List<CollageCell> =
            CellGridSplitter().apply(layout).getCells()

        /**
         * Works like smaliCells, but the CellSplitter starts from the five pieces of
         * layout5_8Cells, already sorted by cellComparator. The indices a routine passes therefore
         * refer to that sorted order, so changing the piece list or the comparator changes which
         * piece each split hits.
         */
        private fun pSplitCells(layout: CellSplitter.() -> Unit): List<CollageCell> =
            CellSplitter(layout5_8Cells()).apply(layout).getCells()

        /** Five slanted pieces: two across the top, three across the bottom. */
        private fun layout5_8Cells(): List<CollageCell> = listOf(
            listOf(Offset(0f, 0f), Offset(0.6f, 0f), Offset(0.4f, 0.5f), Offset(0f, 0.5f)),
            listOf(Offset(0.6f, 0f), Offset(1f, 0f), Offset(1f, 0.5f), Offset(0.4f, 0.5f)),
            listOf(Offset(0f, 0.5f), Offset(0.3f, 0.5f), Offset(0.2f, 1f), Offset(0f, 1f)),
            listOf(Offset(0.3f, 0.5f), Offset(0.7f, 0.5f), Offset(0.8f, 1f), Offset(0.2f, 1f)),
            listOf(Offset(0.7f, 0.5f), Offset(1f, 0.5f), Offset(1f, 1f), Offset(0.8f, 1f)),
        ).map(CollageCell::fromPoints).sortedWith(cellComparator())

        /**
         * The one-photo template holds a single cell covering the whole unit square: it starts at
         * 0,0 with width and height 1.
         */
        private fun singleCellTemplate(): CollageTemplate {
            return CollageTemplate(
                label = "1",
                selectedIcon = R.drawable.ic_collage_layout_1_1_selected,
                unselectedIcon = R.drawable.ic_collage_layout_1_1_selected,
                listOf(
                    CollageCell(left = 0f, top = 0f, width = 1f, height = 1f),
                )
            )
        }

        /**
         * Lays out cellCount equal cells row by row, left to right, each 1/columns wide and 1/rows
         * tall. For 9-1, columns = 3 and rows = 3: index 5 gives column 2 and row 1, so that cell
         * starts at left 2/3 and top 1/3. If cellCount is below columns * rows, the last row is
         * only partly filled. If it is above, the extra rows get a top of 1 or more and lie
         * outside the unit square.
         */
        private fun createGridTemplate(
            label: String,
            columns: Int,
            rows: Int,
            selectedIcon: Int,
            unselectedIcon: Int,
            cellCount: Int = columns * rows
        ): CollageTemplate {
            // With columns = 0 and a positive cellCount, index % columns is integer arithmetic and
            // throws ArithmeticException. Columns must therefore be positive whenever any cells
            // are requested.
            val cells = List(cellCount) { index ->
                val column = index % columns
                // Uses integer division: with 3 columns, indices 0..2 fall in row 0, 3..5 in row 1
                // and 6..8 in row 2.
                val row = index / columns
                // Column and row are divided by Float values, so fractions such as 1/3 keep their
                // value instead of truncating to 0 as integer division would.
                CollageCell(
                    left = column / columns.toFloat(),
                    top = row / rows.toFloat(),
                    width = 1f / columns,
                    height = 1f / rows,
                )
            }
            return CollageTemplate(
                label = label,
                selectedIcon = selectedIcon,
                unselectedIcon = unselectedIcon,
                cells = cells
            )
        }

        /**
         * Forwards its arguments to the constructor by name, giving the list-based factories one
         * uniform call form. The cell list is stored exactly as passed.
         */
        private fun createTemplate(
            label: String,
            selectedIcon: Int,
            unselectedIcon: Int,
            cells: List<CollageCell>
        ): CollageTemplate {
            return CollageTemplate(
                label = label,
                selectedIcon = selectedIcon,
                unselectedIcon = unselectedIcon,
                cells = cells,
            )
        }

        private fun createTemplateFromCells(
            label: String,
            selectedIcon: Int,
            unselectedIcon: Int,
            vararg cells: CollageCell
        ): CollageTemplate {
            return CollageTemplate(
                label = label,
                selectedIcon = selectedIcon,
                unselectedIcon = unselectedIcon,
                cells = cells.toList()
            )
        }

        private fun createRowTemplate(
            label: String,
            rows: Int,
            selectedIcon: Int,
            unselectedIcon: Int
        ): CollageTemplate {
            val cellHeight = 1f / rows
            val cells = List(rows) { index ->
                CollageCell(
                    left = 0f,
                    top = index * cellHeight,
                    width = 1f,
                    height = cellHeight
                )
            }
            return CollageTemplate(
                label = label,
                selectedIcon = selectedIcon,
                unselectedIcon = unselectedIcon,
                cells = cells
            )
        }

        private fun createColumnTemplate(
            label: String,
            columns: Int,
            selectedIcon: Int,
            unselectedIcon: Int
        ): CollageTemplate {
            val cellWidth = 1f / columns
            val cells = List(columns) { index ->
                CollageCell(
                    left = index * cellWidth,
                    top = 0f,
                    width = cellWidth,
                    height = 1f
                )
            }
            return CollageTemplate(
                label = label,
                selectedIcon = selectedIcon,
                unselectedIcon = unselectedIcon,
                cells = cells
            )
        }

        /**
         * In splitCellRepeatedly(index, n, orientation), the first argument picks a cell from the
         * splitter's current list and the second gives how many pieces that cell becomes, matching
         * the cell counts in these routines' comments. 2-1 therefore ends with two cells.
         */
        private fun applyLayout2_1(
            splitter: CellGridSplitter
        ) {
            // 2个单元格：水平方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)
        }

        /**
         * Differs from 2-1 only in orientation.
         */
        private fun applyLayout2_2(
            splitter: CellGridSplitter
        ) {
            // 2个单元格：垂直方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)
        }

        /**
         * A single call turns the one starting cell into three.
         */
        private fun applyLayout3_1(
            splitter: CellGridSplitter
        ) {
            // 3个单元格：水平方向切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Horizontal)
        }

        /**
         * Reading each call as turning one cell into n pieces, the count goes 1 → 2 → 3. Index 1
         * exists only after the first call, so the two calls cannot be swapped.
         */
        private fun applyLayout3_2(
            splitter: CellGridSplitter
        ) {
            // 3个单元格：垂直方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)

            // 然后将第二个水平切两次
            splitter.splitCellRepeatedly(1, 2, CollageOrientation.Horizontal)
        }

        /**
         * Makes the same first cut as 3-2, but the second call divides index 0 instead of 1, so a
         * different half of the first cut is split again.
         */
        private fun applyLayout3_3(
            splitter: CellGridSplitter
        ) {
            // 3个单元格：垂直方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)

            // 然后将第一个水平切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)
        }

        /**
         * Same steps as 3-2 with the two orientations exchanged.
         */
        private fun applyLayout3_4(
            splitter: CellGridSplitter
        ) {
            // 3个单元格：水平方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)

            // 然后将第二个垂直切两次
            splitter.splitCellRepeatedly(1, 2, CollageOrientation.Vertical)
        }

        /**
         * 3-1 in the other orientation.
         */
        private fun applyLayout3_5(
            splitter: CellGridSplitter
        ) {
            // 3个单元格：垂直方向切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Vertical)
        }

        /**
         * The two arguments of splitIntoGrid are both 2, which gives the four cells.
         */
        private fun applyLayout4_1(
            splitter: CellGridSplitter
        ) {
            // 4个单元格：2 × 2 网格
            splitter.splitIntoGrid(2, 2)
        }

        /**
         * The count goes 2 after the first call, 3 after cutting index 1 and 4 after cutting index
         * 0. splitCell takes the ratio first; here 0.75 and 0.25 add up to 1, so the two cuts sit
         * at complementary fractions of their cells.
         */
        private fun applyLayout4_2(
            splitter: CellGridSplitter
        ) {
            // 4个单元格：第一个朝水平方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)

            // 第二个朝垂直方向按 3/4 切分
            splitter.splitCell(0.75f, 1, CollageOrientation.Vertical)

            // 第一个朝垂直方向按 1/4 切分
            splitter.splitCell(0.25f, 0, CollageOrientation.Vertical)
        }

        /**
         * The count goes 1 → 2 → 4, because index 1 becomes three pieces.
         */
        private fun applyLayout4_3(
            splitter: CellGridSplitter
        ) {
            // 4个单元格：第一个朝垂直方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)

            // 第二个朝水平方向切三次
            splitter.splitCellRepeatedly(1, 3, CollageOrientation.Horizontal)
        }

        /**
         * Same calls as 4-3, except that the three-way split falls on index 0.
         */
        private fun applyLayout4_4(
            splitter: CellGridSplitter
        ) {
            // 4个单元格：第一个朝垂直方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)

            // 第一个再朝水平方向切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Horizontal)
        }

        /**
         * Four pieces from one call; 4-6 is the same in the other orientation.
         */
        private fun applyLayout4_5(
            splitter: CellGridSplitter
        ) {
            // 4个单元格：水平方向切四次
            splitter.splitCellRepeatedly(0, 4, CollageOrientation.Horizontal)
        }

        private fun applyLayout4_6(
            splitter: CellGridSplitter
        ) {
            // 4个单元格：垂直方向切四次
            splitter.splitCellRepeatedly(0, 4, CollageOrientation.Vertical)
        }

        /**
         * The count goes 1 → 2 → 4 → 5. The last call targets index 0 after index 1 has already
         * been split, so what it cuts depends on the list as the second call leaves it.
         */
        private fun applyLayout5_1(
            splitter: CellGridSplitter
        ) {
            // 5个单元格：第一个朝垂直方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)

            // 第二个朝水平方向切三次
            splitter.splitCellRepeatedly(1, 3, CollageOrientation.Horizontal)

            // 第一个再朝水平方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)
        }

        /**
         * The count goes 1 → 2 → 3 → 5, with the two-way and three-way splits in the reverse order
         * from 5-1.
         */
        private fun applyLayout5_2(
            splitter: CellGridSplitter
        ) {
            // 5个单元格：第一个朝垂直方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)

            // 第二个朝水平方向切两次
            splitter.splitCellRepeatedly(1, 2, CollageOrientation.Horizontal)

            // 第一个再朝水平方向切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Horizontal)
        }

        /**
         * 5-2 with both orientations swapped; the count again goes 1 → 2 → 3 → 5.
         */
        private fun applyLayout5_3(
            splitter: CellGridSplitter
        ) {
            // 5个单元格：第一个朝水平方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)

            // 第二个朝垂直方向切两次
            splitter.splitCellRepeatedly(1, 2, CollageOrientation.Vertical)

            // 第一个再朝垂直方向切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Vertical)
        }

        /**
         * 5-1 with both orientations swapped; the count goes 1 → 2 → 4 → 5.
         */
        private fun applyLayout5_4(
            splitter: CellGridSplitter
        ) {
            // 5个单元格：第一个朝水平方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)

            // 第二个朝垂直方向切三次
            splitter.splitCellRepeatedly(1, 3, CollageOrientation.Vertical)

            // 第一个再朝垂直方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)
        }

        /**
         * The count goes 1 → 3 → 4 → 5. The second call uses index 2, which exists only once the
         * first call has made three cells.
         */
        private fun applyLayout5_5(
            splitter: CellGridSplitter
        ) {
            // 5个单元格：第一个朝水平方向切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Horizontal)

            // 第三个朝垂直方向切两次
            splitter.splitCellRepeatedly(2, 2, CollageOrientation.Vertical)

            // 第一个再朝垂直方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)
        }

        /**
         * The count goes 1 → 2 → 5: index 0 becomes four pieces and the other half of the first
         * cut stays whole.
         */
        private fun applyLayout5_6(
            splitter: CellGridSplitter
        ) {
            // 5个单元格：第一个朝垂直方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)

            // 再水平切四次
            splitter.splitCellRepeatedly(0, 4, CollageOrientation.Horizontal)
        }

        /**
         * 5-6 with both orientations swapped; the count again goes 1 → 2 → 5.
         */
        private fun applyLayout5_7(
            splitter: CellGridSplitter
        ) {
            // 5个单元格：第一个朝水平方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)

            // 再垂直切四次
            splitter.splitCellRepeatedly(0, 4, CollageOrientation.Vertical)
        }

        /**
         * Five pieces from one call; 5-a below is the same in the other orientation.
         */
        private fun applyLayout5_9(
            splitter: CellGridSplitter
        ) {
            // 5个单元格：水平方向切五次
            splitter.splitCellRepeatedly(0, 5, CollageOrientation.Horizontal)
        }

        private fun applyLayout5_a(
            splitter: CellGridSplitter
        ) {
            // 5个单元格：垂直方向切五次
            splitter.splitCellRepeatedly(0, 5, CollageOrientation.Vertical)
        }

        /**
         * The count goes 1 → 2 → 4 → 6. Both halves of the first cut become three pieces, and
         * index 1 is split before index 0.
         */
        private fun applyLayout6_1(
            splitter: CellGridSplitter
        ) {
            // 6个单元格：水平方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)

            // 第二个朝垂直方向切三次
            splitter.splitCellRepeatedly(1, 3, CollageOrientation.Vertical)

            // 第一个再垂直切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Vertical)
        }

        /**
         * 6-1 with all orientations swapped; same count sequence.
         */
        private fun applyLayout6_2(
            splitter: CellGridSplitter
        ) {
            // 6个单元格：垂直方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)

            // 第二个朝水平方向切三次
            splitter.splitCellRepeatedly(1, 3, CollageOrientation.Horizontal)

            // 第一个再水平切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Horizontal)
        }

        /**
         * The count goes 1 → 2 → 3 → 6.
         */
        private fun applyLayout6_3(
            splitter: CellGridSplitter
        ) {
            // 6个单元格：垂直方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)

            // 第二个朝水平方向切两次
            splitter.splitCellRepeatedly(1, 2, CollageOrientation.Horizontal)

            // 第一个再朝水平方向切四次
            splitter.splitCellRepeatedly(0, 4, CollageOrientation.Horizontal)
        }

        /**
         * 6-3 with all orientations swapped; same count sequence.
         */
        private fun applyLayout6_4(
            splitter: CellGridSplitter
        ) {
            // 6个单元格：水平方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)

            // 第二个朝垂直方向切两次
            splitter.splitCellRepeatedly(1, 2, CollageOrientation.Vertical)

            // 第一个再朝垂直方向切四次
            splitter.splitCellRepeatedly(0, 4, CollageOrientation.Vertical)
        }

        /**
         * The count goes 1 → 2 → 5 → 6.
         */
        private fun applyLayout6_5(
            splitter: CellGridSplitter
        ) {
            // 6个单元格：水平方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)

            // 第二个朝垂直方向切四次
            splitter.splitCellRepeatedly(1, 4, CollageOrientation.Vertical)

            // 第一个再朝垂直方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)
        }

        /**
         * The count goes 1 → 2 → 6. One half of the first cut stays whole while index 0 becomes
         * five pieces.
         */
        private fun applyLayout6_6(
            splitter: CellGridSplitter
        ) {
            // 6个单元格：水平方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)

            // 第一个再垂直方向切五次
            splitter.splitCellRepeatedly(0, 5, CollageOrientation.Vertical)
        }

        /**
         * Mixes ratio cuts with even splits; the count goes 1 → 2 → 3 → 5 → 6.
         */
        private fun applyLayout6_7(
            splitter: CellGridSplitter
        ) {
            // 6个单元格：1/3的水平，2/3的垂直
            splitter.splitCell(1f / 3, 0, CollageOrientation.Horizontal)

            // Runs on index 1, which exists only after the 1/3 cut above. The 2/3 ratio is passed
            // with that index, not with the whole canvas.
            splitter.splitCell(2f / 3, 1, CollageOrientation.Vertical)

            // 第三个再水平方向切三次
            splitter.splitCellRepeatedly(2, 3, CollageOrientation.Horizontal)

            // 第一个再垂直方向切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)
        }

        /**
         * The count goes 1 → 3 → 5 → 6 → 7. Indices 2, 1 and 0 are split in descending order.
         */
        private fun applyLayout7_1(
            splitter: CellGridSplitter
        ) {
            // 7个单元格：第一个朝垂直方向切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Vertical)

            // 第三个朝水平方向切三次
            splitter.splitCellRepeatedly(2, 3, CollageOrientation.Horizontal)

            // 第二个再水平切两次
            splitter.splitCellRepeatedly(1, 2, CollageOrientation.Horizontal)

            // 第一个再水平切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)
        }

        /**
         * The count goes 1 → 2 → 3 → 5 → 7. The second call cuts index 1 in the same orientation
         * as the first call.
         */
        private fun applyLayout7_2(
            splitter: CellGridSplitter
        ) {
            // 7个单元格：第一个垂直切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)

            // 第二个垂直切两次
            splitter.splitCellRepeatedly(1, 2, CollageOrientation.Vertical)

            // 第三个朝水平切三次
            splitter.splitCellRepeatedly(2, 3, CollageOrientation.Horizontal)

            // 第二个再朝水平切三次
            splitter.splitCellRepeatedly(1, 3, CollageOrientation.Horizontal)
        }

        /**
         * 7-2 with all orientations swapped; same count sequence.
         */
        private fun applyLayout7_3(
            splitter: CellGridSplitter
        ) {
            // 7个单元格：第一个水平切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)

            // 第二个水平切两次
            splitter.splitCellRepeatedly(1, 2, CollageOrientation.Horizontal)

            // 第三个朝垂直切三次
            splitter.splitCellRepeatedly(2, 3, CollageOrientation.Vertical)

            // 第二个再朝垂直切三次
            splitter.splitCellRepeatedly(1, 3, CollageOrientation.Vertical)
        }

        /**
         * The count goes 1 → 2 → 5 → 7.
         */
        private fun applyLayout7_4(
            splitter: CellGridSplitter
        ) {
            // 7个单元格：第一个水平切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)

            // 第二个竖直切四次
            splitter.splitCellRepeatedly(1, 4, CollageOrientation.Vertical)

            // 第一个竖直切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Vertical)
        }

        /**
         * The count goes 1 → 2 → 4 → 7.
         */
        private fun applyLayout7_5(
            splitter: CellGridSplitter
        ) {
            // 7个单元格：第一个竖直切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)

            // 第二个水平切三次
            splitter.splitCellRepeatedly(1, 3, CollageOrientation.Horizontal)

            // 第一个水平切四次
            splitter.splitCellRepeatedly(0, 4, CollageOrientation.Horizontal)
        }

        /**
         * Four ratio cuts and two even halvings take the count through 1 → 2 → 3 → 4 → 5 → 6 → 7.
         */
        private fun applyLayout7_6(
            splitter: CellGridSplitter
        ) {
            // 7个单元格：第一个按 3/4 垂直切分
            splitter.splitCell(0.75f, 0, CollageOrientation.Vertical)

            // 第二个水平切两次
            splitter.splitCellRepeatedly(1, 2, CollageOrientation.Horizontal)

            // 第一个按 1/4 垂直切分，第二个按 1/4 水平切分
            splitter.splitCell(1f / 4, 0, CollageOrientation.Vertical)
            // This line and the one above must stay in this order, because each index is resolved
            // against the list the previous line leaves.
            splitter.splitCell(1f / 4, 1, CollageOrientation.Horizontal)

            // 第四个按 2/3 水平切分
            splitter.splitCell(2f / 3, 3, CollageOrientation.Horizontal)

            // 第一个再水平切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)
        }

        /**
         * The count goes 1 → 3 → 5 → 7.
         */
        private fun applyLayout7_7(
            splitter: CellGridSplitter
        ) {
            // 7个单元格：第一个水平切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Horizontal)

            // 第三个垂直切三次
            splitter.splitCellRepeatedly(2, 3, CollageOrientation.Vertical)

            // 第一个再垂直切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Vertical)
        }

        /**
         * The count goes 1 → 3 → 4 → 5 → 7.
         */
        private fun applyLayout7_8(
            splitter: CellGridSplitter
        ) {
            // 7个单元格：第一个水平切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Horizontal)

            // 第二个竖直切两次
            splitter.splitCellRepeatedly(1, 2, CollageOrientation.Vertical)

            // 第三个竖直切两次
            splitter.splitCellRepeatedly(2, 2, CollageOrientation.Vertical)

            // 第一个再次竖直切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Vertical)
        }

        /**
         * The count goes 1 → 3 → 5 → 6 → 8. This is 7-1 with the final split of index 0 made
         * three-way instead of two-way.
         */
        private fun applyLayout8_1(
            splitter: CellGridSplitter
        ) {
            // 8个单元格：第一个朝垂直方向切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Vertical)

            // 第三个朝水平方向切三次
            splitter.splitCellRepeatedly(2, 3, CollageOrientation.Horizontal)

            // 第二个再水平切两次
            splitter.splitCellRepeatedly(1, 2, CollageOrientation.Horizontal)

            // 第一个再水平切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Horizontal)
        }

        /**
         * 8-1 with all orientations swapped; same count sequence.
         */
        private fun applyLayout8_2(
            splitter: CellGridSplitter
        ) {
            // 8个单元格：水平方向切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Horizontal)

            // 第三个朝垂直方向切三次
            splitter.splitCellRepeatedly(2, 3, CollageOrientation.Vertical)

            // 第二个再垂直切两次
            splitter.splitCellRepeatedly(1, 2, CollageOrientation.Vertical)

            // 第一个再垂直切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Vertical)
        }

        /**
         * The count goes 1 → 3 → 4 → 5 → 8.
         */
        private fun applyLayout8_3(
            splitter: CellGridSplitter
        ) {
            // 8个单元格：水平方向切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Horizontal)

            // 第二个、第三个各垂直切两次
            splitter.splitCellRepeatedly(1, 2, CollageOrientation.Vertical)

            // Index 2 still exists after the previous call, because each split only adds cells to
            // the list.
            splitter.splitCellRepeatedly(2, 2, CollageOrientation.Vertical)

            // 第一个再垂直切四次
            splitter.splitCellRepeatedly(0, 4, CollageOrientation.Vertical)
        }

        /**
         * The count goes 1 → 2 → 5 → 8: each half of the first cut becomes four pieces.
         */
        private fun applyLayout8_4(
            splitter: CellGridSplitter
        ) {
            // 8个单元格：第一个水平切两次
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)

            // 第二个再垂直切四次
            splitter.splitCellRepeatedly(1, 4, CollageOrientation.Vertical)

            // 第一个再垂直切四次
            splitter.splitCellRepeatedly(0, 4, CollageOrientation.Vertical)
        }

        /**
         * The count goes 1 → 3 → 5 → 8.
         */
        private fun applyLayout8_5(
            splitter: CellGridSplitter
        ) {
            // 8个单元格：第一个朝垂直方向切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Vertical)

            // 第二个水平切三次
            splitter.splitCellRepeatedly(1, 3, CollageOrientation.Horizontal)

            // 第一个再水平切四次
            splitter.splitCellRepeatedly(0, 4, CollageOrientation.Horizontal)
        }

        /**
         * Seven calls take the count through 1 → 2 → 5 → 6 → 7 → 8 → 9.
         */
        private fun applyLayout9_2(
            splitter: CellGridSplitter
        ) {
            // 9个单元格：第一个按 2/3 水平切分
            splitter.splitCell(2f / 3, 0, CollageOrientation.Horizontal)

            // 第二个竖直切四次
            splitter.splitCellRepeatedly(1, 4, CollageOrientation.Vertical)

            // 第一个按 3/4 竖直切分，第二个水平切两次
            splitter.splitCell(3f / 4, 0, CollageOrientation.Vertical)
            // Index 1 is resolved against the list as the 3/4 cut on the line above left it, so
            // these two lines cannot be reordered.
            splitter.splitCellRepeatedly(1, 2, CollageOrientation.Horizontal)

            // 第一个按 1/3 竖直切分，再水平切两次
            splitter.splitCell(1f / 3, 0, CollageOrientation.Vertical)
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Horizontal)
        }

        /**
         * The count goes 1 → 3 → 6 → 8 → 9. The splits run from index 2 down to index 0.
         */
        private fun applyLayout9_3(
            splitter: CellGridSplitter
        ) {
            // 9个单元格：水平切三次
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Horizontal)

            // 第三个垂直切四次
            splitter.splitCellRepeatedly(2, 4, CollageOrientation.Vertical)

            // 第二个竖直切三次，第一个竖直切两次
            splitter.splitCellRepeatedly(1, 3, CollageOrientation.Vertical)
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)
        }

        /**
         * Resembles 7-6, but index 1 becomes three pieces instead of two, and so does index 0 at
         * the end. The count goes 1 → 2 → 4 → 5 → 6 → 7 → 9.
         */
        private fun applyLayout9_4(
            splitter: CellGridSplitter
        ) {
            // 9个单元格：第一个按 3/4 垂直切分
            splitter.splitCell(3f / 4, 0, CollageOrientation.Vertical)

            // 第二个水平切三次
            splitter.splitCellRepeatedly(1, 3, CollageOrientation.Horizontal)

            // 第一个按 1/4 垂直切分，第二个按 1/4 水平切分
            splitter.splitCell(1f / 4, 0, CollageOrientation.Vertical)
            splitter.splitCell(1f / 4, 1, CollageOrientation.Horizontal)

            // Runs on index 3, which exists only after the calls above have made at least four
            // cells; six exist at this point.
            splitter.splitCell(2f / 3, 3, CollageOrientation.Horizontal)
            splitter.splitCellRepeatedly(0, 3, CollageOrientation.Horizontal)
        }

        /**
         * Starts from the five slanted pieces supplied by pSplitCells, not from one whole cell.
         * Each of the four calls halves one piece, so 5 becomes 9. The indices 4, 2, 1 and 0 refer
         * to the pieces in the order cellComparator gave them.
         */
        private fun applyLayout9_5(
            splitter: CellSplitter
        ) {
            // 9个单元格
            splitter.splitCellRepeatedly(4, 2, CollageOrientation.Vertical)
            splitter.splitCellRepeatedly(2, 2, CollageOrientation.Horizontal)
            splitter.splitCellRepeatedly(1, 2, CollageOrientation.Horizontal)
            splitter.splitCellRepeatedly(0, 2, CollageOrientation.Vertical)
        }
    }
}
