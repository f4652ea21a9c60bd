/*
 * Seek bar listener that shows the chosen text scale as a percent label and passes it to the
 * activity only for changes made by the user.
 */
package com.jalvazo.time.ui

import android.widget.SeekBar
import android.widget.TextView

class TextSizeSeekBarListener(
    private val textView: TextView,
    private val activity: ShortNoteDetailActivity,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress 0 shows 80% and progress 70 shows 150%; values outside that range are clamped
        // to it.
        val percent = (progress + 80).coerceIn(80, 150)
        textView.text = "$percent%"
        if (fromUser) {
            activity.applyTextScale(percent)
        }
    }

    override fun onStartTrackingTouch(bar: SeekBar?) {
    }

    override fun onStopTrackingTouch(bar: SeekBar?) {
    }
}
