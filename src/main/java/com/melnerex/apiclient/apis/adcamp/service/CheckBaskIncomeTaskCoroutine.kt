/*
 * Suspends until the check call completes, then returns its parsed reply body.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckUserCompleteBaskIncomeTaskRsp
import retrofit2.awaitResponse

suspend fun ActivitiesApi.CheckBaskIncomeTaskCoroutine(): BaseRsp<CheckUserCompleteBaskIncomeTaskRsp> {
    // A missing body, as on an error status, makes !! throw.
    return activitiesService.checkUserCompleteBaskIncomeTask().awaitResponse().body()!!
}
