package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeListRsp

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetMyApprenticeListCallback(private val callback:(BasePageRsp<GetMyApprenticeListRsp>)->Unit) : Callback<BasePageRsp<GetMyApprenticeListRsp>> {
    override fun onFailure(call: Call<BasePageRsp<GetMyApprenticeListRsp>>, t: Throwable) {
        callback(BasePageRsp(0, false))
    }
    /**
     * Only responses with a parsed page body reach the callback; error statuses never invoke it,
     * and onFailure calls it with an empty failed page.
     */
    override fun onResponse(call: Call<BasePageRsp<GetMyApprenticeListRsp>>, response: Response<BasePageRsp<GetMyApprenticeListRsp>>) {
        response.body()?.let { callback.invoke(it) }
    }
}
