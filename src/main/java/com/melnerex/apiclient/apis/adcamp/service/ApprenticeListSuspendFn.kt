package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeListReq
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeListRsp
import retrofit2.awaitResponse

/**
 * Suspends without blocking the caller. A non-2xx or empty reply leaves body() null, so !! throws.
 */
internal suspend fun ApprenticeListSuspendFn(req: GetMyApprenticeListReq): BasePageRsp<GetMyApprenticeListRsp> =
    AccountApi.accountService.getMyApprenticeList(req).awaitResponse().body()!!
