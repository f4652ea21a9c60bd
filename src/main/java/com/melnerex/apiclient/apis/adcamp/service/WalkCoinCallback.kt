/*
 * Forwards a walking-coin claim result to one lambda; the payload is typed Any, so the callback
 * gets no typed data.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class WalkCoinCallback(callback: (BaseRsp<Any>) -> Unit) : Callback<BaseRsp<Any>> {
    private val callback: (BaseRsp<Any>) -> Unit

    override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
        // 领取走路币接口返回成功响应
        response.body()?.apply {
            callback.invoke(this)
        }
    }

    /**
     * Network and body conversion errors both end here, reaching the lambda as a failed reply.
     */
    override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
        // 领取走路币接口返回异常响应
        callback(failedRsp(t))
    }

    init {
        this.callback = callback
    }
}
