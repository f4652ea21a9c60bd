/*
 * Suspends for the rank-list request and returns its parsed body; transport errors propagate as
 * exceptions.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetInvitationRankListRsp
import retrofit2.awaitResponse

suspend fun ActivitiesApi.InvitationRankListCoroutine(): BaseRsp<GetInvitationRankListRsp> {
    // A missing body throws here.
    return activitiesService.getInvitationRankList().awaitResponse().body()!!
}
