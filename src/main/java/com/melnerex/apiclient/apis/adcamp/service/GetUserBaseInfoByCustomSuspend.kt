package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CustomUserInfoReq
import com.melnerex.apiclient.apis.adcamp.models.UserBaseInfoRsp
import retrofit2.awaitResponse

/**
 * Suspends until the call completes without blocking the calling thread; a non-2xx status
 * leaves body() null, so the !! throws NullPointerException.
 */
suspend fun GetUserBaseInfoByCustomSuspend(req: CustomUserInfoReq): BaseRsp<UserBaseInfoRsp> {
    return AccountApi.accountService.getUserBaseInfoByCustom(req).awaitResponse().body()!!
}
