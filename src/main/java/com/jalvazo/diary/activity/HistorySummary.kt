package com.jalvazo.diary.activity

/**
 * Every count is nullable, so a missing value must be handled apart from zero.
 */
internal data class HistorySummary(
    val moodDiaryCount: Int?,
    val memoCount: Int?,
    val todoCount: Int?,
    val noteCount: Int?,
    val imageCount: Int?,
    val voiceCount: Int?,
    val totalCount: Int?
)
