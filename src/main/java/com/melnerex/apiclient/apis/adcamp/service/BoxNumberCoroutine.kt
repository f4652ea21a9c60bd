package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.BoxNumberDTO
import retrofit2.awaitResponse

/**
 * Suspends without blocking the calling thread; network errors or a null body throw.
 */
suspend fun BoxNumberCoroutine(): BaseRsp<BoxNumberDTO> {
    return ActivitiesApi.activitiesService.getBoxNumber().awaitResponse().body()!!
}
