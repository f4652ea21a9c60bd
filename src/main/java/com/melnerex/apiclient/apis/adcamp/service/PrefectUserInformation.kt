package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.UserInformationReq
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.prefectUserInformation(
    req: UserInformationReq
): BaseRsp<Any> {
    // Blocks rather than suspends; a null response body throws NullPointerException.
    return AccountApi.accountService.prefectUserInformation(req).execute().body()!!
}
