package com.miroto.mumulibrary.toast

import android.content.Context
import android.view.Gravity
import android.widget.Toast

/** An empty toast at the bottom centre, for the caller to give its own view and text. */
object CustomToast {
    @JvmStatic
    fun makeText(context: Context, text: CharSequence, duration: Int): Toast =
        Toast.makeText(context.applicationContext, text, duration).apply {
            this.duration = duration
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            setText(text)
        }
}
