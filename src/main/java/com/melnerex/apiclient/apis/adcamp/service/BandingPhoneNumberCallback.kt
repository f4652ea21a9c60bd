package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * callback fires at most once, with a parsed body or, on a network failure, a failed reply; empty
 * bodies never reach it.
 */
class BandingPhoneNumberCallback internal constructor(private val callback: (BaseRsp<Any>) -> Unit) : Callback<BaseRsp<Any>> {

	override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
		callback(failedRsp(t))
	}

	override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
		val rsp = response.body()

		if (rsp != null) {
			callback(rsp)
		}
	}
}
