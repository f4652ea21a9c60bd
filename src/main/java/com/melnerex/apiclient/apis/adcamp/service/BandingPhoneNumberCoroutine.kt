package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BandingPhoneNumberReq
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp

suspend fun BandingPhoneNumberCoroutine(req : BandingPhoneNumberReq) : BaseRsp<Any> {
	val bodyCall = AccountApi.accountService.bandingPhoneNumber(req)
	val rsp = bodyCall.execute()

	// Retrofit returns a null body for non-2xx responses, so this throws there.
	return rsp.body()!!
}
