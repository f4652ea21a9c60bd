package com.jalvazo.mooda.data.response

import com.jalvazo.db.entity.MoodaDiary
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.utils.DateUtils

/**
 * One month's diaries. With placeholders on, every day of the month up to today gets a cell: its
 * diary, or an empty mood for that day.
 */
class MoodResponse(private val year: Int, private val month: Int) {
    var originDiary: List<MoodaDiary> = emptyList()

    val showingData: List<MoodaDiary>
        get() {
            if (!MoodaController.isPlaceholderEnabled()) return originDiary
            val byId = originDiary.associateBy { it.id }
            val last = minOf(DateUtils.getMonthEnd(year, month), DateUtils.today())
            return (DateUtils.getMonthStart(year, month)..last).map { byId[it] ?: MoodaDiary(it, true) }
        }
}
