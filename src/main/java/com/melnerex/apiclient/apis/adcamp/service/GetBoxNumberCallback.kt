package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.BoxNumberDTO

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bridges Retrofit to a lambda that is called when a body arrives, or with a failed reply on a
 * failure.
 */
class GetBoxNumberCallback(private val callback: (BaseRsp<BoxNumberDTO>) -> Unit) : Callback<BaseRsp<BoxNumberDTO>> {

    override fun onResponse(call: Call<BaseRsp<BoxNumberDTO>>, response: Response<BaseRsp<BoxNumberDTO>>) {
        // On a non-2xx status body() is null, so the callback never runs.
        response.body()?.apply { callback.invoke(this) }
    }

    override fun onFailure(call: Call<BaseRsp<BoxNumberDTO>>, t: Throwable) {
        // A failure reaches the callback as a failed reply.
        callback(failedRsp(t))
    }
}
