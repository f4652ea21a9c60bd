package com.miroto.utillibrary.view

/** Told of a row being dragged to another place in a list. */
interface OnItemMoveListener {
    fun onMove(srcPosition: Int, targetPosition: Int)

    fun onDragStarted()

    fun onDragFinished()
}
