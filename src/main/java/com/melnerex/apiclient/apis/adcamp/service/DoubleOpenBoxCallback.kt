package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.DoubleOpenBoxRsp

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Adapts Retrofit's Callback to a lambda that only ever sees successful bodies, never errors.
 */
class DoubleOpenBoxCallback(private val callback: (BaseRsp<DoubleOpenBoxRsp>) -> Unit) : Callback<BaseRsp<DoubleOpenBoxRsp>> {

    override fun onResponse(call: Call<BaseRsp<DoubleOpenBoxRsp>>, response: Response<BaseRsp<DoubleOpenBoxRsp>>) {
        // A null body, as on a non-2xx status, skips the callback entirely.
        response.body()?.apply { callback.invoke(this) }
    }

    override fun onFailure(call: Call<BaseRsp<DoubleOpenBoxRsp>>, t: Throwable) {
        // Failures are ignored.
    }
}
