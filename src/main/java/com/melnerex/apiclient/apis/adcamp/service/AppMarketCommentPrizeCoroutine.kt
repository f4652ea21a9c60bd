/*
 * Suspends on the Retrofit call from ActivitiesApi.activitiesService for the app-market comment
 * prize and returns its parsed body.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetCommentPrizeRsp
import retrofit2.awaitResponse

internal object AppMarketCommentPrizeCoroutine {

  suspend operator fun invoke(): BaseRsp<GetCommentPrizeRsp> =
    ActivitiesApi.activitiesService.getAppMarketCommentPrize().awaitResponse().body()!!
}
