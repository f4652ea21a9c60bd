package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.ForeknowScratchTicketResultRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Adapts the lambda to Retrofit; it runs for a parsed body or, on a failure, with a failed reply.
 * Error statuses leave callers waiting.
 */
class ForeknowScratchTicketResultCallback(private val callback: (BaseRsp<ForeknowScratchTicketResultRsp>) -> Unit) :
    Callback<BaseRsp<ForeknowScratchTicketResultRsp>> {

    override fun onResponse(call: Call<BaseRsp<ForeknowScratchTicketResultRsp>>, response: Response<BaseRsp<ForeknowScratchTicketResultRsp>>) {
        // A null body, as Retrofit gives for non-2xx statuses, skips the callback without any
        // signal.
        response.body()?.apply { callback.invoke(this) }
    }

    override fun onFailure(call: Call<BaseRsp<ForeknowScratchTicketResultRsp>>, t: Throwable) {
        // A failure reaches the callback as a failed reply.
        callback(failedRsp(t))
    }
}
