package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckWithdrawRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback fires only for responses whose body() is non-null, typically 2xx, and on a failure
 * with a failed reply.
 */
class CheckWithdrawCallback(
    private val callback: (BaseRsp<CheckWithdrawRsp>) -> Unit
) : Callback<BaseRsp<CheckWithdrawRsp>> {
    override fun onResponse(
        call: Call<BaseRsp<CheckWithdrawRsp>>,
        response: Response<BaseRsp<CheckWithdrawRsp>>
    ) {
        response.body()?.let {
            callback(it)
        }
    }

    /**
     * A failure gives callers a failed reply.
     */
    override fun onFailure(call: Call<BaseRsp<CheckWithdrawRsp>>, t: Throwable) {
        callback(failedRsp(t))
    }
}
