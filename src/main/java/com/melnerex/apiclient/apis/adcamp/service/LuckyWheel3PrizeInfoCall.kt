package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetLuckyWheel3PrizeInfoRsp

suspend fun LuckyWheel3PrizeInfoCall (
    ): BaseRsp<GetLuckyWheel3PrizeInfoRsp>{
    val activitiesService = ActivitiesApi.activitiesService
    // Blocks until the response arrives; a null body throws NullPointerException.
    return activitiesService.getLuckyWheel3PrizeInfo().execute().body()!!
}
