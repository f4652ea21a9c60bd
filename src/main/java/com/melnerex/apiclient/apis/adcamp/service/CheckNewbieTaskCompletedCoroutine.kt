package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckNewbieTaskCompletedRsp
import retrofit2.awaitResponse

/**
 * Suspends without blocking the caller; any non-2xx status makes body() null, and !! throws.
 */
internal suspend fun CheckNewbieTaskCompletedCoroutine(): BaseRsp<CheckNewbieTaskCompletedRsp>{
    return ActivitiesApi.activitiesService.checkNewbieTaskCompleted().awaitResponse().body()!!
}
