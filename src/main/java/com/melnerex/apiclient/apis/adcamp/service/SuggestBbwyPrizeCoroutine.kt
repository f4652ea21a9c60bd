package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetCommentPrizeRsp
import retrofit2.awaitResponse

/**
 * Suspends without blocking the calling thread; network errors or a null body throw.
 */
suspend fun SuggestBbwyPrizeCoroutine(): BaseRsp<GetCommentPrizeRsp> {
    return ActivitiesApi.activitiesService.getSuggestBBWYPrize().awaitResponse().body()!!
}
