package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Invokes callback with a non-null body, or a failed reply on a network failure; non-2xx replies
 * skip it.
 */
class PrefectUserInformationCallback(private val callback: (BaseRsp<Any>) -> Unit):
    Callback<BaseRsp<Any>> {
    override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
        response.body()?.let { callback.invoke(it) }
    }

    override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
        callback(failedRsp(t))
    }
}
