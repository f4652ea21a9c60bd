/*
 * Turns the outcome of a task reward request into at most one call of the caller's lambda, passing
 * the parsed body on success and a failedRsp reply on failure.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetTaskCenterRewardRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class TaskCenterRewardCallback(callback: (BaseRsp<GetTaskCenterRewardRsp>) -> Unit) : Callback<BaseRsp<GetTaskCenterRewardRsp>> {
    private val callback: (BaseRsp<GetTaskCenterRewardRsp>) -> Unit

    override fun onResponse(call: Call<BaseRsp<GetTaskCenterRewardRsp>>, response: Response<BaseRsp<GetTaskCenterRewardRsp>>) {
        // 获取任务奖励接口返回成功响应
        response.body()?.apply {
            // Inside apply, this is the non-null body; a null body, as Retrofit returns for error
            // status codes, ends the method without a callback.
            callback.invoke(this)
        }
    }

    /**
     * A failure reaches the caller as a failed reply.
     */
    override fun onFailure(call: Call<BaseRsp<GetTaskCenterRewardRsp>>, t: Throwable) {
        // 获取任务奖励接口返回异常响应
        callback(failedRsp(t))
    }

    init {
        this.callback = callback
    }
}
