/*
 * Hands the reply to the system-notice request to one Kotlin function, whether Retrofit parsed a
 * body or the call failed in transport.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 开启系统通知
*/
class OpenSystemNoticeCallback internal constructor(
    private val callback: (BaseRsp<Any>) -> Unit
) : Callback<BaseRsp<Any>> {

    override fun onResponse(
        call: Call<BaseRsp<Any>>,
        response: Response<BaseRsp<Any>>
    ) {
        // Non-2xx replies give a null body in Retrofit and invoke no callback.
        response.body()?.let {
            callback(it)
        }
    }

    /**
     * A failure reaches the callback as a failed reply.
     */
    override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
        callback(failedRsp(t))
    }
}
