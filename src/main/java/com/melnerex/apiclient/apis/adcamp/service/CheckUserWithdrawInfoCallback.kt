package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckUserWithdrawInfoRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * callback runs when the response carries a parsed body, and from onFailure with a failed reply;
 * non-2xx responses return without invoking it.
 */
class CheckUserWithdrawInfoCallback internal constructor(private val callback: (BaseRsp<CheckUserWithdrawInfoRsp>) -> Unit) : Callback<BaseRsp<CheckUserWithdrawInfoRsp>> {

	override fun onFailure(call: Call<BaseRsp<CheckUserWithdrawInfoRsp>>, t: Throwable) {
		callback(failedRsp(t))
	}

	override fun onResponse(call: Call<BaseRsp<CheckUserWithdrawInfoRsp>>, response: Response<BaseRsp<CheckUserWithdrawInfoRsp>>) {
		val rsp = response.body()

		if (rsp != null) {
			callback(rsp)
		}
	}
}
