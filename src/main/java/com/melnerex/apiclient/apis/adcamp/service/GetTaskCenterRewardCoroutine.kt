package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetTaskCenterRewardReq
import com.melnerex.apiclient.apis.adcamp.models.GetTaskCenterRewardRsp
import retrofit2.awaitResponse

/**
 * req goes straight to getTaskCenterReward; the call suspends without blocking and throws when
 * body() is null.
 */
internal suspend fun GetTaskCenterRewardCoroutine(req: GetTaskCenterRewardReq): BaseRsp<GetTaskCenterRewardRsp> {
    return ActivitiesApi.activitiesService.getTaskCenterReward(req).awaitResponse().body()!!
}
