package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.UserBaseInfoRsp
import com.melnerex.apiclient.apis.adcamp.models.WeChatMiniProgramGetUserInfoReq
import retrofit2.awaitResponse

/**
 * Suspends without blocking; network errors throw IOException, and a missing body throws
 * NullPointerException.
 */
internal suspend fun GetUserBaseInfoCoroutine(request: WeChatMiniProgramGetUserInfoReq): BaseRsp<UserBaseInfoRsp> {
    return AccountApi.accountService.getUserBaseInfoByWeChatMiniProgramLogin(request).awaitResponse().body()!!
}
