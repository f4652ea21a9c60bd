package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.LuckWheel3UserPrize
import retrofit2.awaitResponse

/**
 * 领取转盘
*/
suspend fun FetchLuckWheel3PrizeSuspend(): BaseRsp<LuckWheel3UserPrize>{
    // Suspends without blocking; a missing body on error statuses throws NullPointerException.
    return ActivitiesApi.activitiesService.fetchLuckWheel3Prize().awaitResponse().body()!!
}
