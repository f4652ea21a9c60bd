/*
 * Bridges an enqueued newbie-task check to a lambda, passing a parsed body straight through and
 * turning transport or conversion errors into failedRsp(t).
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckNewbieTaskCompletedRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckNewbieTaskCompletedCallback(
    private val callback: (BaseRsp<CheckNewbieTaskCompletedRsp>) -> Unit
) : Callback<BaseRsp<CheckNewbieTaskCompletedRsp>> {
    override fun onResponse(
        call: Call<BaseRsp<CheckNewbieTaskCompletedRsp>>,
        response: Response<BaseRsp<CheckNewbieTaskCompletedRsp>>
    ) {
        // A null body, such as on a 500 or an empty 204, is dropped, so the lambda never hears of
        // HTTP errors.
        response.body()?.let {
            callback(it)
        }
    }

    /**
     * Failures reach the caller as a failed reply, so it hears of I/O errors.
     */
    override fun onFailure(call: Call<BaseRsp<CheckNewbieTaskCompletedRsp>>, t: Throwable) {
        callback(failedRsp(t))
    }
}
