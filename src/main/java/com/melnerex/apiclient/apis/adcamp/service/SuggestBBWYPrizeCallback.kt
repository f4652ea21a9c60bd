/*
 * Adapts one lambda to Retrofit's Callback for the comment prize reply, so a parsed body and a
 * failed call both reach the caller as the same reply type.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetCommentPrizeRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SuggestBBWYPrizeCallback(callback: (BaseRsp<GetCommentPrizeRsp>) -> Unit) :
    Callback<BaseRsp<GetCommentPrizeRsp>> {
    private val callback: (BaseRsp<GetCommentPrizeRsp>) -> Unit

    override fun onResponse(
        call: Call<BaseRsp<GetCommentPrizeRsp>>,
        response: Response<BaseRsp<GetCommentPrizeRsp>>
    ) {
        // 评论互动领取奖励接口返回成功响应
        response.body()?.apply {
            // Runs only when body() is non-null; for a non-2xx status Retrofit leaves it null, and
            // then the lambda is never called.
            callback.invoke(this)
        }
    }

    /**
     * The callback gets a failed reply with the throwable's message as msg.
     */
    override fun onFailure(
        call: Call<BaseRsp<GetCommentPrizeRsp>>,
        t: Throwable
    ) {
        // 评论互动领取奖励接口返回异常响应
        callback(failedRsp(t))
    }

    init {
        this.callback = callback
    }
}
