package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckWithdrawRsp
import retrofit2.awaitResponse

/**
 * 同步调用提现检测接口
 */
internal suspend inline fun checkWithdrawCall(): BaseRsp<CheckWithdrawRsp> =
    ActivitiesApi.activitiesService.checkWithdraw().awaitResponse().body()!!
