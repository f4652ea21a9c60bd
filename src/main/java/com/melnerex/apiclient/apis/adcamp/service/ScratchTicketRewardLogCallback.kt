package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.ScratchTicketRewardLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bridges Retrofit's callback to a lambda that receives one parsed page of reward log entries.
 */
class ScratchTicketRewardLogCallback internal constructor(
  private val callback: (BasePageRsp<ScratchTicketRewardLog>) -> Unit
) : Callback<BasePageRsp<ScratchTicketRewardLog>> {

  override fun onResponse(
    call: Call<BasePageRsp<ScratchTicketRewardLog>>,
    response: Response<BasePageRsp<ScratchTicketRewardLog>>
  ) {
    // Non-2xx responses never call the lambda, so no page arrives; transport failures give an
    // empty failed page.
    response.body()?.let(callback)
  }

  override fun onFailure(call: Call<BasePageRsp<ScratchTicketRewardLog>>, t: Throwable) {
      callback(BasePageRsp(0, false))
  }
}
