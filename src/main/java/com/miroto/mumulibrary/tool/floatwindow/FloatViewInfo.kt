package com.miroto.mumulibrary.tool.floatwindow

/** Where a floating window stands, in pixels from the top left of the app's content. */
class FloatViewInfo(private val x: Int, private val y: Int) {
    fun getX(): Int = x

    fun getY(): Int = y
}
