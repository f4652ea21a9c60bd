/*
 * Once the EditText is attached, waits for a layout pass, then focuses it, puts the cursor at the
 * end and asks for the soft keyboard, doing this only once.
 */
package com.jalvazo.diary.activity

import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class FocusOnLayoutListener(
    private val editText: EditText,
    private val inputMethodManager: InputMethodManager?,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Layout passes before attachment are ignored, and the listener stays registered for a
        // later pass.
        if (!editText.isAttachedToWindow) {
            return
        }
        // Unregistering before posting keeps later layout passes from repeating the focus work.
        editText.viewTreeObserver.removeOnGlobalLayoutListener(this)

        fun focusAndShowKeyboard() {
            editText.requestFocus()
            editText.requestFocusFromTouch()
            editText.setSelection(editText.text?.length ?: 0)
            inputMethodManager?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }

        // Posting queues the focus work to run after this layout callback returns.
        editText.post { focusAndShowKeyboard() }
    }
}
