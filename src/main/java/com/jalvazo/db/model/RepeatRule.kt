/*
 * Holds a repeat rule as mutable fields that all have defaults, so an instance can be created
 * empty and filled in one field at a time.
 */
package com.jalvazo.db.model

data class RepeatRule(
    var monthCheckList: List<Int> = emptyList(),
    var weekCheckList: List<Int> = emptyList(),
    var ruleType:      Int         = 0,
    var num:           Int         = 0,
    var type:          Int         = 0,
    var monthType:     Int         = 0,
    var startDate:     String      = "",
    var endDate:       String      = "",
    var endDateType: Int       = 0,
    var repeatTimes:   Int         = 0
)
