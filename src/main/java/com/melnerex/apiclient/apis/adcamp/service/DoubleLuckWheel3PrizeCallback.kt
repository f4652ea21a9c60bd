/*
 * Turns Retrofit's two callback paths into one lambda, fed the parsed body on success or a failed
 * reply when the call throws.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DoubleLuckWheel3PrizeCallback(private val callback: (BaseRsp<Any>) -> Unit) :
    Callback<BaseRsp<Any>> {

    override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
        // Error statuses yield no body, so the lambda then never runs.
        response.body()?.apply { callback.invoke(this) }
    }

    override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
        // A failure reaches the callback as a failed reply.
        callback(failedRsp(t))
    }
}
