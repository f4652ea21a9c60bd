package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetTodayUserEarnMoneyRsp
import kotlinx.coroutines.CoroutineScope
import retrofit2.awaitResponse

internal suspend fun CoroutineScope.fetchTodayUserEarnMoney(): BaseRsp<GetTodayUserEarnMoneyRsp> {
    // Suspends without blocking the calling thread; a null body throws NullPointerException.
    return AccountApi.accountService.getTodayUserEarnMoney().awaitResponse().body()!!
}
