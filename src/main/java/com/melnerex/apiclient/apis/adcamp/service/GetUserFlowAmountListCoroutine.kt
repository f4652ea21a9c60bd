package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.UserFlowAmountListReq
import com.melnerex.apiclient.apis.adcamp.models.UserFlowAmountListRsp
import retrofit2.awaitResponse

/**
 * Returns a BasePageRsp page; IOException from awaitResponse() propagates, and a null body
 * throws NullPointerException.
 */
internal suspend fun GetUserFlowAmountListCoroutine(request: UserFlowAmountListReq): BasePageRsp<UserFlowAmountListRsp> {
    return AccountApi.accountService.getUserFlowAmountList(request).awaitResponse().body()!!
}
