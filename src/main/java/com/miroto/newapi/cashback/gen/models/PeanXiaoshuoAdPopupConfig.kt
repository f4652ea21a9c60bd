package com.miroto.newapi.cashback.gen.models

/**
 * Minute, count and percent fields are plain Ints with no range enforced here.
 */
data class PeanXiaoshuoAdPopupConfig(
    val PopupType: Int,
    val Enable: Boolean,
    val TriggerIntervalMinute: Int,
    val DailyMaxShowCount: Int,
    val FreeAdMinute: Int,
    val UnlockChapterNum: Int,
    val LockChapterPercent: Int,
)
