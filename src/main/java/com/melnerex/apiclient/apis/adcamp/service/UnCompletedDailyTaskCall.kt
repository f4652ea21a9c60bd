package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetDailyTaskDTO
import retrofit2.awaitResponse

/**
 * 获取未完成的每日任务列表
 */
internal suspend inline fun unCompletedDailyTaskCall(): BaseRsp<GetDailyTaskDTO> =
    ActivitiesApi.activitiesService.getUnCompletedDailyTask().awaitResponse().body()!!
