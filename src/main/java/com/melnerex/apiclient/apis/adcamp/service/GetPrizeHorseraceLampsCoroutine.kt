package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetPrizeHorseraceLampsRsp
import retrofit2.awaitResponse

/**
 * Suspends without blocking the caller's thread; network errors throw IOException, and a null
 * body throws NullPointerException.
 */
internal suspend fun GetPrizeHorseraceLampsCoroutine(): BaseRsp<GetPrizeHorseraceLampsRsp> {
    return ActivitiesApi.activitiesService.getGamePrizeHorseraceLamps().awaitResponse().body()!!
}
