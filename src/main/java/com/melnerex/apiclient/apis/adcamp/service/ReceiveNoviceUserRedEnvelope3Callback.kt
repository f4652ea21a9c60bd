package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.ReceiveNoviceUserRedEnvelopeRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Passes parsed bodies to callback, and a failed reply on any failure. On a non-2xx reply it is
 * never called, so the caller hears nothing back.
 */
class ReceiveNoviceUserRedEnvelope3Callback(private val callback:(BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>) -> Unit) :
    Callback<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>> {
    override fun onResponse(
        call: Call<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>>,
        response: Response<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>>
    ) {
        response.body()?.let { callback(it) }
    }

    override fun onFailure(call: Call<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>>, t: Throwable) {
        // A failure reaches the callback as a failed reply.
        callback(failedRsp(t))
    }
}
