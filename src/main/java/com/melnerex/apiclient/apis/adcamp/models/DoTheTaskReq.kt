package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.MakeMoreTaskType

/**
 * 做任务
 */
data class DoTheTaskReq(
    /**
   *当前任务的Id
   */
    val TaskId: Long,

    /**
   *任务类型
   */
    val TaskType : MakeMoreTaskType,

)
