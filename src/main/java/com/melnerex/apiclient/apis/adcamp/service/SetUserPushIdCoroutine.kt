package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.SetUserPushIdReq
import retrofit2.awaitResponse

/**
 * Suspends without blocking the calling thread; a null body throws NullPointerException.
 */
internal suspend fun SetUserPushIdCoroutine(request: SetUserPushIdReq): BaseRsp<Any> {
    return AccountApi.accountService.setUserPushId(request).awaitResponse().body()!!
}
