package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.OpenScratchTicketReq
import com.miroto.newapi.cashback.gen.models.OpenScratchTicketRsp
import retrofit2.awaitResponse

/**
 * req goes straight to the service; suspends without blocking the caller and throws on a missing
 * body.
 */
suspend fun OpenScratchTicketCoroutine(req: OpenScratchTicketReq): BaseRsp<OpenScratchTicketRsp> {
    return ActivitiesApi.activitiesService.openScratchTicket(req).awaitResponse().body()!!
}
