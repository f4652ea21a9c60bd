package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetWalkCoinListRsp

suspend fun WalkCoinListCall (
    ): BaseRsp<GetWalkCoinListRsp>{
    val activitiesService = ActivitiesApi.activitiesService
    // Synchronous request that throws NullPointerException when body() is null, as for non-2xx.
    return activitiesService.getWalkCoinList().execute().body()!!
}
