/*
 * Popup settings made of an integer type, an enable flag and five integer limits or amounts.
 */
package com.miroto.newapi.cashback.gen.models

data class PeanXiaoshuoAdPopupConfig(
    val popupType: Int,
    val enable: Boolean,
    val triggerIntervalMinute: Int,
    val dailyMaxShowCount: Int,
    val freeAdMinute: Int,
    val unlockChapterNum: Int,
    val lockChapterPercent: Int,
)
