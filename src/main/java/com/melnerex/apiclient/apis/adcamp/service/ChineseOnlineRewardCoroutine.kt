package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetChineseOnlineRewardReq
import com.melnerex.apiclient.apis.adcamp.models.GetChineseOnlineRewardRsp
import retrofit2.awaitResponse

/**
 * req goes straight to the service; suspends without blocking and throws on network errors or
 * a null body.
 */
suspend fun ChineseOnlineRewardCoroutine(req: GetChineseOnlineRewardReq): BaseRsp<GetChineseOnlineRewardRsp> {
    return ActivitiesApi.activitiesService.getChineseOnlineReward(req).awaitResponse().body()!!
}
