package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.ChanngeGoldToRmbReq
import retrofit2.awaitResponse

/**
 * Suspends without blocking the caller and throws when the response carries no body.
 */
suspend fun ChanngeGoldToRmbSuspend(req:ChanngeGoldToRmbReq): BaseRsp<Any> {
    return AccountApi.accountService.channgeGoldToRmb(req).awaitResponse().body()!!
}
