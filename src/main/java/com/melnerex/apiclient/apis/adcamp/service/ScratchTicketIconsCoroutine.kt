/*
 * Fetches the scratch ticket icons by suspending until the Retrofit call completes, and callers
 * get the body by calling ScratchTicketIconsCoroutine().
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetScratchTicketIconsRsp
import retrofit2.awaitResponse

internal object ScratchTicketIconsCoroutine {

  suspend operator fun invoke(): BaseRsp<GetScratchTicketIconsRsp> =
    ActivitiesApi.activitiesService.getScratchTicketIcons().awaitResponse().body()!!
}
