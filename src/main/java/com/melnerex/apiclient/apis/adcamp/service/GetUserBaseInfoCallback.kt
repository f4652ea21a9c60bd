package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.UserBaseInfoRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetUserBaseInfoCallback(private val callback:(BaseRsp<UserBaseInfoRsp>)->Unit) : Callback<BaseRsp<UserBaseInfoRsp>> {
    override fun onFailure(call: Call<BaseRsp<UserBaseInfoRsp>>, t: Throwable) {
        callback(failedRsp(t))
    }
    /**
     * The callback runs at most once per call, here only when body() is non-null; a failure gives
     * it a failed reply.
     */
    override fun onResponse(call: Call<BaseRsp<UserBaseInfoRsp>>, response: Response<BaseRsp<UserBaseInfoRsp>>) {
        response.body()?.let { callback.invoke(it) }
    }
}
