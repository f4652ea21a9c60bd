package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetUserInvitedIncomeRsp
import retrofit2.awaitResponse

/**
 * Suspends on awaitResponse() without blocking and throws if the reply has no body.
 */
internal suspend fun UserInvitedIncomeSuspendFn(): BaseRsp<GetUserInvitedIncomeRsp> =
    AccountApi.accountService.getUserInvitedIncome().awaitResponse().body()!!
