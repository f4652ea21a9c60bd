/*
 * A vertical, non-reversed grid with scrolling turned off in both directions; the caller chooses
 * the span count.
 */
package com.jalvazo.mooda.fragment

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class MoodGridLayoutManager(
    context: Context,
    spanCount: Int
) : GridLayoutManager(context, spanCount, VERTICAL, false) {

    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
