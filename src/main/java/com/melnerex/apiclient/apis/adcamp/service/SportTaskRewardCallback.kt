package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SportTaskRewardCallback internal constructor(
  private val callback: (BaseRsp<Any?>) -> Unit
) : Callback<BaseRsp<Any?>> {

  override fun onResponse(call: Call<BaseRsp<Any?>>, response: Response<BaseRsp<Any?>>) {
    // Only a non-null body is passed on; error responses never invoke the lambda, and onFailure
    // passes a failed reply.
    response.body()?.let(callback)
  }

  override fun onFailure(call: Call<BaseRsp<Any?>>, t: Throwable) {
      callback(failedRsp(t))
  }
}
