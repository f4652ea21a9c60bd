/*
 * Keeps SDK setup and the show report in one place. init builds a config carrying only the app id,
 * start runs the SDK's start with the given callback, and reportEcpm hands each report from
 * AdManager.reportShow to the listener set last.
 */
package com.miroto.ad

import android.app.Application
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo

/**
 * 广告 SDK 的初始化与展示上报（ECPM）出口
 */
object AdSdk {
    private var ecpmListener: ((position: Int, info: MediationAdEcpmInfo, extra: String, requestId: String) -> Unit)? = null

    fun init(appId: String, application: Application) {
        TTAdSdk.init(application, TTAdConfig.Builder().appId(appId).build())
    }

    fun start(callback: TTAdSdk.Callback) {
        TTAdSdk.start(callback)
    }

    /** 每次广告展示后收到广告位、ECPM 信息、透传参数和请求 id */
    fun setEcpmListener(listener: (position: Int, info: MediationAdEcpmInfo, extra: String, requestId: String) -> Unit) {
        ecpmListener = listener
    }

    internal fun reportEcpm(position: Int, info: MediationAdEcpmInfo, extra: String, requestId: String) {
        // If no listener is set, the report is dropped.
        ecpmListener?.invoke(position, info, extra, requestId)
    }
}
