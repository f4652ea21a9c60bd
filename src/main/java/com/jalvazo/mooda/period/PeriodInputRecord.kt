/*
 * Carries one user-entered record: typeValue picks a period or a manual ovulation entry,
 * defaulting to period and manual.
 */
package com.jalvazo.mooda.period

/**
 * The default endDateValue of 0 fails isValidDate.
 */
data class PeriodInputRecord(
    val startDateValue: Long,
    val endDateValue: Long = 0L,
    val typeValue: Int = TYPE_PERIOD,
    val isManual: Boolean = true
) {
    companion object {
        const val TYPE_PERIOD = 1
        const val TYPE_MANUAL_OVULATION = 2
    }
}
