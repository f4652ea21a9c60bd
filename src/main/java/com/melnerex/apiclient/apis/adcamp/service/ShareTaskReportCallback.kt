package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShareTaskReportCallback internal constructor(
  private val callback: (BaseRsp<Any?>) -> Unit
) : Callback<BaseRsp<Any?>> {

  override fun onResponse(call: Call<BaseRsp<Any?>>, response: Response<BaseRsp<Any?>>) {
    // The lambda gets nothing for non-2xx responses, since only non-null bodies pass; network
    // errors give it a failed reply.
    response.body()?.let(callback)
  }

  override fun onFailure(call: Call<BaseRsp<Any?>>, t: Throwable) {
      callback(failedRsp(t))
  }
}
