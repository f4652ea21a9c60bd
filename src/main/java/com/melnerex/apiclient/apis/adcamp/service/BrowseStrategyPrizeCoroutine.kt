package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetBrowseStrategyPrizeRsp

/**
 * Synchronous call inside a suspend function; network errors or a null body throw.
 */
suspend fun BrowseStrategyPrizeCoroutine(): BaseRsp<GetBrowseStrategyPrizeRsp> {
    return ActivitiesApi.activitiesService.getBrowseStrategyPrize().execute().body()!!
}
