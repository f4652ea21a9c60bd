package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeCountRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetMyApprenticeCountCallback(private val callback:(BaseRsp<GetMyApprenticeCountRsp>)->Unit) : Callback<BaseRsp<GetMyApprenticeCountRsp>> {
    override fun onFailure(call: Call<BaseRsp<GetMyApprenticeCountRsp>>, t: Throwable) {
        callback(failedRsp(t))
    }
    /**
     * The callback fires here only when a body was parsed; error statuses never reach it, and
     * network failures reach it through onFailure as a failed reply.
     */
    override fun onResponse(call: Call<BaseRsp<GetMyApprenticeCountRsp>>, response: Response<BaseRsp<GetMyApprenticeCountRsp>>) {
        response.body()?.let { callback.invoke(it) }
    }
}
