/*
 * Starts an Alipay payment from an order string on a worker thread and delivers the SDK's result
 * map to a caller's callback on the main thread. pay checks the input, runs the blocking PayTask
 * call off the main thread, wraps its status, memo and result fields in AlipayPayResult, and posts
 * that back through a main-looper Handler. Callers read the outcome from the result's status
 * flags.
 */
package com.jalvazo.diary.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.miroto.mumulibrary.extentions.showText
import kotlin.concurrent.thread

/**
 * 支付宝官方支付封装：负责在后台线程拉起支付、回调主线程返回结果。
 */
object AlipayPayManager {

    /**
     * Status, memo and result come straight from the payV2 map keys of the same names, and each
     * may be null when a key is absent.
     */
    data class AlipayPayResult(
        val resultStatus: String?,
        val memo: String?,
        val result: String?
    ) {
        val isSuccess: Boolean get() = resultStatus == CODE_SUCCESS
        /**
         * Codes 8000 and 6004 both mean the outcome is not yet known, so callers should confirm
         * the order rather than treat it as failed.
         */
        val isPendingOrUnknown: Boolean get() = resultStatus == CODE_PROCESSING || resultStatus == CODE_RESULT_UNKNOWN
        val isCancelled: Boolean get() = resultStatus == CODE_CANCELLED
    }

    /**
     * 支付宝支付
     * @param activity 当前 Activity 上下文
     * @param orderString 支付宝订单参数字符串
     * @param callback 支付结果回调（在主线程执行）
     * @return true=已拉起支付，false=参数无效
     */
    fun pay(
        activity: Activity,
        orderString: String?,
        callback: (AlipayPayResult) -> Unit
    ): Boolean {
        // Rejects here with a toast and never invokes the callback.
        if (orderString.isNullOrBlank()) {
            showText("支付宝支付参数不完整")
            return false
        }

        val mainHandler = Handler(Looper.getMainLooper())
        thread(start = true, name = "alipay-pay") {
            val result = try {
                val payResult = PayTask(activity).payV2(orderString, true)
                AlipayPayResult(
                    resultStatus = payResult["resultStatus"],
                    memo = payResult["memo"],
                    result = payResult["result"]
                )
            } catch (throwable: Throwable) {
                // Any exception becomes a result with an empty status, so isSuccess,
                // isPendingOrUnknown and isCancelled are all false and memo carries the message.
                AlipayPayResult(
                    resultStatus = "",
                    memo = throwable.message ?: "支付宝支付失败",
                    result = ""
                )
            }
            mainHandler.post {
                callback(result)
            }
        }
        // True only means the worker thread was started, and the payment outcome arrives later
        // through the callback.
        return true
    }

    private const val CODE_SUCCESS = "9000"
    private const val CODE_PROCESSING = "8000"
    private const val CODE_RESULT_UNKNOWN = "6004"
    private const val CODE_CANCELLED = "6001"
}
