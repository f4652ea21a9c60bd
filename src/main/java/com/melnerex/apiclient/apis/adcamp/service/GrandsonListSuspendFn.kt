package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.GetMyGrandsonListReq
import com.melnerex.apiclient.apis.adcamp.models.GetMyGrandsonListRsp
import retrofit2.awaitResponse

/**
 * awaitResponse() suspends here without blocking. A missing body, as on non-2xx, throws through !!.
 */
internal suspend fun GrandsonListSuspendFn(req: GetMyGrandsonListReq): BasePageRsp<GetMyGrandsonListRsp> =
    AccountApi.accountService.getMyGrandsonList(req).awaitResponse().body()!!
