/*
 * Suspends for today's task list and returns the parsed reply; an absent body throws at !!.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.SameDayTaskDTO
import retrofit2.awaitResponse

suspend fun ActivitiesApi.TodayTaskCoroutine(): BaseRsp<List<SameDayTaskDTO>> {
    return activitiesService.getTodayTask().awaitResponse().body()!!
}
