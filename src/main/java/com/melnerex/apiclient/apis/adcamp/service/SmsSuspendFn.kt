package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetSmsReq

/**
 * Synchronous call. A null body makes !! throw NullPointerException.
 */
internal suspend fun SmsSuspendFn(req: GetSmsReq): BaseRsp<Any> =
    AccountApi.accountService.getSms(req).execute().body()!!
