/*
 * Forwards a Retrofit call's result to one function: a parsed body goes to it directly, and a
 * transport failure goes to it as the response built by failedRsp.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class WelcomeAwardCallback(
    private val callback: (BaseRsp<Any>) -> Unit
) : Callback<BaseRsp<Any>> {
    override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
        // When the body is null, as with non-2xx responses, nothing is passed on and the callback
        // is never invoked.
        response.body()?.let { callback(it) }
    }

    override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) =
        callback(failedRsp(t))
}
