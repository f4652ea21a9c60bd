/*
 * Sends the sport task request, suspends until it completes, and returns the parsed reply.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.SportTaskReq
import retrofit2.awaitResponse

suspend fun ActivitiesApi.ReceiveSportTaskRewardCoroutine(req: SportTaskReq): BaseRsp<Any> {
    // The !! throws when no body arrives.
    return activitiesService.receiveSportTaskReward(req).awaitResponse().body()!!
}
