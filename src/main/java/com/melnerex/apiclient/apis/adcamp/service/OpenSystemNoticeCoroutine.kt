package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp

/**
 * Blocks the calling thread; a non-2xx reply gives a null body, so !! throws.
 */
suspend fun OpenSystemNoticeCoroutine(): BaseRsp<Any> {
    return ActivitiesApi.activitiesService.openSystemNotice().execute().body()!!
}
