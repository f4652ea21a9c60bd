/*
 * Bridges a Retrofit callback to a Kotlin function. Either a parsed body or a failed reply from
 * failedRsp reaches callback, at most once per call.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BandingPhoneNumberV2Callback internal constructor(private val callback: (BaseRsp<Any>) -> Unit) : Callback<BaseRsp<Any>> {

	/**
	 * Network and conversion errors reach callback as a failed reply.
	 */
	override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
		callback(failedRsp(t))
	}

	override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
		val rsp = response.body()

		// body() is null for non-2xx or empty replies, so those end without calling callback.
		if (rsp != null) {
			callback(rsp)
		}
	}
}
