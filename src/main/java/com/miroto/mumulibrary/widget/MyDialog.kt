package com.miroto.mumulibrary.widget

import android.app.Dialog
import android.content.Context
import android.view.View

/** A dialog that shows one view, in the given theme. */
class MyDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    fun setView(view: View) = setContentView(view)
}
