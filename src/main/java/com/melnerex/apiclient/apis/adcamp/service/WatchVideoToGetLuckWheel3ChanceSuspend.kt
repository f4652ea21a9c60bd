package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import retrofit2.awaitResponse

/**
 * 看视频领抽奖机会
*/
suspend fun WatchVideoToGetLuckWheel3ChanceSuspend(): BaseRsp<Any>{
    // Suspends without blocking the caller's thread; a null body throws NullPointerException.
    return ActivitiesApi.activitiesService.watchVideoToGetLuckWheel3Chance().awaitResponse().body()!!
}
