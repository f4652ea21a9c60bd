package com.miroto.mumulibrary.data

// 今日计数数据（时间+计数）
data class TodayCountData(
    val time: Long,
    var count: Long
)
