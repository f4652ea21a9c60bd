package com.melnerex.apiclient.apis.adcamp.models

/**
 * 今日是否签到/已签到天数/未来签到列表
 */
data class TodayWatchVideoSignInDTO (
    /**
     * 今日是否签到
     */
    val TodayIsSignIn:Boolean,
    /**
     * 已签到天数
     */
    val SignInDayCount:Int,

    /**
     * 签到未来几天显示的数据
     */
    val FutureSignInInfos: List<FutureSignInInfo>
)
