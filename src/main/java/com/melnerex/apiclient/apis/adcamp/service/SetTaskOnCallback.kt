package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Forwards non-null bodies, and a failed reply on a failure. Non-2xx replies end without calling
 * back.
 */
class SetTaskOnCallback(private val callback:(BaseRsp<Any>) -> Unit):Callback<BaseRsp<Any>> {
    override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
        response.body()?.let { callback(it) }
    }

    override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
        // A failure reaches the callback as a failed reply.
        callback(failedRsp(t))
    }
}
