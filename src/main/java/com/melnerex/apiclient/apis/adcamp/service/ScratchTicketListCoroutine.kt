package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.GetScratchTicketListReq as ScratchTicketItemReq
import com.miroto.newapi.cashback.gen.models.ScratchTicketItemRsp
import retrofit2.awaitResponse

/**
 * req goes straight to the service; suspends without blocking the caller and throws on a missing
 * body.
 */
suspend fun ScratchTicketListCoroutine(req: ScratchTicketItemReq): BasePageRsp<ScratchTicketItemRsp> {
    return ActivitiesApi.activitiesService.getScratchTicketList(req).awaitResponse().body()!!
}
