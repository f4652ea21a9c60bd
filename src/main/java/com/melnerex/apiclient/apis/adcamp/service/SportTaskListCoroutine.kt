package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CommonTask
import retrofit2.awaitResponse

/**
 * Suspends without blocking the calling thread; a non-2xx reply gives a null body, so !! throws.
 */
suspend fun SportTaskListCoroutine(): BaseRsp<List<CommonTask>> {
    return ActivitiesApi.activitiesService.getSportTaskList().awaitResponse().body()!!
}
