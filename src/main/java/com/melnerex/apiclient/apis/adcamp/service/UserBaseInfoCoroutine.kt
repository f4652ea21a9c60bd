package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.UserBaseInfoRsp

suspend fun UserBaseInfoCoroutine() : BaseRsp<UserBaseInfoRsp> {
	val bodyCall = AccountApi.accountService.getUserBaseInfo()
	// execute() can throw IOException, which propagates to the caller.
	val rsp = bodyCall.execute()

	return rsp.body()!!
}
