/*
 * Suspends on the share-task report call and returns its body, throwing if none arrived.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import retrofit2.awaitResponse

suspend fun ActivitiesApi.ReportShareTaskCoroutine(): BaseRsp<Any> {
    return activitiesService.reportShareTask().awaitResponse().body()!!
}
