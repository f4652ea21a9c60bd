/*
 * Holds cycle, period and luteal lengths in days, plus a prediction toggle.
 */
package com.jalvazo.mooda.period

data class PeriodPredictionConfig(
    val cycleDays: Int = 28,
    val periodDays: Int = 5,
    val lutealDays: Int = 14,
    val showPrediction: Boolean = true,
) {
    /**
     * Returns a bounded copy, so a cycleDays of 60 becomes 45. showPrediction is unchanged.
     */
    fun withClampedRanges(): PeriodPredictionConfig {
        return copy(
            cycleDays = cycleDays.coerceIn(21, 45),
            periodDays = periodDays.coerceIn(2, 10),
            lutealDays = lutealDays.coerceIn(10, 18),
        )
    }
}
