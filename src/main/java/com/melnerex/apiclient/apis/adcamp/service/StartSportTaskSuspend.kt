package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.SportTaskReq
import retrofit2.awaitResponse

/**
 * 开始运动
*/
suspend fun StartSportTaskSuspend(req: SportTaskReq): BaseRsp<Any>{
    // Suspends without blocking the caller; a non-2xx or empty reply throws NullPointerException.
    return ActivitiesApi.activitiesService.startSportTask(req).awaitResponse().body()!!
}
