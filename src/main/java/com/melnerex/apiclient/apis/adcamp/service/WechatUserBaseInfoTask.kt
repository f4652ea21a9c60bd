package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.UserBaseInfoRsp
import com.miroto.newapi.cashback.gen.models.WechatUserInfoReq as WechatGetUserBaseInfoReq
import retrofit2.awaitResponse

/**
 * 通过微信登录获取用户基本信息
 * @param req 微信登录请求体
 */
suspend fun wechatUserBaseInfoTask(req: WechatGetUserBaseInfoReq):BaseRsp<UserBaseInfoRsp>{
    // awaitResponse() suspends until the call completes; any non-2xx response yields a null body
    // and the !! then throws NullPointerException.
    return AccountApi.accountService.getUserBaseInfoByWeChatLogin(req).awaitResponse().body()!!
}
