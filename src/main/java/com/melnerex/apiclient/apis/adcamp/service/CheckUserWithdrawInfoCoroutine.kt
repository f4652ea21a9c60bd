/*
 * Suspends until the checkUserWithdrawInfo call on AccountApi.accountService completes, then
 * returns its parsed body.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckUserWithdrawInfoRsp
import retrofit2.awaitResponse

internal suspend fun CheckUserWithdrawInfoCoroutine(): BaseRsp<CheckUserWithdrawInfoRsp> {
    // A null body, as for a non-2xx reply, throws NullPointerException.
    return AccountApi.accountService.checkUserWithdrawInfo().awaitResponse().body()!!
}
