/*
 * Funnels a Retrofit Callback for a paged UserFlowAmountListRsp reply into one Kotlin function: a
 * parsed body goes straight through, and a failed call yields BasePageRsp(0, false) instead.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.UserFlowAmountListRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserFlowAmountListCallback(private val callback: (rsp:BasePageRsp<UserFlowAmountListRsp>)->Unit):
    Callback<BasePageRsp<UserFlowAmountListRsp>> {
    override fun onResponse(
        call: Call<BasePageRsp<UserFlowAmountListRsp>>,
        response: Response<BasePageRsp<UserFlowAmountListRsp>>
    ) {
        // A non-2xx reply has a null body, so in that case the callback is never called.
        response.body()?.let {
            callback(it)
        }
    }

    override fun onFailure(call: Call<BasePageRsp<UserFlowAmountListRsp>>, t: Throwable) {
        callback(BasePageRsp(0, false))
    }

}
