package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.QQUserInfoReq as QqGetUserBaseInfoReq
import com.melnerex.apiclient.apis.adcamp.models.UserBaseInfoRsp
import retrofit2.awaitResponse

/**
 * 通过QQ登录获取用户基本信息
 * @param req QqGetUserBaseInfoReq请求
 */
suspend fun qqUserBaseInfoTask(req: QqGetUserBaseInfoReq):BaseRsp<UserBaseInfoRsp>{
    // awaitResponse() suspends until the call completes; any non-2xx response yields a null body and the !! then throws
    // NullPointerException.
    return AccountApi.accountService.getUserBaseInfoByQqLogin(req).awaitResponse().body()!!
}
