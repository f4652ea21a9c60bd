package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetSmsReq
import retrofit2.awaitResponse

/**
 * Suspends without blocking. A null body makes !! throw NullPointerException.
 */
internal suspend fun SmsSuspendFn(req: GetSmsReq): BaseRsp<Any> =
    AccountApi.accountService.getSms(req).awaitResponse().body()!!
