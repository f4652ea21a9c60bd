package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.UserBaseInfoRsp
import retrofit2.awaitResponse

suspend fun UserBaseInfoCoroutine() : BaseRsp<UserBaseInfoRsp> {
	val bodyCall = AccountApi.accountService.getUserBaseInfo()
	// awaitResponse() can throw IOException, which propagates to the caller.
	val rsp = bodyCall.awaitResponse()

	return rsp.body()!!
}
