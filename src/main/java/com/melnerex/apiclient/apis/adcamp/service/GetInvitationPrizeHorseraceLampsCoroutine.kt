package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetPrizeHorseraceLampsRsp
import retrofit2.awaitResponse

/**
 * Uses the same GetPrizeHorseraceLampsRsp as the game lamps call and suspends until the response
 * arrives, without blocking the calling thread.
 */
internal suspend fun GetInvitationPrizeHorseraceLampsCoroutine(): BaseRsp<GetPrizeHorseraceLampsRsp> {
    return ActivitiesApi.activitiesService.getInvitationPrizeHorseraceLamps().awaitResponse().body()!!
}
