package com.jalvazo.time.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A root layout that tells when the soft keyboard opens or closes, read from its own height: it
 * shrinks by more than a quarter of the screen when the keyboard opens and grows back when it
 * closes.
 */
class AdjustSizeLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface SoftKeyboardListener {
        fun onKeyboardShow(visibleHeight: Int)
        fun onKeyboardHide(visibleHeight: Int)
    }

    private var listener: SoftKeyboardListener? = null

    fun setSoftKeyBoardListener(listener: SoftKeyboardListener) {
        this.listener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (oldh == 0) return
        val threshold = resources.displayMetrics.heightPixels / 4
        if (oldh - h > threshold) listener?.onKeyboardShow(h)
        else if (h - oldh > threshold) listener?.onKeyboardHide(h)
    }
}
