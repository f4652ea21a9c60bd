package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import retrofit2.awaitResponse

/**
 * Non-blocking suspending call; non-2xx replies give a null body and throw NullPointerException.
 */
internal suspend fun WelcomeAwardCoroutine(): BaseRsp<Any> {
    return AccountApi.accountService.welcomeAward().awaitResponse().body()!!
}
