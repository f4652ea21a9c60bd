package com.jalvazo.mooda.period

data class PeriodLoveDetail(
    val loveMethod: Int,
    val time: Int,
    val minute: Int
) : Comparable<PeriodLoveDetail> {
    /**
     * Orders by time, then minute; loveMethod does not affect ordering.
     */
    override fun compareTo(other: PeriodLoveDetail): Int {
        return compareValuesBy(this, other, { it.time }, { it.minute })
    }

    /**
     * Zero-padded, e.g. time 9, minute 5 gives 09:05.
     */
    fun toTimeString(): String {
        return "%02d:%02d".format(time, minute)
    }
}
