/*
 * A Runnable that, when run, passes its stored pickers, date, owner and shared Ref holders to
 * PeriodStartPromptSheetController.refreshMinutesFromHour. The Ref holders let this runnable and
 * its creator share the selected hour, minute options and selected minute.
 */
package com.jalvazo.mooda.period.ui

import com.miroto.mumulibrary.widget.SafeWheelPicker
import kotlin.jvm.internal.Ref

class RestoreSelectionRunnable(
    final val hourPicker: SafeWheelPicker,
    final val selectedHourRef: Ref.IntRef,
    final val minuteOptionsRef: Ref.ObjectRef<List<Int?>>,
    final val owner: PeriodStartPromptSheetController,
    final val date: Long,
    final val minutePicker: SafeWheelPicker,
    final val selectedMinuteRef: Ref.IntRef
) : Runnable {
    /**
     * The values inside the Refs are read when run() is called, not when the runnable is
     * constructed.
     */
    override fun run() {
        PeriodStartPromptSheetController.refreshMinutesFromHour(
            hourPicker,
            selectedHourRef,
            minuteOptionsRef,
            owner,
            date,
            minutePicker,
            selectedMinuteRef
        )
    }
}
