/*
 * Fetches a page of lucky wheel reward logs, suspending on the Retrofit call to get the parsed
 * page.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.LuckyWheel2LogReq
import com.melnerex.apiclient.apis.adcamp.models.LuckyWheelRewardLog
import retrofit2.awaitResponse

internal object LuckyWheel2LogCoroutine {

  /**
   * Called as LuckyWheel2LogCoroutine(req), and a missing body throws.
   */
  suspend operator fun invoke(req: LuckyWheel2LogReq): BasePageRsp<LuckyWheelRewardLog> =
    ActivitiesApi.activitiesService.luckyWheel2Log(req).awaitResponse().body()!!
}
