package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.ReceiveNoviceUserRedEnvelopeRsp

suspend fun ReceiveNoviceRedEnvelopeCoroutine() : BaseRsp<ReceiveNoviceUserRedEnvelopeRsp> {
	val bodyCall = AccountApi.accountService.receiveNoviceUserRedEnvelope()
	// execute() runs on the calling thread; network errors surface as IOException.
	val rsp = bodyCall.execute()

	return rsp.body()!!
}
