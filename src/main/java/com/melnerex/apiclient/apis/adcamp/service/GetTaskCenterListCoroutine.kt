package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetTaskCenterList

/**
 * execute() blocks in place; a null body, for example on HTTP 404, throws at !!.
 */
internal suspend fun GetTaskCenterListCoroutine(): BaseRsp<GetTaskCenterList> {
    return ActivitiesApi.activitiesService.getTaskCenterList().execute().body()!!
}
