package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeRankListRsp
import retrofit2.awaitResponse

/**
 * 获取学员排行榜
*/
suspend fun MyApprenticeRankListSuspend(): BaseRsp<GetMyApprenticeRankListRsp>{
    // Suspends without blocking the calling thread; a null body throws NullPointerException.
    return ActivitiesApi.activitiesService.getMyApprenticeRankList().awaitResponse().body()!!
}
