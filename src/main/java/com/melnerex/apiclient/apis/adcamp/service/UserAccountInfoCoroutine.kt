package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.UserAccountInfoRsp

suspend fun UserAccountInfoCoroutine() : BaseRsp<UserAccountInfoRsp> {
	val bodyCall = AccountApi.accountService.getUserAccountInfo()
	val rsp = bodyCall.execute()

	// Throws NullPointerException when a non-2xx response leaves the body null.
	return rsp.body()!!
}
