/*
 * An image view that can show a foreground drawable, and that sets a mood's image plus an optional
 * mood icon over it. For apps targeting below Android M a ForegroundHelper is created, and every
 * foreground getter, setter and View callback is routed to it after the superclass runs. Otherwise
 * the helper stays null and those calls go to the platform View. setMoodForeground fills the image
 * through MoodaController and the foreground from MoodIconResources.
 */
package com.jalvazo.mooda.widget.foreground

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.jalvazo.mooda.controller.MoodaController
import com.miroto.mumulibrary.extentions.dpToPx


class ForegroundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var foregroundHelper: ForegroundHelper? = null

    companion object {

        /**
         * Shared by all instances; when false, setMoodForeground always clears the foreground.
         */
        var foregroundEnabled = true
    }

    init {
        // The helper exists only for these older targets, so each override below checks for it and
        // otherwise defers to super.
        if (context.applicationInfo.targetSdkVersion < Build.VERSION_CODES.M) {
            foregroundHelper = ForegroundHelper(this)
            foregroundHelper?.loadAttributes(context, attrs, defStyleAttr, 0)
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Drawn after super so the foreground sits above the image.
        foregroundHelper?.drawForeground(canvas)
    }

    override fun drawableHotspotChanged(x: Float, y: Float) {
        super.drawableHotspotChanged(x, y)
        foregroundHelper?.setForegroundHotspot(x, y)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        foregroundHelper?.updateForegroundState()
    }

    override fun getForeground(): Drawable? = if (foregroundHelper != null) {
        foregroundHelper!!.getForeground()
    } else {
        super.getForeground()
    }

    override fun getForegroundGravity(): Int =
        foregroundHelper?.getForegroundGravity() ?: super.getForegroundGravity()

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        foregroundHelper?.jumpForegroundToCurrentState()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        foregroundHelper?.onLayoutChanged(changed, left, top, right, bottom)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        foregroundHelper?.onSizeChanged(w, h, oldw, oldh)
    }

    override fun setForeground(foreground: Drawable?) = if (foregroundHelper != null) {
        foregroundHelper!!.setForeground(foreground)
    } else {
        super.setForeground(foreground)
    }

    override fun setForegroundGravity(foregroundGravity: Int) = if (foregroundHelper != null) {
        foregroundHelper!!.setForegroundGravity(foregroundGravity)
    } else {
        super.setForegroundGravity(foregroundGravity)
    }

    override fun verifyDrawable(drawable: Drawable): Boolean {
        // With the helper, its foreground is also accepted, so invalidations from that drawable,
        // which reach this view as its callback, are honoured.
        return foregroundHelper?.let { helper -> super.verifyDrawable(drawable) || drawable == helper.getForeground() }
            ?: super.verifyDrawable(drawable)
    }

    fun setMoodForeground(moodId: Long, enabled: Boolean) {
        val size = dpToPx(60f)
        // The same computed size is used for width and height; the image is set whenever the
        // callback delivers it.
        MoodaController.loadMoodDrawable(moodId, size, size) {
            setImageDrawable(it)
        }
        // No icon is shown when disabled, when the global flag is off, or when getIconResId
        // returns null.
        foreground = if (enabled && foregroundEnabled) {
            MoodIconResources.getIconResId(moodId)?.let { ContextCompat.getDrawable(context, it)!! }
        } else {
            null
        }
    }
}
