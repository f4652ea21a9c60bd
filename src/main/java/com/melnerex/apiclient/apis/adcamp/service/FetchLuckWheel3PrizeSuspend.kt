package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.LuckWheel3UserPrize

/**
 * 领取转盘
*/
suspend fun FetchLuckWheel3PrizeSuspend(): BaseRsp<LuckWheel3UserPrize>{
    // Runs synchronously; a missing body on error statuses throws NullPointerException.
    return ActivitiesApi.activitiesService.fetchLuckWheel3Prize().execute().body()!!
}
