package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckAreaEnableRsp
import retrofit2.awaitResponse

/**
 * 检查地区是否启用
 */
suspend fun checkAreaEnableTask(): BaseRsp<CheckAreaEnableRsp> {
    // Suspends without blocking this thread; a non-2xx reply has null body, so this throws.
    return AccountApi.accountService.checkAreaEnable().awaitResponse().body()!!
}
