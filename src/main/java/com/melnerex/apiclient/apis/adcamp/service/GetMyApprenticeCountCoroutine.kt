package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeCountRsp

/**
 * Runs synchronously; throws NullPointerException when Retrofit returns no body.
 */
internal suspend fun GetMyApprenticeCountCoroutine(): BaseRsp<GetMyApprenticeCountRsp> {
    return AccountApi.accountService.getMyApprenticeCount().execute().body()!!
}
