package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.UserGoldCoinFlowAmountListReq
import com.melnerex.apiclient.apis.adcamp.models.UserGoldCoinFlowAmountListRsp
import retrofit2.awaitResponse

/**
 * Paged result; suspends without blocking the caller, and a null body throws NullPointerException.
 */
internal suspend fun GetUserGoldCoinFlowAmountListCoroutine(request: UserGoldCoinFlowAmountListReq): BasePageRsp<UserGoldCoinFlowAmountListRsp> {
    return AccountApi.accountService.getUserGoldCoinFlowAmountList(request).awaitResponse().body()!!
}
