/*
 * Suspends on the Retrofit call for the open calendar reminder prize, and a null body, as on a
 * non-2xx reply, throws NullPointerException.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetOpenCalendarReminderPrizeRsp
import retrofit2.awaitResponse

internal object OpenCalendarReminderPrizeCoroutine {

  suspend operator fun invoke(): BaseRsp<GetOpenCalendarReminderPrizeRsp> =
    ActivitiesApi.activitiesService.getOpenCalendarReminderPrize().awaitResponse().body()!!
}
