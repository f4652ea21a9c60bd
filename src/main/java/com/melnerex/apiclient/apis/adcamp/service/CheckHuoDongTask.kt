package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckHuoDongRsp

/**
 * 检查是否有活动
 */
suspend fun checkHuoDongTask(): BaseRsp<CheckHuoDongRsp> {
    // execute() blocks this thread; non-2xx replies give null body, so !! throws.
    return AccountApi.accountService.checkHuoDong().execute().body()!!
}
