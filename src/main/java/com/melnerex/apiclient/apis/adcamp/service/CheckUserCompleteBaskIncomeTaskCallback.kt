package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckUserCompleteBaskIncomeTaskRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lambda wrapper: callback is invoked at most once, with a non-null body or a failed reply.
 */
class CheckUserCompleteBaskIncomeTaskCallback(
    private val callback: (BaseRsp<CheckUserCompleteBaskIncomeTaskRsp>) -> Unit
) : Callback<BaseRsp<CheckUserCompleteBaskIncomeTaskRsp>> {
    override fun onResponse(
        call: Call<BaseRsp<CheckUserCompleteBaskIncomeTaskRsp>>,
        response: Response<BaseRsp<CheckUserCompleteBaskIncomeTaskRsp>>
    ) {
        response.body()?.let {
            callback(it)
        }
    }

    /**
     * Network errors reach callback as a failed reply.
     */
    override fun onFailure(call: Call<BaseRsp<CheckUserCompleteBaskIncomeTaskRsp>>, t: Throwable) {
        callback(failedRsp(t))
    }
}
