/*
 * Posts the scratch ticket result request and suspends until Retrofit replies, returning the
 * parsed body.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.ForeknowScratchTicketResultReq
import com.melnerex.apiclient.apis.adcamp.models.ForeknowScratchTicketResultRsp
import retrofit2.awaitResponse

internal object ForeknowScratchTicketResultCoroutine {

  /**
   * Null bodies, as on non-2xx replies, throw NullPointerException, and transport failures throw
   * from awaitResponse.
   */
  suspend operator fun invoke(req: ForeknowScratchTicketResultReq): BaseRsp<ForeknowScratchTicketResultRsp> =
    ActivitiesApi.activitiesService.foreknowScratchTicketResult(req).awaitResponse().body()!!
}
