package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.RunLuckyWheelRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bridges Retrofit's callback to a lambda that sees successful bodies, or a failed reply on a
 * failure.
 */
class LuckyWheelRunCallback internal constructor(
  private val callback: (BaseRsp<RunLuckyWheelRsp>) -> Unit
) : Callback<BaseRsp<RunLuckyWheelRsp>> {

  override fun onResponse(
    call: Call<BaseRsp<RunLuckyWheelRsp>>,
    response: Response<BaseRsp<RunLuckyWheelRsp>>
  ) {
    // Non-2xx responses have a null body, so the lambda is skipped; onFailure gives a failed reply.
    response.body()?.let(callback)
  }

  override fun onFailure(call: Call<BaseRsp<RunLuckyWheelRsp>>, t: Throwable) {
      callback(failedRsp(t))
  }
}
