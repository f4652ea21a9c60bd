package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetTodayUserEarnMoneyRsp
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.fetchTodayUserEarnMoney(): BaseRsp<GetTodayUserEarnMoneyRsp> {
    // execute() blocks the calling thread; a null body throws NullPointerException.
    return AccountApi.accountService.getTodayUserEarnMoney().execute().body()!!
}
