package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetJobCenterList
import retrofit2.awaitResponse

/**
 * 同步获取任务中心列表
 */
internal suspend inline fun jobCenterListCall(): BaseRsp<GetJobCenterList> =
    ActivitiesApi.activitiesService.getJobCenterList().awaitResponse().body()!!
