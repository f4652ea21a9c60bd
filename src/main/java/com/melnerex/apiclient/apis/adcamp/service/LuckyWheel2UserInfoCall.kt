package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.LuckyWheel2UserInfo
import retrofit2.awaitResponse

suspend fun LuckyWheel2UserInfoCall (
    ): BaseRsp<LuckyWheel2UserInfo>{
    val activitiesService = ActivitiesApi.activitiesService
    // Suspends without blocking; !! throws NullPointerException when the response has no body.
    return activitiesService.getLuckyWheel2UserInfo().awaitResponse().body()!!
}
