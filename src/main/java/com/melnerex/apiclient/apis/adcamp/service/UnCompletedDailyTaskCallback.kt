/*
 * Delivers the result of the unfinished daily task request to a lambda, either as the server's
 * parsed reply or as a failed reply built from the throwable.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetDailyTaskDTO
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class UnCompletedDailyTaskCallback(callback: (BaseRsp<GetDailyTaskDTO>) -> Unit) : Callback<BaseRsp<GetDailyTaskDTO>> {
    private val callback: (BaseRsp<GetDailyTaskDTO>) -> Unit

    override fun onResponse(call: Call<BaseRsp<GetDailyTaskDTO>>, response: Response<BaseRsp<GetDailyTaskDTO>>) {
        // 获取未完成的每日任务列表成功
        response.body()?.apply {
            // There is no else branch, so a null body, which Retrofit returns for non-2xx
            // statuses, gives the caller no callback.
            callback.invoke(this)
        }
    }

    /**
     * The throwable's message reaches the callback in a failed reply.
     */
    override fun onFailure(call: Call<BaseRsp<GetDailyTaskDTO>>, t: Throwable) {
        // 获取未完成的每日任务列表失败
        callback(failedRsp(t))
    }

    init {
        this.callback = callback
    }
}
