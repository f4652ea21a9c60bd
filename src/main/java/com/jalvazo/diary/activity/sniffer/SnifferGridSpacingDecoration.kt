/*
 * Sets grid cell offsets so column gaps, outer edges and row gaps all match the spacing.
 */
package com.jalvazo.diary.activity.sniffer

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class SnifferGridSpacingDecoration(
    private val spanCount: Int,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return

        // Split the spacing between neighbouring columns so every cell keeps the same width.
        val column = position % spanCount
        // With three columns and spacing 30, columns 0, 1 and 2 get left/right 30/10, 20/20 and
        // 10/30, so every cell gives up 40.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        // Later rows take half on top, which adds to the previous row's bottom half.
        outRect.top = if (position < spanCount) spacing else spacing / 2
        outRect.bottom = spacing / 2
    }
}
