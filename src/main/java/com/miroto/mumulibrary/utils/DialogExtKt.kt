package com.miroto.mumulibrary.utils

import android.app.Dialog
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
