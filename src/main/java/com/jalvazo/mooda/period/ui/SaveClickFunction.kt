/*
 * A click function that passes its stored hour options, date, dialog, end flag, selection Refs and
 * selectedValue, together with the clicked TextView, to PeriodLoveSheetController.saveRecordEntry.
 * The hour, minute and selection Refs are read when the click happens, so the save sees the
 * current choice. selectedValue stays as it was at construction.
 */
package com.jalvazo.mooda.period.ui

import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

class SaveClickFunction(
    final val hourOptions: List<String?>,
    final val date: Long,
    final val owner: PeriodLoveSheetController,
    final val dialog: BottomSheetDialog,
    final val isEnd: Boolean,
    final val selectedHourRef: Ref.IntRef,
    final val selectedMinuteRef: Ref.IntRef,
    final val selectedRef: Ref.IntRef,
    final val selectedValue: Int?
) : Function1<TextView?, Unit> {
    override fun invoke(view: TextView?) {
        PeriodLoveSheetController.saveRecordEntry(
            hourOptions,
            date,
            owner,
            dialog,
            isEnd,
            selectedHourRef,
            selectedMinuteRef,
            selectedRef,
            selectedValue,
            view
        )
    }
}
