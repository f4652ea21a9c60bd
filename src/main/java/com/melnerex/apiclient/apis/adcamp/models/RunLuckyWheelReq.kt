/*
 * Request sent to run a lucky wheel, with activity type, command and extra prize id.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.RunLuckyWheelCmd

/**
 * None of these fields may be null.
 */
data class RunLuckyWheelReq(
    /**
     * 活动类型
     */
    val ActivityType: Int,
    /**
     * 命令
     */
    val Cmd: RunLuckyWheelCmd,
    /**
     * 额外奖品
     */
    val GetExtraPrizeId: Int
)
