/*
 * A horizontal ProgressBar with max 100, tinted in the subject colour. When showsPercent is set,
 * it writes its whole-number percentage centred over the bar.
 */
package com.miroto.utillibrary.widget.progressbar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ProgressBar
import com.miroto.mumulibrary.controller.SubjectColorController

/** A horizontal bar, out of 100, in the subject colour, with its percentage written over it. */
open class ProgressBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        // 12 sp, because scaledDensity follows the user's font size setting.
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    /** Whether the percentage is written. */
    protected var showsPercent = true

    init {
        max = 100
        progressTintList = ColorStateList.valueOf(SubjectColorController.getSubjectColor(context))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!showsPercent) return
        // Ascent is negative and descent positive, so this baseline puts the text's box in the
        // vertical middle.
        val baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2
        // Integer maths truncates: progress 37 of max 200 gives 18%. coerceAtLeast keeps a max of
        // 0 from dividing by zero.
        canvas.drawText("${progress * 100 / max.coerceAtLeast(1)}%", width / 2f, baseline, textPaint)
    }
}
