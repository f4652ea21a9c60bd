/*
 * Requests the novice red-envelope reward with no arguments, suspends until the reply arrives and
 * returns its parsed body.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.ReceiveNoviceUserRedEnvelopeRsp
import retrofit2.awaitResponse

suspend fun ReceiveNoviceRedEnvelopeCoroutine() : BaseRsp<ReceiveNoviceUserRedEnvelopeRsp> {
	val bodyCall = AccountApi.accountService.receiveNoviceUserRedEnvelope()
	// awaitResponse() suspends without blocking; network errors surface as IOException.
	val rsp = bodyCall.awaitResponse()

	// body() is null for non-2xx or empty replies, so !! throws NullPointerException to the
	// caller.
	return rsp.body()!!
}
