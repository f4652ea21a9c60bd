package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetWithdrawRecordHorseraceLampsRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Wraps a lambda as a Retrofit callback, forwarding successful, non-null bodies and, on a failure,
 * a failed reply.
 */
internal class WithdrawRecordHorseraceLampsCallback(callback: (BaseRsp<GetWithdrawRecordHorseraceLampsRsp>) -> Unit) : Callback<BaseRsp<GetWithdrawRecordHorseraceLampsRsp>> {
    private val callback: (BaseRsp<GetWithdrawRecordHorseraceLampsRsp>) -> Unit

    override fun onResponse(call: Call<BaseRsp<GetWithdrawRecordHorseraceLampsRsp>>, response: Response<BaseRsp<GetWithdrawRecordHorseraceLampsRsp>>) {
        // 提现记录跑马灯展示记录列表接口返回成功响应
        response.body()?.apply {
            callback.invoke(this)
        }
    }

    /**
     * Transport and conversion failures reach the lambda as a failed reply.
     */
    override fun onFailure(call: Call<BaseRsp<GetWithdrawRecordHorseraceLampsRsp>>, t: Throwable) {
        // 提现记录跑马灯展示记录列表接口返回异常响应
        callback(failedRsp(t))
    }

    init {
        this.callback = callback
    }
}
