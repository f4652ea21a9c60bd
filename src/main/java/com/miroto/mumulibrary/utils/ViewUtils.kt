package com.miroto.mumulibrary.utils

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object ViewUtils {
    /** Keeps [view] clear of the navigation bar: its bottom padding grows by the bar's height. */
    @JvmStatic
    fun applyBottomInset(view: View) {
        val basePadding = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, basePadding + bottom)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }
}
