/*
 * Awaits the Retrofit call without blocking the caller and returns its parsed body.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.ReceiveNoviceUserRedEnvelopeRsp
import retrofit2.awaitResponse

suspend fun ReceiveNoviceRedEnvelopeSuspend(): BaseRsp<ReceiveNoviceUserRedEnvelopeRsp> {
    // A null body throws NullPointerException.
    return AccountApi.accountService.receiveNoviceUserRedEnvelope3().awaitResponse().body()!!
}
