/*
 * Bridges a Retrofit call for a paged UserFlowAmountListRsp list to a single lambda, passing a
 * parsed body through as is and BasePageRsp(0, false) when the call fails.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.UserFlowAmountListRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInviteFlowAmountListCallback(private val callback: (rsp:BasePageRsp<UserFlowAmountListRsp>)->Unit):
    Callback<BasePageRsp<UserFlowAmountListRsp>> {
    override fun onResponse(
        call: Call<BasePageRsp<UserFlowAmountListRsp>>,
        response: Response<BasePageRsp<UserFlowAmountListRsp>>
    ) {
        // With a non-2xx status body() is null and the lambda is not called at all.
        response.body()?.let {
            callback(it)
        }
    }

    override fun onFailure(call: Call<BasePageRsp<UserFlowAmountListRsp>>, t: Throwable) {
        callback(BasePageRsp(0, false))
    }

}
