/*
 * When a list stops scrolling, finds the item now in view and has the activity redraw the page
 * indicator for that position across the groups.
 */
package com.jalvazo.diary.activity

import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SnifferMoreSheetScrollListener(
    private val manager: LinearLayoutManager,
    private val activity: ResourceSnifferActivity,
    private val layout: LinearLayout,
    private val groups: List<List<ResourceSnifferActivity.ResourceEntry>>,
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(
        recyclerView: RecyclerView,
        newState: Int,
    ) {
        // Only the idle state triggers an update, so the indicator stays unchanged during dragging
        // and settling.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        // Uses the first fully visible item if there is one; otherwise it falls back to the first
        // partly visible item, and the clamp turns NO_POSITION (-1) into 0.
        val index =
            manager.findFirstCompletelyVisibleItemPosition().takeIf { it != RecyclerView.NO_POSITION }
                ?: manager.findFirstVisibleItemPosition().coerceAtLeast(0)
        activity.showPageIndicator(layout, groups.size, index)
    }
}
