package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckHuoDongRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * callback is invoked at most once: after a 2xx reply with a body, or with a failed reply on a
 * failure; otherwise nothing happens.
 */
class CheckHuoDongCallback internal constructor(private val callback: (BaseRsp<CheckHuoDongRsp>) -> Unit) : Callback<BaseRsp<CheckHuoDongRsp>> {

	override fun onFailure(call: Call<BaseRsp<CheckHuoDongRsp>>, t: Throwable) {
		callback(failedRsp(t))
	}

	override fun onResponse(call: Call<BaseRsp<CheckHuoDongRsp>>, response: Response<BaseRsp<CheckHuoDongRsp>>) {
		val rsp = response.body()

		if (rsp != null) {
			callback(rsp)
		}
	}
}
