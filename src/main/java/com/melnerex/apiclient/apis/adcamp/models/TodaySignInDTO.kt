/*
 * Holds today's sign-in flag, the number of days signed in, and tomorrow's gold and cash sign-in
 * rewards.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class TodaySignInDTO (
    /**
     * 今日是否已签到
     */
    val TodayIsSignIn:Boolean,
    /**
     * 已签到天数
     */
    val SignInDayCount:Int,
    /**
     * 明日签到金币
     */
    val TomorrowSignInGold:Int,
    /**
     * 明日签到现金
     */
    val TomorrowSignInCash:Double
)
