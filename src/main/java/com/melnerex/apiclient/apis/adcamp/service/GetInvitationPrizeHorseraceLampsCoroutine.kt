package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetPrizeHorseraceLampsRsp

/**
 * Uses the same GetPrizeHorseraceLampsRsp as the game lamps call and blocks until the response
 * arrives.
 */
internal suspend fun GetInvitationPrizeHorseraceLampsCoroutine(): BaseRsp<GetPrizeHorseraceLampsRsp> {
    return ActivitiesApi.activitiesService.getInvitationPrizeHorseraceLamps().execute().body()!!
}
