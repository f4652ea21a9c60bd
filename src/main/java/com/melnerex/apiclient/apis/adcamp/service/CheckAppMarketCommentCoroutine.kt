package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckAppAppMarketCommentRsp
import retrofit2.awaitResponse

/**
 * Suspends without blocking the calling thread; a non-2xx or empty body throws NullPointerException.
 */
internal suspend fun CheckAppMarketCommentCoroutine(): BaseRsp<CheckAppAppMarketCommentRsp>{
    return ActivitiesApi.activitiesService.checkAppAppMarketComment().awaitResponse().body()!!
}
