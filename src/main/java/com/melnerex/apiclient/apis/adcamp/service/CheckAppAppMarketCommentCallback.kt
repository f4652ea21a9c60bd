/*
 * Turns Retrofit's two outcomes into one lambda call: a parsed body is passed through, a failure
 * is wrapped by failedRsp(t), and a null body calls nothing.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckAppAppMarketCommentRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit Callback that forwards non-null bodies, and a failed reply on a failure, to the lambda.
 */
class CheckAppAppMarketCommentCallback(
    private val callback: (BaseRsp<CheckAppAppMarketCommentRsp>) -> Unit
) : Callback<BaseRsp<CheckAppAppMarketCommentRsp>> {
    override fun onResponse(
        call: Call<BaseRsp<CheckAppAppMarketCommentRsp>>,
        response: Response<BaseRsp<CheckAppAppMarketCommentRsp>>
    ) {
        // Non-2xx statuses leave body() null and put their payload in errorBody(), so the lambda
        // is never called for them.
        response.body()?.let {
            callback(it)
        }
    }

    override fun onFailure(
        call: Call<BaseRsp<CheckAppAppMarketCommentRsp>>,
        t: Throwable
    ) {
        callback(failedRsp(t))
    }
}
