package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CommonTask

/**
 * Blocks the calling thread; a non-2xx reply gives a null body, so !! throws.
 */
suspend fun SportTaskListCoroutine(): BaseRsp<List<CommonTask>> {
    return ActivitiesApi.activitiesService.getSportTaskList().execute().body()!!
}
