package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetTaskCenterList
import retrofit2.awaitResponse

/**
 * awaitResponse() suspends without blocking; a null body, for example on HTTP 404, throws at !!.
 */
internal suspend fun GetTaskCenterListCoroutine(): BaseRsp<GetTaskCenterList> {
    return ActivitiesApi.activitiesService.getTaskCenterList().awaitResponse().body()!!
}
