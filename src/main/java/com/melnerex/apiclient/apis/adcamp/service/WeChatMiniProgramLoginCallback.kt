/*
 * Delivers a Retrofit login reply of type BaseRsp<UserBaseInfoRsp> to one callback: the parsed
 * body when there is one, or failedRsp built from the Throwable when the call fails.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.UserBaseInfoRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WeChatMiniProgramLoginCallback(private val callback: (rsp:BaseRsp<UserBaseInfoRsp>)->Unit):
    Callback<BaseRsp<UserBaseInfoRsp>> {
    override fun onResponse(
        call: Call<BaseRsp<UserBaseInfoRsp>>,
        response: Response<BaseRsp<UserBaseInfoRsp>>
    ) {
        // A null body, which Retrofit gives for a non-2xx status, skips the callback entirely.
        response.body()?.let {
            callback(it)
        }
    }

    override fun onFailure(call: Call<BaseRsp<UserBaseInfoRsp>>, t: Throwable) {
        callback(failedRsp(t))
    }

}
