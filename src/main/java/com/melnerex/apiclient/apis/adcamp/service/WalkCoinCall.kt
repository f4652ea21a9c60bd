package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetWalkCoinReq

suspend fun WalkCoinCall (
    req: GetWalkCoinReq
): BaseRsp<Any?>{
    val activitiesService = ActivitiesApi.activitiesService
    // Runs synchronously; a missing or non-2xx body throws NullPointerException here.
    return activitiesService.getWalkCoin(req).execute().body()!!
}
