package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.ModifyUserInfoReq
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.modifyUserInfo(modifyUserInfoReq: ModifyUserInfoReq) : BaseRsp<Any> {
    // Synchronous call; any null body, including non-2xx responses, throws NullPointerException
    // here.
    return AccountApi.accountService.modifyUserInfo(modifyUserInfoReq).execute().body()!!
}
