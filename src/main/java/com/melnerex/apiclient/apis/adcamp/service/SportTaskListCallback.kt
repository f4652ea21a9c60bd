package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CommonTask
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SportTaskListCallback(callback: (BaseRsp<List<CommonTask>>) -> Unit) : Callback<Any> {
    private val callback: (BaseRsp<List<CommonTask>>) -> Unit

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // 解析运动类任务列表并传递结果
        response.body()?.apply {
            // Only the BaseRsp class is checked here, and a body of another class is skipped; erased
            // list element types fail later, when items are read.
            (this as? BaseRsp<List<CommonTask>>)?.let { callback.invoke(it) }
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
