package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * callback receives only bodies parsed from 2xx replies, or a failed reply when a call fails.
 */
class ModifyUserInfoCallback(private val callback: (BaseRsp<Any>)->Unit): Callback<BaseRsp<Any>> {
    override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
        response.body()?.let {
            callback(it)
        }
    }

    override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
        callback(failedRsp(t))
    }
}
