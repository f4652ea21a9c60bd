/*
 * Feeds the paged UserGoldCoinFlowAmountListRsp result of a Retrofit call to one caller function,
 * which receives the parsed body on success and BasePageRsp(0, false) when the request fails.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.UserGoldCoinFlowAmountListRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserGoldCoinFlowAmountListCallback(private val callback: (rsp:BasePageRsp<UserGoldCoinFlowAmountListRsp>)->Unit):
    Callback<BasePageRsp<UserGoldCoinFlowAmountListRsp>> {
    override fun onResponse(
        call: Call<BasePageRsp<UserGoldCoinFlowAmountListRsp>>,
        response: Response<BasePageRsp<UserGoldCoinFlowAmountListRsp>>
    ) {
        // Skipped when body() is null, as for any non-2xx status, so the caller then hears
        // nothing.
        response.body()?.let {
            callback(it)
        }
    }

    override fun onFailure(call: Call<BasePageRsp<UserGoldCoinFlowAmountListRsp>>, t: Throwable) {
        callback(BasePageRsp(0, false))
    }

}
