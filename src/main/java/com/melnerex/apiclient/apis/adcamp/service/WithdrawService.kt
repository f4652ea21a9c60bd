/*
 * Declares the withdrawal endpoints of a Retrofit HTTP API: reading withdrawal settings, binding
 * WeChat or Alipay accounts, listing and inspecting past withdrawals, and submitting applications.
 * Each endpoint is declared three times on the same POST path, returning an RxJava Observable, an
 * RxJava Flowable or a Retrofit Call, so callers can pick a style without changing the request.
 * Retrofit builds the implementation at runtime, and the Observable and Flowable variants need an
 * RxJava call adapter factory registered on the Retrofit instance. Payloads come back wrapped in
 * BaseRsp, except the records list, which uses the paged BasePageRsp.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetSystemWithdrawInfoRsp
import com.melnerex.apiclient.apis.adcamp.models.SetAliPayAccountInfoReq
import com.melnerex.apiclient.apis.adcamp.models.SetWeChatAccountInfoReq
import com.melnerex.apiclient.apis.adcamp.models.SetWeChatAccountInfoRsp
import com.melnerex.apiclient.apis.adcamp.models.SubmitWithdrawRecodeReq
import com.melnerex.apiclient.apis.adcamp.models.SubmitWithdrawRecodeRsp
import com.melnerex.apiclient.apis.adcamp.models.SubmitWithdrawReq
import com.melnerex.apiclient.apis.adcamp.models.UserWithdrawDetailsReq
import com.melnerex.apiclient.apis.adcamp.models.UserWithdrawDetailsRsp
import com.melnerex.apiclient.apis.adcamp.models.UserWithdrawSettingRsp
import com.melnerex.apiclient.apis.adcamp.models.WithdrawListItemRsp
import com.melnerex.apiclient.apis.adcamp.models.WithdrawListReq

import io.reactivex.Flowable
import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * - InterfaceName : Withdraw service
 */
interface WithdrawService {

    //获取提现信息 get withdraw info
    @POST(value = "/withdraw/info")
    fun getSystemWithdrawInfoObservable(@Body body: String = ""): Observable<BaseRsp<GetSystemWithdrawInfoRsp>>

    /**
     * Flowable twin of the Observable above: same path, same body and the same single wrapped
     * response.
     */
    @POST(value = "/withdraw/info")
    fun getSystemWithdrawInfoFlowable(@Body body: String = ""): Flowable<BaseRsp<GetSystemWithdrawInfoRsp>>

    /**
     * A Call sends nothing until execute() or enqueue() runs it, and each Call runs only once, so
     * a retry needs clone().
     */
    @POST(value = "/withdraw/info")
    fun getSystemWithdrawInfo(@Body body: String = ""): Call<BaseRsp<GetSystemWithdrawInfoRsp>>


    //设置微信账号信息 set WeChat account info
    @POST(value = "/withdraw/set_wechat")
    fun setWeChatAccountInfoObservable(@Body body: String = ""): Observable<BaseRsp<SetWeChatAccountInfoRsp>>

    @POST(value = "/withdraw/set_wechat")
    fun setWeChatAccountInfoFlowable(@Body body: String = ""): Flowable<BaseRsp<SetWeChatAccountInfoRsp>>

    @POST(value = "/withdraw/set_wechat")
    fun setWeChatAccountInfo(@Body body: String = ""): Call<BaseRsp<SetWeChatAccountInfoRsp>>


    //微信设置 set WeChat account info2
    @POST(value = "/withdraw/set_wechat2")
    fun setWeChatAccountInfoObservable(@Body body: SetWeChatAccountInfoReq): Observable<BaseRsp<Any>>

    /**
     * The String overloads above share these names, so a call with no argument or with a String
     * goes to /withdraw/set_wechat, while passing a SetWeChatAccountInfoReq goes to
     * /withdraw/set_wechat2.
     */
    @POST(value = "/withdraw/set_wechat2")
    fun setWeChatAccountInfoFlowable(@Body body: SetWeChatAccountInfoReq): Flowable<BaseRsp<Any>>

    @POST(value = "/withdraw/set_wechat2")
    fun setWeChatAccountInfo(@Body body: SetWeChatAccountInfoReq): Call<BaseRsp<Any>>


    //添加支付宝 set ali pay account info
    @POST(value = "/withdraw/set_alipay")
    fun setAliPayAccountInfoObservable(@Body body: SetAliPayAccountInfoReq): Observable<BaseRsp<Any>>

    /**
     * The payload is typed Any here, so callers get no typed result data from binding an Alipay
     * account, only the BaseRsp wrapper.
     */
    @POST(value = "/withdraw/set_alipay")
    fun setAliPayAccountInfoFlowable(@Body body: SetAliPayAccountInfoReq): Flowable<BaseRsp<Any>>

    @POST(value = "/withdraw/set_alipay")
    fun setAliPayAccountInfo(@Body body: SetAliPayAccountInfoReq): Call<BaseRsp<Any>>


    //获取用户提现列表
    @POST(value = "/withdraw/records")
    fun getUserWithdrawListObservable(@Body body: WithdrawListReq): Observable<BasePageRsp<WithdrawListItemRsp>>

    /**
     * Unlike the other endpoints, the result is wrapped in BasePageRsp of WithdrawListItemRsp
     * rather than BaseRsp.
     */
    @POST(value = "/withdraw/records")
    fun getUserWithdrawListFlowable(@Body body: WithdrawListReq): Flowable<BasePageRsp<WithdrawListItemRsp>>

    @POST(value = "/withdraw/records")
    fun getUserWithdrawList(@Body body: WithdrawListReq): Call<BasePageRsp<WithdrawListItemRsp>>


    //获取提现账号信息
    @POST(value = "/withdraw/account_info")
    fun getUserWithdrawAccountInfoObservable(@Body body: String = ""): Observable<BaseRsp<UserWithdrawSettingRsp>>

    /**
     * As with /withdraw/info, the String body has a default so Kotlin callers may omit it, and the
     * request is still sent as a POST with a body.
     */
    @POST(value = "/withdraw/account_info")
    fun getUserWithdrawAccountInfoFlowable(@Body body: String = ""): Flowable<BaseRsp<UserWithdrawSettingRsp>>

    @POST(value = "/withdraw/account_info")
    fun getUserWithdrawAccountInfo(@Body body: String = ""): Call<BaseRsp<UserWithdrawSettingRsp>>


    //获取提现详情
    @POST(value = "/withdraw/detail")
    fun getUserWithdrawDetailsObservable(@Body body: UserWithdrawDetailsReq): Observable<BaseRsp<UserWithdrawDetailsRsp>>

    @POST(value = "/withdraw/detail")
    fun getUserWithdrawDetailsFlowable(@Body body: UserWithdrawDetailsReq): Flowable<BaseRsp<UserWithdrawDetailsRsp>>

    @POST(value = "/withdraw/detail")
    fun getUserWithdrawDetails(@Body body: UserWithdrawDetailsReq): Call<BaseRsp<UserWithdrawDetailsRsp>>


    //提交个人提现申请
    @POST(value = "/withdraw/apply")
    fun submitWithdrawApplyObservable(@Body body: SubmitWithdrawRecodeReq): Observable<BaseRsp<SubmitWithdrawRecodeRsp>>

    @POST(value = "/withdraw/apply")
    fun submitWithdrawApplyFlowable(@Body body: SubmitWithdrawRecodeReq): Flowable<BaseRsp<SubmitWithdrawRecodeRsp>>

    @POST(value = "/withdraw/apply")
    fun submitWithdrawApply(@Body body: SubmitWithdrawRecodeReq): Call<BaseRsp<SubmitWithdrawRecodeRsp>>


    //提交用户提现申请 v2
    @POST(value = "/withdraw/apply2")
    fun submitWithdrawApply2Observable(@Body body: SubmitWithdrawReq): Observable<BaseRsp<SubmitWithdrawRecodeRsp>>

    /**
     * apply2 and apply3 take the same SubmitWithdrawReq and return the same
     * SubmitWithdrawRecodeRsp, so swapping their paths would still compile; only the URL tells
     * them apart.
     */
    @POST(value = "/withdraw/apply2")
    fun submitWithdrawApply2Flowable(@Body body: SubmitWithdrawReq): Flowable<BaseRsp<SubmitWithdrawRecodeRsp>>

    @POST(value = "/withdraw/apply2")
    fun submitWithdrawApply2(@Body body: SubmitWithdrawReq): Call<BaseRsp<SubmitWithdrawRecodeRsp>>


    //提交用户提现申请 v3
    @POST(value = "/withdraw/apply3")
    fun submitWithdrawApply3Observable(@Body body: SubmitWithdrawReq): Observable<BaseRsp<SubmitWithdrawRecodeRsp>>

    @POST(value = "/withdraw/apply3")
    fun submitWithdrawApply3Flowable(@Body body: SubmitWithdrawReq): Flowable<BaseRsp<SubmitWithdrawRecodeRsp>>

    /**
     * The same single-use rule holds for this Call, while the Observable and Flowable variants
     * send a fresh request on each subscription.
     */
    @POST(value = "/withdraw/apply3")
    fun submitWithdrawApply3(@Body body: SubmitWithdrawReq): Call<BaseRsp<SubmitWithdrawRecodeRsp>>
}
