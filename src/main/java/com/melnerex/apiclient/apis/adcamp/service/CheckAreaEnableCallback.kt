package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckAreaEnableRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * callback receives a non-null parsed body, or a failed reply on a network error; non-2xx
 * responses end without any call.
 */
class CheckAreaEnableCallback internal constructor(private val callback: (BaseRsp<CheckAreaEnableRsp>) -> Unit) : Callback<BaseRsp<CheckAreaEnableRsp>> {

	override fun onFailure(call: Call<BaseRsp<CheckAreaEnableRsp>>, t: Throwable) {
		callback(failedRsp(t))
	}

	override fun onResponse(call: Call<BaseRsp<CheckAreaEnableRsp>>, response: Response<BaseRsp<CheckAreaEnableRsp>>) {
		val rsp = response.body()

		// Non-2xx replies leave body() null and are skipped, so callback never receives null.
		if (rsp != null) {
			callback(rsp)
		}
	}
}
