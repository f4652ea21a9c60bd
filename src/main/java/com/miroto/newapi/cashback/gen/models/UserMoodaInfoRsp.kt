package com.miroto.newapi.cashback.gen.models

/**
 * 用户数据信息
 */
data class UserMoodaInfoRsp (
    val userId: Long,
    val mood: Int,
    val moodGroup: Int,
    val moodSticker: Int,
    val moodDiary: Int,
    val memoList: Int,
    val todoList: Int,
    //todo的分組
    val todoGroup: Int,
    val noteList: Int,
    //紀念日數量
    val dayCard: Int,
    //倒數日
    val decDay: Int,
    //日程
    val reminder: Int,
    //圖片數量
    val image: Int,
    //錄音數量
    val voice: Int,
    //總數
    val totalCount: Int,
    val backUpFileUpdatedAt: String?
)
