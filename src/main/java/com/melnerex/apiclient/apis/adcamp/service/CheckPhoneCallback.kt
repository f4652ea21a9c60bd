package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bodiless responses are ignored and a failure gives a failed reply; callback only ever sees a
 * non-null BaseRsp.
 */
class CheckPhoneCallback internal constructor(private val callback: (BaseRsp<Any>) -> Unit) : Callback<BaseRsp<Any>> {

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
