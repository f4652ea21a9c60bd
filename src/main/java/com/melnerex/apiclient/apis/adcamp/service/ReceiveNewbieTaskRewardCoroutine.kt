/*
 * Suspends for the reward claim; a null body, as on non-2xx statuses, throws at !!.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import retrofit2.awaitResponse

internal suspend fun ReceiveNewbieTaskRewardCoroutine(): BaseRsp<Any> {
    return ActivitiesApi.activitiesService.receiveNewbieTaskReward().awaitResponse().body()!!
}
