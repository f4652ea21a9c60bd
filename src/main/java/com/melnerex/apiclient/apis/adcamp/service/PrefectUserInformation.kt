package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.UserInformationReq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.prefectUserInformation(
    req: UserInformationReq
): BaseRsp<Any> {
    // Runs the call on the IO dispatcher; a null response body throws NullPointerException.
    return withContext(Dispatchers.IO) {
        AccountApi.accountService.prefectUserInformation(req).execute().body()!!
    }
}
