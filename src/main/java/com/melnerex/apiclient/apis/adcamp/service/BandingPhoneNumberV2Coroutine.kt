/*
 * Sends the V2 phone-number binding request, suspends until the reply arrives and returns its
 * parsed body.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BandingPhoneNumberV2Req
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import retrofit2.awaitResponse

suspend fun BandingPhoneNumberV2Coroutine(req : BandingPhoneNumberV2Req) : BaseRsp<Any> {
	val bodyCall = AccountApi.accountService.bandingPhoneNumberV2(req)
	val rsp = bodyCall.awaitResponse()

	// A null body, as on non-2xx replies, makes !! throw to the caller.
	return rsp.body()!!
}
