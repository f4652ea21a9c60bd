/*
 * FrameLayout that takes its background from UtilLibraryController and paints the
 * WallpaperController wallpaper over it in onDraw. At construction it registers itself with
 * observeSettingChanges, so applySkin can run again later.
 */
package com.miroto.utillibrary.skin

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import com.miroto.utillibrary.controller.UtilLibraryController
import com.miroto.utillibrary.controller.WallpaperController

/** FrameLayout whose background is the user's skin, with the wallpaper drawn over it. */
open class FrameLayoutSkin @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), Skinnable {
    init {
        // ViewGroups skip onDraw by default; without this call the wallpaper would never be
        // painted.
        setWillNotDraw(false)
        applySkin()
        UtilLibraryController.observeSettingChanges(this)
    }

    override fun applySkin() {
        background = UtilLibraryController.getDefaultDrawable(context)
        // Invalidating reruns onDraw, so the wallpaper is painted again over the new background.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (WallpaperController.hasWallpaper()) WallpaperController.draw(canvas, this)
    }
}
