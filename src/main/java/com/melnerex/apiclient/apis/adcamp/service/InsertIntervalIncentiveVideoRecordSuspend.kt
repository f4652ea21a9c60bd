package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import retrofit2.awaitResponse

/**
 * 插入间隔激励视频记录
*/
suspend fun InsertIntervalIncentiveVideoRecordSuspend(): BaseRsp<Any>{
    // Non-blocking request; a non-2xx or empty reply throws NullPointerException.
    return ActivitiesApi.activitiesService.insertIntervalIncentiveVideoRecord().awaitResponse().body()!!
}
