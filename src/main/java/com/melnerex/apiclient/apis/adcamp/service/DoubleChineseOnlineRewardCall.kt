package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.DoubleChineseOnlineRewardReq

suspend fun DoubleChineseOnlineRewardCall (
    req: DoubleChineseOnlineRewardReq
): BaseRsp<Any?>{
    val activitiesService = ActivitiesApi.activitiesService
    // execute() blocks the caller; a null body, as from a non-2xx response, throws
    // NullPointerException.
    return activitiesService.doubleChineseOnlineReward(req).execute().body()!!
}
