package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.DoubleOpenBoxRsp
import retrofit2.awaitResponse

/**
 * 双倍开箱
*/
suspend fun DoubleOpenBoxSuspend(): BaseRsp<DoubleOpenBoxRsp>{
    // Suspends without blocking the caller; a non-2xx or empty reply throws NullPointerException.
    return ActivitiesApi.activitiesService.doubleOpenBox().awaitResponse().body()!!
}
