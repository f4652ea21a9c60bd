package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp

/**
 * 设置任务开启
 */
suspend fun setTaskOnTask(): BaseRsp<Any?> {
    // execute() blocks; a non-2xx reply gives null body and !! throws.
    return AccountApi.accountService.setTaskOn().execute().body()!!
}
