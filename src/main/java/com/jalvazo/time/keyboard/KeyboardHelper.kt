package com.jalvazo.time.keyboard

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver

/**
 * Measures the soft keyboard of [activity]'s window: after each layout, the part of the window
 * that the visible frame no longer covers is the keyboard. The height goes to the activity set
 * through setActivity, when it is a KeyboardHeightListener.
 */
class KeyboardHelper(private var activity: Activity?) : ViewTreeObserver.OnGlobalLayoutListener {
    private var listener: KeyboardHeightListener? = activity as? KeyboardHeightListener
    private var root: View? = null
    private var lastHeight = -1

    /** Starts measuring; call once the window is laid out. */
    fun showKeyboard() {
        if (root != null) return
        root = activity?.window?.decorView?.also { it.viewTreeObserver.addOnGlobalLayoutListener(this) }
    }

    /** The listener while the activity is in front; null while it is paused. */
    fun setActivity(activity: Activity?) {
        listener = activity as? KeyboardHeightListener
    }

    fun release() {
        root?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        root = null
        listener = null
        activity = null
    }

    override fun onGlobalLayout() {
        val view = root ?: return
        val frame = Rect()
        view.getWindowVisibleDisplayFrame(frame)
        val navigationBar = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) view.rootWindowInsets?.stableInsetBottom ?: 0 else 0
        val height = (view.rootView.height - frame.bottom - navigationBar).coerceAtLeast(0)
        if (height == lastHeight) return
        lastHeight = height
        listener?.onKeyboardHeightChanged(height, view.resources.configuration.orientation)
    }
}
