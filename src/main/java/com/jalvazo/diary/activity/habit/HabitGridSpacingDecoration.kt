/*
 * Sets spacing around each item in a habits RecyclerView grid. Items with view type 0 get a full
 * margin on all sides except a half bottom. All other items get half spacing above and below, with
 * left and right insets worked out from their span index.
 */
package com.jalvazo.diary.activity.habit

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class HabitGridSpacingDecoration(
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

        val adapter = parent.adapter ?: return
        if (adapter.getItemViewType(position) == 0) {
            outRect.set(spacing, spacing, spacing, spacing / 2)
            return
        }

        val spanIndex = (view.layoutParams as? GridLayoutManager.LayoutParams)?.spanIndex ?: 0
        outRect.top = spacing / 2
        outRect.bottom = spacing / 2
        // These insets depend only on the span index. With spacing 12: span 0 gets left 12 and
        // right 4, span 1 gets 8 and 8, and span 2 gets 4 and 12.
        outRect.left = spacing - spanIndex * spacing / 3
        outRect.right = (spanIndex + 1) * spacing / 3
    }
}
