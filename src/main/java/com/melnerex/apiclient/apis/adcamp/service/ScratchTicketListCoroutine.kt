package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.ScratchTicketItemReq
import com.melnerex.apiclient.apis.adcamp.models.ScratchTicketItemRsp

/**
 * req goes straight to the service; blocks the caller and throws on a missing body.
 */
suspend fun ScratchTicketListCoroutine(req: ScratchTicketItemReq): BasePageRsp<ScratchTicketItemRsp> {
    return ActivitiesApi.activitiesService.getScratchTicketList(req).execute().body()!!
}
