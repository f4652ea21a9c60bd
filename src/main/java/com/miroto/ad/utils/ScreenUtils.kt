/*
 * Reads screen sizes in pixels from the resources' display metrics, except that the maximum width
 * on Android 11 (API 30) and later comes from the WindowManager's maximum window bounds. dp values
 * are scaled by the display density and truncated to whole pixels.
 */
package com.miroto.ad.utils

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.WindowManager

/**
 * 屏幕尺寸与 dp/px 换算
 */
object ScreenUtils {
    /** 当前显示区域的宽高（px） */
    fun getScreenSize(context: Context): IntArray {
        val metrics = context.resources.displayMetrics
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    fun getScreenWidth(context: Context): Int = getScreenSize(context)[0]

    fun getScreenHeight(context: Context): Int = getScreenSize(context)[1]

    /** 窗口可达到的最大宽度（px），含系统栏 */
    fun getScreenMaxWidth(context: Context): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return getScreenWidth(context)
        val windowManager = context.getSystemService(WindowManager::class.java) ?: return getScreenWidth(context)
        return windowManager.maximumWindowMetrics.bounds.width()
    }

    /**
     * For example, 10 dp at density 2.75 scales to 27.5 and becomes 27.
     */
    fun dp2px(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    fun toPixels(context: Context, dp: Int): Int = dp2px(context, dp.toFloat())
}
