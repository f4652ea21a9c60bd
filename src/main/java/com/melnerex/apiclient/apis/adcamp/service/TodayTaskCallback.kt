package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.SameDayTaskDTO
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class TodayTaskCallback(callback: (BaseRsp<List<SameDayTaskDTO>>) -> Unit) : Callback<Any> {
    private val callback: (BaseRsp<List<SameDayTaskDTO>>) -> Unit

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // 解析当日任务列表并传递结果
        response.body()?.apply {
            // A body that is not a BaseRsp is skipped; the list's element type is not checked at
            // runtime.
            (this as? BaseRsp<List<SameDayTaskDTO>>)?.let { callback.invoke(it) }
        }
    }

    /**
     * On failure the callback gets a failed reply.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        // 请求失败时回调失败结果
        callback(failedRsp(t))
    }

    init {
        this.callback = callback
    }
}
