package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.UserGoldCoinFlowAmountListReq
import com.melnerex.apiclient.apis.adcamp.models.UserGoldCoinFlowAmountListRsp

/**
 * Paged result; execute() blocks the caller, and a null body throws NullPointerException.
 */
internal suspend fun GetUserGoldCoinFlowAmountListCoroutine(request: UserGoldCoinFlowAmountListReq): BasePageRsp<UserGoldCoinFlowAmountListRsp> {
    return AccountApi.accountService.getUserGoldCoinFlowAmountList(request).execute().body()!!
}
