package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetTodayUserEarnMoneyRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetTodayUserEarnMoneyCallback(private val callback:(BaseRsp<GetTodayUserEarnMoneyRsp>)->Unit) : Callback<BaseRsp<GetTodayUserEarnMoneyRsp>> {
    override fun onFailure(call: Call<BaseRsp<GetTodayUserEarnMoneyRsp>>, t: Throwable) {
        callback(failedRsp(t))
    }
    /**
     * The callback fires here only when a body was parsed; error statuses never reach it, and
     * network failures reach it through onFailure as a failed reply.
     */
    override fun onResponse(call: Call<BaseRsp<GetTodayUserEarnMoneyRsp>>, response: Response<BaseRsp<GetTodayUserEarnMoneyRsp>>) {
        response.body()?.let { callback.invoke(it) }
    }
}
