/*
 * Reserves room after each row and paints a divider into it. getItemOffsets adds size pixels at
 * the bottom or right of every item, and onDraw fills that same strip for each child on screen.
 * The two rely on the same orientation test, so they line up.
 */
package com.jalvazo.time.provider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a [size]-pixel line of [color] after each row: under it when [orientation] is 0 (a
 * vertical list), to its right otherwise.
 */
class DividerItemDecoration(context: Context, private val orientation: Int, private val size: Int, color: Int) :
    RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item gets the gap, the last one included.
        if (orientation == 0) outRect.bottom = size else outRect.right = size
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == 0) {
                // Fills from the child's bottom down by size pixels; a row ending at 200 with size
                // 2 gets 200 to 202, the room just reserved.
                canvas.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + size).toFloat(), paint)
            } else {
                canvas.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + size).toFloat(), child.bottom.toFloat(), paint)
            }
        }
    }
}
