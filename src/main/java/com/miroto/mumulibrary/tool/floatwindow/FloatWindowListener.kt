package com.miroto.mumulibrary.tool.floatwindow

interface FloatWindowListener {
    fun onShow()

    fun onDismiss()

    /** The user moved the window; it now stands at [mFloatView]. */
    fun onPositionChanged(mFloatView: FloatViewInfo)

    /** The window finished sliding to the screen edge. */
    fun onAnimationEnd()
}
