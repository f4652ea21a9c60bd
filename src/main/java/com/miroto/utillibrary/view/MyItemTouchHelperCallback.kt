/*
 * ItemTouchHelper callback for vertical drag-to-reorder, with swiping turned off. It moves no data
 * itself. Instead, it forwards each step of a drag to an OnItemMoveListener, along with the drag's
 * start and its end.
 */
package com.miroto.utillibrary.view

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Lets the rows of a vertical list be dragged up and down, and tells [listener] of each move. */
open class MyItemTouchHelperCallback(private val listener: OnItemMoveListener) : ItemTouchHelper.Callback() {
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning true tells ItemTouchHelper the move took place, so the listener has to move
        // the item in the adapter on each call. A long drag calls this once for each row it
        // crosses.
        listener.onMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Only the drag state triggers onDragStarted. Other state changes, such as returning to
        // idle, are not reported here.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) listener.onDragStarted()
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // clearView runs when the dragged row is released or the drag is cancelled, so this call
        // pairs with onDragStarted.
        listener.onDragFinished()
    }
}
