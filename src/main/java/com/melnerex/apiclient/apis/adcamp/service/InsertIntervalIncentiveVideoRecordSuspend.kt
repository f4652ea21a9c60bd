package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp

/**
 * 插入间隔激励视频记录
*/
suspend fun InsertIntervalIncentiveVideoRecordSuspend(): BaseRsp<Any>{
    // Synchronous request; a non-2xx or empty reply throws NullPointerException.
    return ActivitiesApi.activitiesService.insertIntervalIncentiveVideoRecord().execute().body()!!
}
