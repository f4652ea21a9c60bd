package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.UserFlowAmountListReq
import com.melnerex.apiclient.apis.adcamp.models.UserFlowAmountListRsp
import retrofit2.awaitResponse

/**
 * Suspends on awaitResponse() without blocking. A null body from a non-2xx reply makes !! throw.
 */
internal suspend fun UserFlowAmountListSuspendFn(req: UserFlowAmountListReq): BasePageRsp<UserFlowAmountListRsp> =
    AccountApi.accountService.getUserInviteFlowAmountList(req).awaitResponse().body()!!
