package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import com.miroto.newapi.cashback.gen.models.OpenScratchTicketRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 刮刮乐
*/
class OpenScratchTicketCallback internal constructor(
    private val callback: (BaseRsp<OpenScratchTicketRsp>) -> Unit
) : Callback<BaseRsp<OpenScratchTicketRsp>> {

    override fun onResponse(
        call: Call<BaseRsp<OpenScratchTicketRsp>>,
        response: Response<BaseRsp<OpenScratchTicketRsp>>
    ) {
        // A non-2xx reply has a null body, so the callback is skipped without any signal.
        response.body()?.let {
            callback(it)
        }
    }

    /**
     * On a transport failure the caller gets a failed reply, so it can tell the request ended.
     */
    override fun onFailure(call: Call<BaseRsp<OpenScratchTicketRsp>>, t: Throwable) {
        callback(failedRsp(t))
    }
}
