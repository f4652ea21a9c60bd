/*
 * Forwards a Retrofit result carrying LuckyWheel2UserInfo to one lambda. A present body is passed
 * on as it is, and a transport failure becomes a BaseRsp via failedRsp.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.LuckyWheel2UserInfo
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LuckyWheel2WatchVideoCallback internal constructor(private val callback: (BaseRsp<LuckyWheel2UserInfo>) -> Unit) :
    Callback<BaseRsp<LuckyWheel2UserInfo>?> {
    override fun onResponse(
        call: Call<BaseRsp<LuckyWheel2UserInfo>?>,
        response: Response<BaseRsp<LuckyWheel2UserInfo>?>
    ) {
        val rsp = response.body()
        // On a null body, as from a non-2xx response, nothing is invoked.
        rsp?.apply(callback)
    }
    override fun onFailure(call: Call<BaseRsp<LuckyWheel2UserInfo>?>, t: Throwable) {
        callback(failedRsp(t))
    }
}
