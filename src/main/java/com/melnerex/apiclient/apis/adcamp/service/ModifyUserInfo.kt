package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.ModifyUserInfoReq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.modifyUserInfo(modifyUserInfoReq: ModifyUserInfoReq) : BaseRsp<Any> {
    // Synchronous call on the IO dispatcher; any null body, including non-2xx responses, throws
    // NullPointerException here.
    return withContext(Dispatchers.IO) { AccountApi.accountService.modifyUserInfo(modifyUserInfoReq).execute().body()!! }
}
