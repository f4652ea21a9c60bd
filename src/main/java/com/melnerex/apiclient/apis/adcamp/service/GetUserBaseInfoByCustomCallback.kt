package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.UserBaseInfoRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetUserBaseInfoByCustomCallback(private val callback:(BaseRsp<UserBaseInfoRsp>)->Unit) : Callback<BaseRsp<UserBaseInfoRsp>> {
    override fun onFailure(call: Call<BaseRsp<UserBaseInfoRsp>>, t: Throwable) {
        callback(failedRsp(t))
    }
    /**
     * The callback fires here only when a body was parsed; error statuses never reach it, and
     * network failures reach it through onFailure as a failed reply.
     */
    override fun onResponse(call: Call<BaseRsp<UserBaseInfoRsp>>, response: Response<BaseRsp<UserBaseInfoRsp>>) {
        response.body()?.let { callback.invoke(it) }
    }
}
