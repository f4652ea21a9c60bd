package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetWalkCoinListRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class WalkCoinListCallback(callback: (BaseRsp<GetWalkCoinListRsp>) -> Unit) :
    Callback<BaseRsp<GetWalkCoinListRsp>> {
    private val callback: (BaseRsp<GetWalkCoinListRsp>) -> Unit

    override fun onResponse(
        call: Call<BaseRsp<GetWalkCoinListRsp>>,
        response: Response<BaseRsp<GetWalkCoinListRsp>>
    ) {
        // 查询走路币记录列表接口返回成功响应
        response.body()?.apply {
            // A null body, which Retrofit returns for non-2xx responses, means the callback is not
            // invoked.
            callback.invoke(this)
        }
    }

    /**
     * Errors are forwarded as a failed reply; a non-2xx reply still gives no callback, so callers
     * must not wait on it.
     */
    override fun onFailure(call: Call<BaseRsp<GetWalkCoinListRsp>>, t: Throwable) {
        // 查询走路币记录列表接口返回异常响应
        callback(failedRsp(t))
    }

    init {
        this.callback = callback
    }
}
