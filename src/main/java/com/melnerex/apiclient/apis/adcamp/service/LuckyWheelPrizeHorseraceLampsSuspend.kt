package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetPrizeHorseraceLampsRsp
import retrofit2.awaitResponse

/**
 * 弹幕
*/
suspend fun LuckyWheelPrizeHorseraceLampsSuspend(): BaseRsp<GetPrizeHorseraceLampsRsp>{
    // Asynchronous call; a null body, such as on a non-2xx reply, throws NullPointerException.
    return ActivitiesApi.activitiesService.getLuckyWheelPrizeHorseraceLamps().awaitResponse().body()!!
}
