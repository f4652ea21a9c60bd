/*
 * Routes a Retrofit call's outcome to one lambda: a transport failure passes failedRsp(t), and a
 * parsed body passes through unchanged.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetSmsCallback(private val callback:(BaseRsp<Any>)->Unit) : Callback<BaseRsp<Any>> {
    override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
        callback(failedRsp(t))
    }

    override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
        // A null body, as with an error status, skips the callback.
        response.body()?.let { callback.invoke(it) }
    }
}
