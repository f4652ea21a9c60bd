/*
 * Turns a Retrofit Callback for paged lucky-wheel reward logs into one lambda that gets either the
 * parsed page or a fixed fallback page.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.LuckyWheelRewardLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LuckyWheel2LogCallback internal constructor(private val callback: (BasePageRsp<LuckyWheelRewardLog>) -> Unit) :
    Callback<BasePageRsp<LuckyWheelRewardLog>?> {
    override fun onResponse(
        call: Call<BasePageRsp<LuckyWheelRewardLog>?>,
        response: Response<BasePageRsp<LuckyWheelRewardLog>?>
    ) {
        val rsp = response.body()
        // A null body means the lambda is never called.
        rsp?.apply(callback)
    }
    override fun onFailure(call: Call<BasePageRsp<LuckyWheelRewardLog>?>, t: Throwable) {
        // The throwable is dropped, so every failure yields the same BasePageRsp(0, false) and
        // callers cannot tell causes apart.
        callback(BasePageRsp(0, false))
    }
}
