package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetTodayUserGoldCoinFlowAmountList
import com.melnerex.apiclient.apis.adcamp.models.UserGoldCoinFlowAmountListRsp
import kotlinx.coroutines.CoroutineScope
import retrofit2.awaitResponse

internal suspend fun CoroutineScope.fetchTodayUserGoldCoinFlowAmountList(
    req: GetTodayUserGoldCoinFlowAmountList
): BaseRsp<List<UserGoldCoinFlowAmountListRsp>> {
    // Suspends until the request completes without blocking the current thread; IO failures
    // throw, and a null body throws NullPointerException.
    return AccountApi.accountService.getTodayUserGoldCoinFlowAmountList(req).awaitResponse().body()!!
}
