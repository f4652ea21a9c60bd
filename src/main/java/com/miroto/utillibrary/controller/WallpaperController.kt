/*
 * Loads a user-chosen wallpaper image from a stored file path and keeps one downsampled copy in
 * memory. It draws that copy into a view, or wraps it in a Drawable, with a stored opacity. Path,
 * display mode and alpha live in SPDefault delegates, and each public setter posts a type 9
 * SettingChangedEvent on "setting_change" so observers can redraw. Both draw and
 * getWallpaperDrawable go through loadBitmap, which reuses the cached bitmap while the path is
 * unchanged and otherwise decodes with a sample size from calcSampleSize. calcDrawRect then places
 * the bitmap according to the display mode.
 */
package com.miroto.utillibrary.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.utillibrary.data.SettingChangedEvent
import java.io.File
import kotlin.math.max
import kotlin.math.min

/**
 * 壁纸控制器（单例）
 */
object WallpaperController {

    // Bitmap 内存缓存，避免每次 draw() 都重新读磁盘
    private var cachedBitmap: Bitmap? = null
    private var cachedPath: String = ""

    /** inSampleSize used to decode cachedBitmap */
    private var cachedSampleSize: Int = 1

    // region 显示模式常量
    /** 按宽度填充（保持比例，可能裁剪高度） */
    const val MODE_FILL_WIDTH = 0
    /** 按高度填充（保持比例，可能裁剪宽度） */
    const val MODE_FILL_HEIGHT = 1
    /** 裁剪填充 center_crop（默认，铺满视图） */
    const val MODE_CROP = 2
    /** 完整显示 fit center（不裁剪，可能留白） */
    const val MODE_FIT = 3
    /** 原始大小（1:1 像素，居中显示） */
    const val MODE_ORIGINAL = 4
    /** 空模式（不使用 MODE 参数，直接用默认 scale 计算） */
    const val MODE_NONE = -2
    // endregion

    // region 持久化字段（SPDefault 委托）
    private val wallpaperPathPref = SPDefault(
        { "wallpaper_image_path" },
        String::class.java,
        ""
    )

    /**
     * MODE_CROP by default; calcDrawRect also draws MODE_NONE and any unrecognised value like
     * MODE_CROP.
     */
    private val displayModePref = SPDefault(
        { "wallpaper_display_mode" },
        Int::class.javaObjectType,
        MODE_CROP
    )

    /** 壁纸透明度，0-100（100 = 完全不透明，0 = 完全透明） */
    private val alphaPref = SPDefault(
        { "wallpaper_alpha" },
        Int::class.javaObjectType,
        100
    )

    private var savedWallpaperPath: String by wallpaperPathPref
    private var savedDisplayMode: Int by displayModePref
    private var savedAlpha: Int by alphaPref
    // endregion

    // region 公开 API

    /** 复用的 Paint，避免每次 draw 创建新对象 */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    /** 清除已保存的壁纸配置和内存缓存 */
    fun reset() {
        savedWallpaperPath = ""
        clearCache()
        notifySettingChanged()
    }

    /** 获取当前保存的壁纸图片路径 */
    fun getWallpaperPath(): String = savedWallpaperPath

    /**
     * The cache is keyed only by path and is cleared here, so setting the same path again still
     * forces a fresh decode.
     */
    fun setWallpaperPath(path: String) {
        savedWallpaperPath = path
        clearCache()
        notifySettingChanged()
    }

    fun getDisplayMode(): Int = savedDisplayMode

    /**
     * The cache is left alone because the sample size does not depend on the mode; only the drawn
     * rectangle changes.
     */
    fun setDisplayMode(mode: Int) {
        savedDisplayMode = mode
        notifySettingChanged()
    }

    /** 获取壁纸透明度（0-100） */
    fun getAlpha(): Int = savedAlpha.coerceIn(0, 100)

    /** 设置壁纸透明度（0-100） */
    fun setAlpha(value: Int) {
        // Clamped on write, so 150 is stored as 100; getAlpha clamps again on read.
        savedAlpha = value.coerceIn(0, 100)
        notifySettingChanged()
    }

    /**
     * 获取壁纸 Drawable，应用 alpha。
     * 返回的 Drawable 绘制到画布时会自动处理 alpha 混合。
     */
    fun getWallpaperDrawable(context: Context): Drawable? {
        // Sizes the decode for the whole screen rather than for a view; whichever of this method
        // and draw decodes first fixes the sample size the cache then serves to both.
        val screenW = context.resources.displayMetrics.widthPixels
        val screenH = context.resources.displayMetrics.heightPixels
        val bitmap = loadBitmap(screenW, screenH) ?: return null
        return BitmapDrawable(context.resources, bitmap).apply {
            alpha = computeAlpha()
        }
    }

    /** 按显示模式将壁纸绘制到 Canvas 上 */
    fun draw(canvas: Canvas, view: View) {
        val w = view.width; val h = view.height
        // A view that has not been laid out yet has zero size, so it is skipped and nothing is
        // decoded for it.
        if (w <= 0 || h <= 0) return
        val bitmap = loadBitmap(w, h) ?: return
        val dst = calcDrawRect(bitmap.width, bitmap.height, w, h)
        // Set on every call because the same paint serves all draws.
        paint.alpha = computeAlpha()
        canvas.drawBitmap(bitmap, null, dst, paint)
    }

    /**
     * Maps 0 to 100 onto 0 to 255 with integer division, so 50 gives 12750 / 100 = 127.
     */
    private fun computeAlpha(): Int = (getAlpha() * 255 / 100).coerceIn(0, 255)

    fun hasWallpaper(): Boolean {
        val path = savedWallpaperPath
        if (path.isBlank()) return false
        // Clears the stored path without posting an event, unlike reset.
        if (!File(path).exists()) {
            // 文件已被删除但路径还在配置中 → 清除无效配置
            clearWallpaper()
            return false
        }
        return true
    }

    // endregion

    // region 内部

    /** 按显示模式计算居中的绘制区域 */
    private fun calcDrawRect(imgW: Int, imgH: Int, viewW: Int, viewH: Int): RectF {
        val imgFW = imgW.toFloat(); val imgFH = imgH.toFloat()
        val vW = viewW.toFloat(); val vH = viewH.toFloat()
        // For a 2000x1500 bitmap in a 1080x1920 view, FILL_WIDTH and FIT give 0.54, FILL_HEIGHT
        // gives 1.28, and CROP gives max(0.54, 1.28) = 1.28.
        val scale = when (savedDisplayMode) {
            MODE_FILL_WIDTH -> vW / imgFW
            MODE_FILL_HEIGHT -> vH / imgFH
            MODE_FIT -> min(vW / imgFW, vH / imgFH)
            // The bitmap was downsampled by cachedSampleSize, so scaling back by it shows the
            // image at its original pixel size: a 2000-wide bitmap decoded at sample 2 is drawn
            // 4000 wide.
            MODE_ORIGINAL -> cachedSampleSize.toFloat()
            else -> max(vW / imgFW, vH / imgFH) // CROP
        }
        val dw = imgFW * scale; val dh = imgFH * scale
        // Centres the scaled image, and negative offsets crop it equally on both sides; the CROP
        // case above gives a 2560-wide image at dx = -740.
        val dx = (vW - dw) / 2f; val dy = (vH - dh) / 2f
        return RectF(dx, dy, dx + dw, dy + dh)
    }

    /** 计算最大屏幕尺寸的 inSampleSize（用 2 的幂次） */
    private fun calcSampleSize(imgW: Int, imgH: Int, viewW: Int, viewH: Int): Int {
        var s = 1
        // coerceAtLeast(1) keeps each limit at 2 or more when the view size is zero.
        val maxW = viewW.coerceAtLeast(1) * 2
        val maxH = viewH.coerceAtLeast(1) * 2
        // Doubles s until both sides are at most twice the view, so 4000x3000 for a 1080x1920 view
        // gives 2, because 2000x1500 fits under 2160x3840.
        while (imgW / s > maxW || imgH / s > maxH) s *= 2
        return s
    }

    // endregion

    // region 内部

    private fun loadBitmap(viewW: Int, viewH: Int): Bitmap? {
        val path = savedWallpaperPath
        if (path.isBlank()) return null
        // A missing file clears the stored path, so later calls return early at the blank check.
        if (!File(path).exists()) { clearWallpaper(); return null }

        // 命中缓存
        cachedBitmap?.let { sample ->
            if (!sample.isRecycled && cachedPath == path) return sample
        }

        // 检测原图尺寸（不解码像素）
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        @Suppress("BlockingMethodInNonBlockingContext") // 只读 bounds，不真解码像素
        runCatching { BitmapFactory.decodeFile(path, bounds) }
        // A failed or throwing bounds pass leaves the sizes non-positive, and the method returns
        // null without touching the cache.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        // 按视图尺寸计算采样率（保留更大的采样区域以提升画质）
        val opts = BitmapFactory.Options().apply {
            inSampleSize = calcSampleSize(bounds.outWidth, bounds.outHeight, viewW, viewH)
            // RGB_565 uses two bytes per pixel and has no alpha channel; opacity comes from
            // computeAlpha instead.
            inPreferredConfig = Bitmap.Config.RGB_565
        }
        val sample: Bitmap? = runCatching { BitmapFactory.decodeFile(path, opts) }.getOrNull()
        if (sample == null) return null

        // Only reached after a successful decode, so a failed decode leaves the previous cache
        // entry in place.
        clearCache()
        cachedPath = path
        cachedBitmap = sample
        // MODE_ORIGINAL in calcDrawRect relies on this value to undo the downsampling.
        cachedSampleSize = opts.inSampleSize.coerceAtLeast(1)
        return sample
    }

    private fun clearCache() {
        // References are dropped without calling recycle, so a BitmapDrawable already handed out
        // still holds a usable bitmap.
        cachedBitmap = null
        cachedPath = ""
    }

    private fun clearWallpaper() {
        savedWallpaperPath = ""
        clearCache()
    }

    /** 通知事件总线，设置已更改 */
    private fun notifySettingChanged() {
        val event = SettingChangedEvent(type = 9)
        LiveEventBus.get()
            .with("setting_change", SettingChangedEvent::class.java)
            .post(event)
    }

    // endregion
}
