package com.miroto.mumulibrary.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells whether the soft keyboard is up, from how much of the activity's window it covers: more
 * than a sixth of the window height counts as the keyboard.
 */
class KeyboardHeightHelper(private val activity: Activity) {
    private var observed: View? = null
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /** Calls [onChanged] on each layout of [view] that shows or hides the keyboard. */
    fun register(view: View, onChanged: (visible: Boolean) -> Unit) {
        unregister()
        var visible = false
        val frame = Rect()
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val root = activity.window.decorView
            root.getWindowVisibleDisplayFrame(frame)
            val nowVisible = root.height - frame.bottom > root.height / 6
            if (nowVisible != visible) {
                visible = nowVisible
                onChanged(nowVisible)
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        observed = view
        listener = layoutListener
    }

    fun unregister() {
        listener?.let { observed?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        observed = null
        listener = null
    }
}
