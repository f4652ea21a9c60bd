package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewbieTaskRewardCallback internal constructor(
  private val callback: (BaseRsp<Any?>) -> Unit
) : Callback<BaseRsp<Any?>> {

  override fun onResponse(call: Call<BaseRsp<Any?>>, response: Response<BaseRsp<Any?>>) {
    // The lambda runs only for a parsed body; non-2xx responses and transport failures never reach
    // it.
    response.body()?.let(callback)
  }

  override fun onFailure(call: Call<BaseRsp<Any?>>, t: Throwable) {
  }
}
