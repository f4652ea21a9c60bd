package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewbieTaskRewardCallback internal constructor(
  private val callback: (BaseRsp<Any?>) -> Unit
) : Callback<BaseRsp<Any?>> {

  override fun onResponse(call: Call<BaseRsp<Any?>>, response: Response<BaseRsp<Any?>>) {
    // The lambda runs here only for a parsed body, so non-2xx responses never reach it; transport
    // failures reach it from onFailure as a failed reply.
    response.body()?.let(callback)
  }

  override fun onFailure(call: Call<BaseRsp<Any?>>, t: Throwable) {
      callback(failedRsp(t))
  }
}
