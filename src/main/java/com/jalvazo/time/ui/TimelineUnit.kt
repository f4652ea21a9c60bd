/*
 * Defines the timeline time units, each pairing a stored value string with two display texts.
 */
package com.jalvazo.time.ui

/**
 * 时间线时间单位枚举
 */
enum class TimelineUnit(val value: String, val displayName: String, val optionText: String) {
    HOUR("hour", "按小时", "按小时"),
    HALF_DAY("half_day", "按半天", "按半天"),
    DAY("day", "按天", "按天"),
    WEEK("week", "按周", "按周"),
    MONTH("month", "按月", "按月"),
    YEAR("year", "按年", "按年");

    companion object {
        fun fromValue(value: String?): TimelineUnit {
            // A null or unmatched value yields DAY.
            return values().find { it.value == value } ?: DAY
        }
    }
}
