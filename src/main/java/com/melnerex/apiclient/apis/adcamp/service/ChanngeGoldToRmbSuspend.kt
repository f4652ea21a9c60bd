package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.ChanngeGoldToRmbReq

/**
 * Runs the call synchronously and throws when the response carries no body.
 */
suspend fun ChanngeGoldToRmbSuspend(req:ChanngeGoldToRmbReq): BaseRsp<Any> {
    return AccountApi.accountService.channgeGoldToRmb(req).execute().body()!!
}
