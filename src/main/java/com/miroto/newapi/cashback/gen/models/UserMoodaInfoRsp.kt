package com.miroto.newapi.cashback.gen.models

/**
 * 用户数据信息
 */
data class UserMoodaInfoRsp (
    val UserId: Long,
    val Mood: Int,
    val MoodGroup: Int,
    val MoodSticker: Int,
    val MoodDiary: Int,
    val MemoList: Int,
    val TodoList: Int,
    //todo的分組
    val TodoGroup: Int,
    val NoteList: Int,
    //紀念日數量
    val DayCard: Int,
    //倒數日
    val DecDay: Int,
    //日程
    val Reminder: Int,
    //圖片數量
    val Image: Int,
    //錄音數量
    val Voice: Int,
    //總數
    val TotalCount: Int,
    val BackUpFileUpdatedAt: String?
)
