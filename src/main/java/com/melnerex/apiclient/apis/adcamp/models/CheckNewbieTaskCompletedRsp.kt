/*
 * Four independent Boolean flags covering the newbie reward, box opening, video watching and
 * browse reward.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class CheckNewbieTaskCompletedRsp(
    val IsReceiveNewbieTaskReward: Boolean,
    val IsOpenBox: Boolean,
    val IsWatchVideoCompleted: Boolean,
    val IsBrowseReward: Boolean
)
