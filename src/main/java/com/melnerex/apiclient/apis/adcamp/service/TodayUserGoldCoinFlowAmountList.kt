package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetTodayUserGoldCoinFlowAmountList
import com.melnerex.apiclient.apis.adcamp.models.UserGoldCoinFlowAmountListRsp
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.fetchTodayUserGoldCoinFlowAmountList(
    req: GetTodayUserGoldCoinFlowAmountList
): BaseRsp<List<UserGoldCoinFlowAmountListRsp>> {
    // Runs the request synchronously on the current thread; IO failures throw, and a null body
    // throws NullPointerException.
    return AccountApi.accountService.getTodayUserGoldCoinFlowAmountList(req).execute().body()!!
}
