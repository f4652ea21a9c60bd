/*
 * Turns a Retrofit Callback into one Kotlin lambda, so both a parsed body and a network failure
 * reach the caller as a BaseRsp.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InsertIntervalIncentiveVideoRecordCallback internal constructor(private val callback: (BaseRsp<Any?>) -> Unit) :
    Callback<BaseRsp<Any?>?> {
    override fun onResponse(
        call: Call<BaseRsp<Any?>?>,
        response: Response<BaseRsp<Any?>?>
    ) {
        // A null body, as from a non-2xx response, skips the lambda entirely, so the caller is
        // never notified.
        val rsp = response.body()
        rsp?.apply(callback)
    }
    override fun onFailure(call: Call<BaseRsp<Any?>?>, t: Throwable) {
        callback(failedRsp(t))
    }
}
