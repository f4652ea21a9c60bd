/*
 * Hands a Retrofit BaseRsp<GetUserInvitedIncomeRsp> result to one caller function, either as the
 * parsed body or as whatever failedRsp builds from the thrown error.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetUserInvitedIncomeRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInvitedIncomeCallback(private val callback: (rsp:BaseRsp<GetUserInvitedIncomeRsp>)->Unit):
    Callback<BaseRsp<GetUserInvitedIncomeRsp>> {
    override fun onResponse(
        call: Call<BaseRsp<GetUserInvitedIncomeRsp>>,
        response: Response<BaseRsp<GetUserInvitedIncomeRsp>>
    ) {
        // A null body, as on any non-2xx status, means the callback is not invoked.
        response.body()?.let {
            callback(it)
        }
    }

    override fun onFailure(call: Call<BaseRsp<GetUserInvitedIncomeRsp>>, t: Throwable) {
        callback(failedRsp(t))
    }

}
