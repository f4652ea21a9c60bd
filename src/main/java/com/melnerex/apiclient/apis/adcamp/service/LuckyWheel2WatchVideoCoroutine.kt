package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.LuckyWheel2UserInfo
import retrofit2.awaitResponse

/**
 * Suspends without blocking the calling thread; a non-2xx reply gives a null body, so !! throws.
 */
suspend fun LuckyWheel2WatchVideoCoroutine(): BaseRsp<LuckyWheel2UserInfo> {
    return ActivitiesApi.activitiesService.luckyWheel2WatchVideo().awaitResponse().body()!!
}
