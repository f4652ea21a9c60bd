package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetWithdrawRecordHorseraceLampsRsp
import retrofit2.awaitResponse

/**
 * 返回提现记录跑马灯
*/
suspend fun WithdrawRecordHorseraceLampsSuspend(): BaseRsp<GetWithdrawRecordHorseraceLampsRsp>{
    // Suspends without blocking the calling thread; an error status gives a null body, which throws here.
    return ActivitiesApi.activitiesService.getWithdrawRecordHorseraceLamps().awaitResponse().body()!!
}
