/*
 * Sends WeChat Pay requests through one lazily created IWXAPI and hands the SDK response to a
 * single registered callback. pay validates a backend pre-order, builds a PayReq from it and
 * records the order's spBillNo in shared state. onResponse, fed the SDK's BaseResp elsewhere,
 * attaches that stored number to the result, so only the most recent order is tracked at a time.
 * The callback has to be set before the response arrives, or the result is dropped.
 */
package com.jalvazo.diary.util

import android.content.Context
import com.jalvazo.diary.R
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.miroto.mumulibrary.extentions.getString
import com.miroto.mumulibrary.extentions.showText
import com.miroto.newapi.cashback.gen.models.WechatPayPreOrderRsp

/**
 * 微信官方支付封装：负责初始化 SDK、拉起支付并分发支付结果。
 */
object WechatPayManager {

    /**
     * Object-level state shared by every caller: one API handle, the last order number sent and
     * one result listener.
     */
    private var wxApi: IWXAPI? = null
    private var spBillNo: String? = null
    private var callback: ((WechatPayResult) -> Unit)? = null

    data class WechatPayResult(
        val errCode: Int,
        val errStr: String?,
        val spBillNo: String?
    ) {
        val isSuccess: Boolean get() = errCode == BaseResp.ErrCode.ERR_OK
        val isUserCancelled: Boolean get() = errCode == BaseResp.ErrCode.ERR_USER_CANCEL
    }

    /** 注册到微信 SDK */
    fun register(context: Context) {
        val appId = getString(R.string.we_chat_app_id)
        // Uses the application context so the long-lived singleton holds no Activity.
        wxApi = WXAPIFactory.createWXAPI(context.applicationContext, appId, true)
        wxApi?.registerApp(appId)
    }

    /**
     * 发起微信支付
     * @param context 上下文（用于初始化微信 SDK）
     * @param dto 后端返回的微信支付预下单参数
     * @return true=已拉起微信支付，false=拉起失败
     */
    fun pay(context: Context, dto: WechatPayPreOrderRsp): Boolean {
        // Creates and registers the API on first use if register was not called earlier.
        ensureRegistered(context)
        val api = wxApi
        if (api == null) {
            showText("微信支付初始化失败")
            return false
        }
        if (!api.isWXAppInstalled) {
            showText("请先安装微信")
            return false
        }
        val appId = dto.appid
        val partnerId = dto.partnerId
        val prepayId = dto.prepayId
        val packageValue = dto.`package`
        val nonceStr = dto.nonceStr
        val timeStamp = dto.timeStamp
        val sign = dto.sign
        // All seven signed fields must be non-blank, and if any is missing no request is sent and
        // spBillNo is left unchanged.
        if (appId.isNullOrBlank() || partnerId.isNullOrBlank() || prepayId.isNullOrBlank()
            || packageValue.isNullOrBlank() || nonceStr.isNullOrBlank()
            || timeStamp.isNullOrBlank() || sign.isNullOrBlank()
        ) {
            showText("微信支付参数不完整")
            return false
        }
        val req = PayReq().apply {
            this.appId = appId
            this.partnerId = partnerId
            this.prepayId = prepayId
            this.packageValue = packageValue
            this.nonceStr = nonceStr
            this.timeStamp = timeStamp
            this.sign = sign
        }
        // Stored before sending, so a response for this order reports its number; a second pay
        // call overwrites the number from the first.
        spBillNo = dto.spBillNo
        // sendReq returning false means WeChat was not opened, and a toast is shown.
        val started = api.sendReq(req)
        if (!started) {
            showText("拉起微信支付失败")
        }
        return started
    }

    /** 设置支付结果回调 */
    fun setResultCallback(callback: ((WechatPayResult) -> Unit)?) {
        // Replaces any earlier listener, and passing null stops result delivery.
        this.callback = callback
    }

    /** 分发微信支付结果给回调 */
    fun onResponse(resp: BaseResp) {
        // spBillNo is not cleared after use, so it stays the number from the last pay call.
        callback?.invoke(
            WechatPayResult(
                errCode = resp.errCode,
                errStr = resp.errStr,
                spBillNo = spBillNo
            )
        )
    }

    /** 确保微信 SDK 已注册 */
    private fun ensureRegistered(context: Context) {
        // Registration only happens when no API handle exists yet.
        if (wxApi == null) {
            register(context)
        }
    }

    /** 反注册微信 SDK。 */
    fun unregister() {
        wxApi?.unregisterApp()
    }
}
