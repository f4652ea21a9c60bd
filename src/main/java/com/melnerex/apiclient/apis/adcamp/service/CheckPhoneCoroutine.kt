package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetSmsReq
import retrofit2.awaitResponse

/**
 * Suspends without blocking; a null body, as for a non-2xx reply, throws NullPointerException.
 */
internal suspend fun CheckPhoneCoroutine(request: GetSmsReq): BaseRsp<Any> {
    return AccountApi.accountService.checkPhone(request).awaitResponse().body()!!
}
