package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeListReq
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeListRsp

/**
 * Blocks the caller on execute(). A non-2xx or empty reply leaves body() null, so !! throws.
 */
internal suspend fun ApprenticeListSuspendFn(req: GetMyApprenticeListReq): BasePageRsp<GetMyApprenticeListRsp> =
    AccountApi.accountService.getMyApprenticeList(req).execute().body()!!
