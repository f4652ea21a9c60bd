package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeCountRsp
import retrofit2.awaitResponse

/**
 * Suspends without blocking; throws NullPointerException when Retrofit returns no body.
 */
internal suspend fun GetMyApprenticeCountCoroutine(): BaseRsp<GetMyApprenticeCountRsp> {
    return AccountApi.accountService.getMyApprenticeCount().awaitResponse().body()!!
}
