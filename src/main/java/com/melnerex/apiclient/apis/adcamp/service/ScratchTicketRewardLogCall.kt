package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.ScratchTicketRewardLog
import com.miroto.newapi.cashback.gen.models.ScratchTicketRewardLogReq
import retrofit2.awaitResponse

suspend fun ScratchTicketRewardLogCall (
    req: ScratchTicketRewardLogReq
): BasePageRsp<ScratchTicketRewardLog>{
    val activitiesService = ActivitiesApi.activitiesService
    // Suspends without blocking the caller; a null body, as from a non-2xx response, throws
    // NullPointerException.
    return activitiesService.scratchTicketRewardLog(req).awaitResponse().body()!!
}
