package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.DoubleOpenBoxRsp

/**
 * 双倍开箱
*/
suspend fun DoubleOpenBoxSuspend(): BaseRsp<DoubleOpenBoxRsp>{
    // Runs on the caller's thread; a non-2xx or empty reply throws NullPointerException.
    return ActivitiesApi.activitiesService.doubleOpenBox().execute().body()!!
}
