package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckAppAppMarketCommentRsp

/**
 * Runs synchronously on the calling thread; a non-2xx or empty body throws NullPointerException.
 */
internal suspend fun CheckAppMarketCommentCoroutine(): BaseRsp<CheckAppAppMarketCommentRsp>{
    return ActivitiesApi.activitiesService.checkAppAppMarketComment().execute().body()!!
}
