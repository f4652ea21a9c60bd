/*
 * Sets the gaps around each cell of a RecyclerView: columns come from the GridLayoutManager's span
 * count, or 1 for any other layout manager.
 */
package com.jalvazo.diary.activity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Grid gaps: horizontalSpacing between columns, split so every cell keeps the same width, and verticalSpacing between rows. */
class SpacingItemDecoration(
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        // With spacing 12 and 3 columns: column 0 gets left 0, right 8; column 1 left 4, right 4;
        // column 2 left 8, right 0, so every cell gives up 8 px.
        outRect.left = horizontalSpacing * column / spanCount
        outRect.right = horizontalSpacing - horizontalSpacing * (column + 1) / spanCount
        // The first row gets no top gap, so spacing appears only between rows.
        outRect.top = if (position < spanCount) 0 else verticalSpacing
    }
}
