/*
 * Declares the withdrawal endpoints as a Retrofit interface. Each method posts its argument as the
 * body to a path under /withdraw. Each returns an RxJava Observable of BaseRsp, which sends the
 * request only when subscribed.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.SetWithdrawAccountInfoReq
import com.miroto.newapi.cashback.gen.models.SubmitWithdrawReq
import com.miroto.newapi.cashback.gen.models.SubmitWithdrawRsp
import com.miroto.newapi.cashback.gen.models.SubmitWithdrawThresholdReq
import com.miroto.newapi.cashback.gen.models.WithdrawAccountInfo
import com.miroto.newapi.cashback.gen.models.WithdrawThresholdResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Every call is a POST. Even the two reads send a defaulted String body, which callers may omit.
 */
interface WithdrawService {


    /**
     * 提现-提交提现申请
     */
    @POST("/withdraw/apply")
    fun submitWithdrawApply(@Body data: SubmitWithdrawReq): Observable<BaseRsp<SubmitWithdrawRsp>>


    /**
     * 提现完善信息
     */
    @POST("/withdraw/set_acount_info")
    fun setWithdrawAccountInfo(@Body info: SetWithdrawAccountInfoReq): Observable<BaseRsp<Any>>

    /**
     * 查看提现账户信息
     */
    @POST("/withdraw/acount_info")
    fun getWithdrawAccountInfo(@Body req: String=""): Observable<BaseRsp<WithdrawAccountInfo>>


    /**
     * 获取门槛提现金额
     */
    @POST("/withdraw/threshold_info")
    fun getWithdrawThresholdInfo(@Body req: String=""): Observable<BaseRsp<WithdrawThresholdResult>>


    /**
     * Returns the same SubmitWithdrawRsp as submitWithdrawApply, but takes a
     * SubmitWithdrawThresholdReq body and posts to a different path.
     */
    @POST("/withdraw/threshold_apply")
    fun submitWithdrawThresholdApply(@Body req: SubmitWithdrawThresholdReq): Observable<BaseRsp<SubmitWithdrawRsp>>


}
