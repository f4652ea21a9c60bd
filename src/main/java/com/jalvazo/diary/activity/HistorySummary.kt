/*
 * Bundles seven nullable integer counts, so null can stand apart from zero.
 */
package com.jalvazo.diary.activity

internal data class HistorySummary(
    val moods: Int?,
    val memos: Int?,
    val todos: Int?,
    val notes: Int?,
    val images: Int?,
    val voices: Int?,
    val total: Int?
)
