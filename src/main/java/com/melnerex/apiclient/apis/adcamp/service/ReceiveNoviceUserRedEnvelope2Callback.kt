package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.ReceiveNoviceUserRedEnvelopeRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The lambda runs for a non-null body, and with a failed reply on a network failure. Error status
 * codes never reach it, so nothing tells the caller about them.
 */
class ReceiveNoviceUserRedEnvelope2Callback(private val callback:(BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>) -> Unit) :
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
