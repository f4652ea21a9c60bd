package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.LuckWheel3UserPrize

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Wraps the lambda as a Retrofit Callback; callers get the body on success, a failed reply on a
 * failure, otherwise nothing.
 */
class FetchLuckWheel3PrizeCallback(private val callback: (BaseRsp<LuckWheel3UserPrize>) -> Unit) : Callback<BaseRsp<LuckWheel3UserPrize>> {

    override fun onResponse(call: Call<BaseRsp<LuckWheel3UserPrize>>, response: Response<BaseRsp<LuckWheel3UserPrize>>) {
        // Retrofit returns a null body for non-2xx statuses, and those calls never invoke the
        // callback.
        response.body()?.apply { callback.invoke(this) }
    }

    override fun onFailure(call: Call<BaseRsp<LuckWheel3UserPrize>>, t: Throwable) {
        // A failure reaches the callback as a failed reply.
        callback(failedRsp(t))
    }
}
