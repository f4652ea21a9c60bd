package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.UserAccountInfoRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetUserAccountInfoCallback(private val callback:(BaseRsp<UserAccountInfoRsp>)->Unit) : Callback<BaseRsp<UserAccountInfoRsp>> {
    override fun onFailure(call: Call<BaseRsp<UserAccountInfoRsp>>, t: Throwable) {
        callback(failedRsp(t))
    }
    /**
     * Only responses with a parsed body reach the callback; error statuses never invoke it, and
     * onFailure calls it with a failed reply.
     */
    override fun onResponse(call: Call<BaseRsp<UserAccountInfoRsp>>, response: Response<BaseRsp<UserAccountInfoRsp>>) {
        response.body()?.let { callback.invoke(it) }
    }
}
