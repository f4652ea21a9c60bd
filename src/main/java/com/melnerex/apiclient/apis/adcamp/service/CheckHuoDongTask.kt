package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckHuoDongRsp
import retrofit2.awaitResponse

/**
 * 检查是否有活动
 */
suspend fun checkHuoDongTask(): BaseRsp<CheckHuoDongRsp> {
    // Suspends without blocking this thread; non-2xx replies give null body, so !! throws.
    return AccountApi.accountService.checkHuoDong().awaitResponse().body()!!
}
