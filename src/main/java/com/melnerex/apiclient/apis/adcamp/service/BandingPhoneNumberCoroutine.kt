/*
 * Sends the phone-number binding request, suspends until the reply arrives and returns its parsed
 * body.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BandingPhoneNumberReq
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import retrofit2.awaitResponse

suspend fun BandingPhoneNumberCoroutine(req : BandingPhoneNumberReq) : BaseRsp<Any> {
	val bodyCall = AccountApi.accountService.bandingPhoneNumber(req)
	val rsp = bodyCall.awaitResponse()

	// body() is null for non-2xx or empty replies, and !! then throws to the caller.
	return rsp.body()!!
}
