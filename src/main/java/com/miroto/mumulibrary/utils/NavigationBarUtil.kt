/*
 * Makes a window's navigation bar match the theme's surface color. It resolves colorSurface from
 * the context's theme and falls back to a dark or light default chosen by the night-mode bits of
 * the configuration. That color is applied to the bar, its divider and a bottom-sheet container
 * when the window has one. The bar's icon appearance is set from night mode rather than from the
 * resolved color, so a dark custom surface in light mode still gets dark icons.
 */
package com.miroto.mumulibrary.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.R

/**
 * 底部导航的样式处理
 */
object NavigationBarUtil {

    /**
     * 处理对话框的导航问题
     */
    @SuppressLint("NewApi", "ObsoleteSdkInt")
    fun applyNavigationBarStyle(context: Context, window: Window?) {
        // A null window, as a Dialog can return before it has one, makes the call a no-op.
        if (window == null) return

        // 取主题色
        val surface = resolveThemeColor(
            context,
            R.attr.colorSurface,
            getSurfaceColor(context)
        )

        // This is decided from the configuration's night mode only.
        val isLightBg = !isDarkMode(context)

        // 允许绘制到系统栏后面
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // 允许窗口处理系统栏布局
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // 窗口背后变暗
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        // 导航栏背景
        window.navigationBarColor = surface

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The divider color API exists only from API 28.
            window.navigationBarDividerColor = surface
        }

        // Android 10+ 取消对比度保护
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 this stops the system from adding its own contrast scrim over the chosen
            // color.
            window.isNavigationBarContrastEnforced = false
        }

        // BottomSheet 背景
        window.findViewById<View?>(com.google.android.material.R.id.design_bottom_sheet)
            ?.setBackgroundColor(surface)

        // 导航栏图标亮暗
        WindowInsetsControllerCompat(window, window.decorView)
            .isAppearanceLightNavigationBars = isLightBg
    }

    /**
     * 取主题色
     *
     * @param context  上下文
     * @param attr     资源属性
     * @param fallback 默认
     */
    private fun resolveThemeColor(context: Context, attr: Int, fallback: Int): Int {
        // A single-attribute array, so the color sits at index 0, and fallback is used when the
        // theme does not define it.
        val typedArray = context.obtainStyledAttributes(intArrayOf(attr))
        return try {
            typedArray.getColor(0, fallback)
        } finally {
            // The array is recycled in finally, so it is released even if getColor throws.
            typedArray.recycle()
        }
    }

    /**
     * Surface default
     *
     * @param context 上下文
     */
    private fun getSurfaceColor(context: Context): Int {
        // Used only as the fallback when the theme has no colorSurface.
        return if (isDarkMode(context)) {
            Color.rgb(0x12, 0x12, 0x12)
        } else {
            Color.WHITE
        }
    }

    /**
     * 是否是夜间模式
     *
     * @param context 上下文
     */
    private fun isDarkMode(context: Context): Boolean {
        // Keeps only the night bits of uiMode, so an undefined night mode counts as not dark.
        val mode = context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK

        return mode == Configuration.UI_MODE_NIGHT_YES
    }
}
