/*
 * Calls receiveNoviceUserRedEnvelope2 with no arguments, suspends until the reply arrives and
 * returns its parsed body.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.ReceiveNoviceUserRedEnvelopeRsp
import retrofit2.awaitResponse

suspend fun ReceiveNoviceRedEnvelope2Coroutine() : BaseRsp<ReceiveNoviceUserRedEnvelopeRsp> {
	val bodyCall = AccountApi.accountService.receiveNoviceUserRedEnvelope2()
	val rsp = bodyCall.awaitResponse()

	// A non-2xx or empty reply leaves body() null, and !! then throws.
	return rsp.body()!!
}
