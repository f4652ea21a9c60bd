package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.RunLuckyWheelReq
import com.melnerex.apiclient.apis.adcamp.models.RunLuckyWheelRsp
import retrofit2.awaitResponse

/**
 * 抽奖服务
 */
internal suspend inline fun runLuckyWheelCall(req: RunLuckyWheelReq): BaseRsp<RunLuckyWheelRsp> =
    ActivitiesApi.activitiesService.runLuckyWheel(req).awaitResponse().body()!!
