/*
 * Bridges an enqueued task-center list call to a caller's lambda: successful bodies go through
 * unchanged and thrown errors become a failed reply, so the caller handles one reply type.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetTaskCenterList
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class TaskCenterListCallback(callback: (BaseRsp<GetTaskCenterList>) -> Unit) : Callback<BaseRsp<GetTaskCenterList>> {
    private val callback: (BaseRsp<GetTaskCenterList>) -> Unit

    override fun onResponse(
        call: Call<BaseRsp<GetTaskCenterList>>, response: Response<BaseRsp<GetTaskCenterList>>
    ) {
        // 查询任务列表接口返回成功响应
        response.body()?.apply {
            // Any non-2xx status leaves body() null, so for those replies the lambda is not called
            // at all.
            callback.invoke(this)
        }
    }

    /**
     * Network or conversion errors end here with a failed reply to the callback.
     */
    override fun onFailure(call: Call<BaseRsp<GetTaskCenterList>>, t: Throwable) {
        // 查询任务列表接口返回异常响应
        callback(failedRsp(t))
    }

    init {
        this.callback = callback
    }
}
