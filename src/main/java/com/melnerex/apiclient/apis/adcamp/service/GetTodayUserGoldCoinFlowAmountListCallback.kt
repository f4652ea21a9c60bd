package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.UserGoldCoinFlowAmountListRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetTodayUserGoldCoinFlowAmountListCallback(private val callback:(BaseRsp<List<UserGoldCoinFlowAmountListRsp>>)->Unit) : Callback<Any> {
    override fun onFailure(call: Call<Any>, t: Throwable) {
        callback(failedRsp(t))
    }
    /**
     * The call is typed Any, so only the outer class is checked and a body of another class is skipped;
     * a mismatched list body fails only when list elements are read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        (response.body() as? BaseRsp<List<UserGoldCoinFlowAmountListRsp>>)?.let { callback.invoke(it) }
    }
}
