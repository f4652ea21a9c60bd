package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.ReceiveNoviceUserRedEnvelopeRsp

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The lambda runs only for a non-null body. Error status codes and network failures never reach
 * it, so nothing tells the caller about them.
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
        // Failures are ignored.
    }
}
