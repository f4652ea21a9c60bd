/*
 * Turns Retrofit's two-way callback for the open-box request into one Kotlin function: a parsed
 * body, or a failed reply when the transport fails, goes to that function.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.OpenBoxRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 开箱
*/
class OpenBoxCallback internal constructor(
    private val callback: (BaseRsp<OpenBoxRsp>) -> Unit
) : Callback<BaseRsp<OpenBoxRsp>> {

    override fun onResponse(
        call: Call<BaseRsp<OpenBoxRsp>>,
        response: Response<BaseRsp<OpenBoxRsp>>
    ) {
        // Retrofit gives a null body for non-2xx replies, and then nothing is called, so the
        // caller hears no result.
        response.body()?.let {
            callback(it)
        }
    }

    /**
     * Network or conversion failures end here; the callback gets a failed reply for them.
     */
    override fun onFailure(call: Call<BaseRsp<OpenBoxRsp>>, t: Throwable) {
        callback(failedRsp(t))
    }
}
