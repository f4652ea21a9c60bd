package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetLuckyWheel3PrizeInfoRsp
import retrofit2.awaitResponse

suspend fun LuckyWheel3PrizeInfoCall (
    ): BaseRsp<GetLuckyWheel3PrizeInfoRsp>{
    val activitiesService = ActivitiesApi.activitiesService
    // Awaits the response without blocking; a null body throws NullPointerException.
    return activitiesService.getLuckyWheel3PrizeInfo().awaitResponse().body()!!
}
