package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.DoubleOpenBoxRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Adapts Retrofit's Callback to a lambda that sees successful bodies, or a failed reply on a
 * failure; never error statuses.
 */
class DoubleOpenBoxCallback(private val callback: (BaseRsp<DoubleOpenBoxRsp>) -> Unit) : Callback<BaseRsp<DoubleOpenBoxRsp>> {

    override fun onResponse(call: Call<BaseRsp<DoubleOpenBoxRsp>>, response: Response<BaseRsp<DoubleOpenBoxRsp>>) {
        // A null body, as on a non-2xx status, skips the callback entirely.
        response.body()?.apply { callback.invoke(this) }
    }

    override fun onFailure(call: Call<BaseRsp<DoubleOpenBoxRsp>>, t: Throwable) {
        // A failure reaches the callback as a failed reply.
        callback(failedRsp(t))
    }
}
