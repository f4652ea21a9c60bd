/*
 * Declares Retrofit POST endpoints under /payment for buying, claiming and redeeming membership,
 * each returning an RxJava Observable that makes the call on subscription. Pre-orders are split by
 * payment channel: the Alipay and WeChat methods take the same MemberPreOrderReq but decode into
 * channel-specific response types. The product and activity list calls take no real input and
 * default their body to an empty string.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.models.AlipayPayPreOrderRsp
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.ClaimRedeemActivityReq
import com.miroto.newapi.cashback.gen.models.MemberPreOrderReq
import com.miroto.newapi.cashback.gen.models.MemberProductsRsp
import com.miroto.newapi.cashback.gen.models.RedeemActivityClaimRsp
import com.miroto.newapi.cashback.gen.models.RedeemActivityRsp
import com.miroto.newapi.cashback.gen.models.RedeemMemberCodeReq
import com.miroto.newapi.cashback.gen.models.WechatPayPreOrderRsp

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/** 支付与会员接口 */
interface PaymentService {
    @POST("/payment/alipay/member_pre_order")
    fun alipayPayMemberPreOrder(@Body body: MemberPreOrderReq): Observable<BaseRsp<AlipayPayPreOrderRsp>>

    /** 领取会员活动 */
    @POST("/payment/member/activity/claim")
    fun claimMemberActivity(@Body body: ClaimRedeemActivityReq): Observable<BaseRsp<RedeemActivityClaimRsp>>

    /** 获取会员活动列表 */
    @POST("/payment/member/activities")
    fun getMemberActivities(@Body body: String = ""): Observable<BaseRsp<List<RedeemActivityRsp>>>

    @POST("/payment/member_products")
    fun getMemberProducts(@Body body: String = ""): Observable<BaseRsp<MemberProductsRsp>>

    /**
     * Only the BaseRsp envelope is typed here; the Any payload leaves the redemption result
     * unmodeled.
     */
    @POST("/payment/member/redeem_code")
    fun redeemMemberCode(@Body body: RedeemMemberCodeReq): Observable<BaseRsp<Any>>

    /**
     * Same request model as the Alipay pre-order, but the reply parses into WechatPayPreOrderRsp.
     */
    @POST("/payment/wechat/member_pre_order")
    fun wechatPayMemberPreOrder(@Body body: MemberPreOrderReq): Observable<BaseRsp<WechatPayPreOrderRsp>>
}
