package com.jalvazo.mooda.period

data class PeriodLoveDetail(
    val loveMethodValue: Int,
    val timeValue: Int,
    val minuteValue: Int
) : Comparable<PeriodLoveDetail> {
    /**
     * Orders by time, then minute; the method does not affect ordering.
     */
    override fun compareTo(other: PeriodLoveDetail): Int {
        return compareValuesBy(this, other, { it.timeValue }, { it.minuteValue })
    }

    /**
     * Zero-padded, e.g. time 9, minute 5 gives 09:05.
     */
    fun toTimeString(): String {
        return "%02d:%02d".format(timeValue, minuteValue)
    }
}
