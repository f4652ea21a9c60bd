package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import retrofit2.awaitResponse

/**
 * 设置任务开启
 */
suspend fun setTaskOnTask(): BaseRsp<Any?> {
    // awaitResponse() suspends without blocking; a non-2xx reply gives null body and !! throws.
    return AccountApi.accountService.setTaskOn().awaitResponse().body()!!
}
