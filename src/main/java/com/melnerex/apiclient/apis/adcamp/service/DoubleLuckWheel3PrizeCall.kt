package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.DoubleLuckWheel3PrizeReq
import retrofit2.awaitResponse

suspend fun DoubleLuckWheel3PrizeCall (
    req: DoubleLuckWheel3PrizeReq
): BaseRsp<Any?>{
    val activitiesService = ActivitiesApi.activitiesService
    // Suspends without blocking the caller; !! throws NullPointerException on a null body.
    return activitiesService.doubleLuckWheel3Prize(req).awaitResponse().body()!!
}
