package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import retrofit2.awaitResponse

/**
 * Suspends on awaitResponse() without blocking. A null body on non-2xx throws via !!.
 */
internal suspend fun LoginOutSuspendFn(): BaseRsp<Any> =
AccountApi.accountService.loginOut().awaitResponse().body()!!
