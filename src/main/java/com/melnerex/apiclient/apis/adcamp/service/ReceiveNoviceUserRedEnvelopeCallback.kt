package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.ReceiveNoviceUserRedEnvelopeRsp

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Invokes callback only when a body was parsed. Non-2xx replies and transport failures both end
 * silently, so the caller gets no signal either way.
 */
class ReceiveNoviceUserRedEnvelopeCallback(private val callback:(BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>) -> Unit) :
    Callback<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>> {
    override fun onResponse(
        call: Call<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>>,
        response: Response<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>>
    ) {
        response.body()?.let { callback(it) }
    }

    override fun onFailure(call: Call<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>>, t: Throwable) {
        // Failures are ignored.
    }
}
