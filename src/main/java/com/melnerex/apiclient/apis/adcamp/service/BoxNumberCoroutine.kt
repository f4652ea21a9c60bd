package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.BoxNumberDTO

/**
 * Synchronous call inside a suspend function; network errors or a null body throw.
 */
suspend fun BoxNumberCoroutine(): BaseRsp<BoxNumberDTO> {
    return ActivitiesApi.activitiesService.getBoxNumber().execute().body()!!
}
