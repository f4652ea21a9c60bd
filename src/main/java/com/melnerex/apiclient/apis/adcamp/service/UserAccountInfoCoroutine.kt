/*
 * Fetches the user account info, suspending until the reply arrives, and returns its parsed body.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.UserAccountInfoRsp
import retrofit2.awaitResponse

suspend fun UserAccountInfoCoroutine() : BaseRsp<UserAccountInfoRsp> {
	val bodyCall = AccountApi.accountService.getUserAccountInfo()
	val rsp = bodyCall.awaitResponse()

	// Throws NullPointerException when body() is null, as on non-2xx replies.
	return rsp.body()!!
}
