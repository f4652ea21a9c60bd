package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetWalkCoinReq
import retrofit2.awaitResponse

suspend fun WalkCoinCall (
    req: GetWalkCoinReq
): BaseRsp<Any?>{
    val activitiesService = ActivitiesApi.activitiesService
    // Suspends without blocking; a missing or non-2xx body throws NullPointerException here.
    return activitiesService.getWalkCoin(req).awaitResponse().body()!!
}
