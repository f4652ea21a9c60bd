package com.jalvazo.time.keyboard

/** Told the soft keyboard's height in pixels (0 when closed) and the screen orientation. */
interface KeyboardHeightListener {
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}
