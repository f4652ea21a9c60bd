/*
 * Shows seek bar progress as a zoom percentage in a label, and passes it to the activity only when
 * the user made the change.
 */
package com.jalvazo.diary.activity

import android.widget.SeekBar
import android.widget.TextView

class ProgressChangeListener(
    private val label: TextView,
    private val activity: ResourceSnifferActivity,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromUser: Boolean,
    ) {
        // Progress is shifted by 50 and clamped, so 0 gives 50%, 100 gives 150%, and 180 gives
        // 200%.
        val value = (progress + 50).coerceIn(50, 200)
        label.text = "$value%"
        if (fromUser) {
            activity.applyZoomPercent(value)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
}
