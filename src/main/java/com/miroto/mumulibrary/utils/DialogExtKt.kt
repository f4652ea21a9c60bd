package com.miroto.mumulibrary.utils

import android.app.Dialog
import android.graphics.Typeface
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onPreShow
import android.content.Context

/**
 * Dialog 扩展
 */

/**
 * 应用导航栏样式
 *
 * @param context 上下文
 */
fun <T : Dialog> T.applyNavBarStyle(context: Context): T {
    // Replaces any show listener set earlier. Styling runs now and again on show, so the window is
    // reapplied once the dialog is displayed.
    setOnShowListener { dialog ->
        // 显示时重新刷 Window
        NavigationBarUtil.applyNavigationBarStyle(context, window)
    }

    // 立即刷一次
    NavigationBarUtil.applyNavigationBarStyle(context, window)
    // Returns the receiver for chaining.
    return this
}

/**
 * Title, message and button fonts of a material dialog, applied when it shows (the library sets
 * them only from the theme).
 */
fun MaterialDialog.withFonts(title: Typeface?, body: Typeface?, button: Typeface?): MaterialDialog =
    onPreShow {
        FontUtils.applyTypeface(view.titleLayout, title)
        FontUtils.applyTypeface(view.contentLayout, body)
        view.buttonsLayout?.let { FontUtils.applyTypeface(it, button) }
    }
