package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.LuckyWheel2Rsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bridges Retrofit's callback to a lambda that receives parsed bodies, or a failed reply on a
 * failure.
 */
class LuckyWheel2RunCallback internal constructor(
  private val callback: (BaseRsp<LuckyWheel2Rsp>) -> Unit
) : Callback<BaseRsp<LuckyWheel2Rsp>> {

  override fun onResponse(
    call: Call<BaseRsp<LuckyWheel2Rsp>>,
    response: Response<BaseRsp<LuckyWheel2Rsp>>
  ) {
    // A null body, as on non-2xx, skips the lambda; onFailure passes a failed reply.
    response.body()?.let(callback)
  }

  override fun onFailure(call: Call<BaseRsp<LuckyWheel2Rsp>>, t: Throwable) {
      callback(failedRsp(t))
  }
}
