package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetWalkCoinListRsp
import retrofit2.awaitResponse

suspend fun WalkCoinListCall (
    ): BaseRsp<GetWalkCoinListRsp>{
    val activitiesService = ActivitiesApi.activitiesService
    // Non-blocking request that throws NullPointerException when body() is null, as for non-2xx.
    return activitiesService.getWalkCoinList().awaitResponse().body()!!
}
