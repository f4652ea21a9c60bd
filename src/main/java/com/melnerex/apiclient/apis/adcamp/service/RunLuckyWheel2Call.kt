package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.LuckyWheel2Rsp
import retrofit2.awaitResponse

suspend fun RunLuckyWheel2Call (
    ): BaseRsp<LuckyWheel2Rsp>{
    val activitiesService = ActivitiesApi.activitiesService
    // Non-blocking call that throws NullPointerException if body() is null, as for non-2xx.
    return activitiesService.runLuckyWheel2().awaitResponse().body()!!
}
