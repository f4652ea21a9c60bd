package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetCommentPrizeRsp

/**
 * Synchronous call inside a suspend function; network errors or a null body throw.
 */
suspend fun SuggestBbwyPrizeCoroutine(): BaseRsp<GetCommentPrizeRsp> {
    return ActivitiesApi.activitiesService.getSuggestBBWYPrize().execute().body()!!
}
