package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.DoubleChineseOnlineRewardReq
import retrofit2.awaitResponse

suspend fun DoubleChineseOnlineRewardCall (
    req: DoubleChineseOnlineRewardReq
): BaseRsp<Any?>{
    val activitiesService = ActivitiesApi.activitiesService
    // Suspends without blocking the caller; a null body, as from a non-2xx response, throws
    // NullPointerException.
    return activitiesService.doubleChineseOnlineReward(req).awaitResponse().body()!!
}
