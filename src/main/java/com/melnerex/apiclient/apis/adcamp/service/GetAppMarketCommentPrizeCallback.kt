package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetCommentPrizeRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The lambda sees successful bodies, and a failed reply on a network failure; error statuses
 * never reach it.
 */
class GetAppMarketCommentPrizeCallback(private val callback: (BaseRsp<GetCommentPrizeRsp>) -> Unit) :
    Callback<BaseRsp<GetCommentPrizeRsp>> {

    override fun onResponse(call: Call<BaseRsp<GetCommentPrizeRsp>>, response: Response<BaseRsp<GetCommentPrizeRsp>>) {
        // Non-2xx responses carry a null body here and are dropped without calling back.
        response.body()?.apply { callback.invoke(this) }
    }

    override fun onFailure(call: Call<BaseRsp<GetCommentPrizeRsp>>, t: Throwable) {
        // A failure reaches the callback as a failed reply.
        callback(failedRsp(t))
    }
}
