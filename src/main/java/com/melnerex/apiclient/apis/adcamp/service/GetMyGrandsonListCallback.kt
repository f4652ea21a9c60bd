package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.GetMyGrandsonListRsp

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetMyGrandsonListCallback(private val callback:(BasePageRsp<GetMyGrandsonListRsp>)->Unit) : Callback<BasePageRsp<GetMyGrandsonListRsp>> {
    override fun onFailure(call: Call<BasePageRsp<GetMyGrandsonListRsp>>, t: Throwable) {
        callback(BasePageRsp(0, false))
    }
    /**
     * The callback runs at most once per call, here only when body() is non-null; a failure gives
     * it an empty failed page.
     */
    override fun onResponse(call: Call<BasePageRsp<GetMyGrandsonListRsp>>, response: Response<BasePageRsp<GetMyGrandsonListRsp>>) {
        response.body()?.let { callback.invoke(it) }
    }
}
