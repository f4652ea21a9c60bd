package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeCountRsp

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetMyApprenticeCountCallback(private val callback:(BaseRsp<GetMyApprenticeCountRsp>)->Unit) : Callback<BaseRsp<GetMyApprenticeCountRsp>> {
    override fun onFailure(call: Call<BaseRsp<GetMyApprenticeCountRsp>>, t: Throwable) {

    }
    /**
     * The callback fires only when a body was parsed; error statuses and network failures never
     * reach it.
     */
    override fun onResponse(call: Call<BaseRsp<GetMyApprenticeCountRsp>>, response: Response<BaseRsp<GetMyApprenticeCountRsp>>) {
        response.body()?.let { callback.invoke(it) }
    }
}
