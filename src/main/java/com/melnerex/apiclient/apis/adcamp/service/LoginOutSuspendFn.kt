package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp

/**
 * Blocks on execute(). A null body on non-2xx throws via !!.
 */
internal suspend fun LoginOutSuspendFn(): BaseRsp<Any> =
AccountApi.accountService.loginOut().execute().body()!!
