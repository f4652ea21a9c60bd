/*
 * Runs one launch step that initializes the ad SDKs and suspends until the TTAdSdk start callback
 * reports success or failure, or until a 2-second timeout passes. SdkManger.initAds does its own
 * setup first, then its callback calls AdSdkHelper.init and start. The start callback sets
 * LoadSplashAdStep.adEnabled and resumes the coroutine through resumeOnce with the shared
 * resumedFlag. Success, failure and timeout all yield true, so this step does not stop the launch
 * chain; only other exceptions propagate.
 */
package com.jalvazo.diary.launch

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import app.model.LaunchStep
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.jalvazo.diary.R
import com.jalvazo.diary.data.manager.SdkManger
import com.miroto.ad.AdSdk as AdSdkHelper
import com.jalvazo.diary.util.resumeOnce
import com.miroto.mumulibrary.extentions.log
import com.miroto.mumulibrary.extentions.showText
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

object InitSpecialSdkStep : LaunchStep {

    override val name: String = "初始化特殊SDK"

    override suspend fun execute(context: Context): Boolean {
        // The same flag is handed to both callbacks and to the timeout handler, so all three work
        // on one resume state.
        val resumedFlag = AtomicBoolean(false) // 初始化 resumedFlag 变量
        return try {
            withTimeout(2000L) { // 设置为 2 秒超时
                suspendCancellableCoroutine { cont ->
                    SdkManger.initAds(context) {
                        // The context must be an Activity here, because this cast is what supplies
                        // the Application for AdSdkHelper.init.
                        val application: Application = (context as Activity).application
                        AdSdkHelper.init(
                            context.getString(R.string.mediation_ad_appid),
                            application
                        )
                        AdSdkHelper.start(object : TTAdSdk.Callback { // 穿山甲广告SDK初始化回调
                            override fun success() {
                                LoadSplashAdStep.adEnabled = true //设置开屏广告显示状态

                                val settingsFetched = InitGlobalDataStep.settingsFetched

                                // Interstitial pools are preloaded here only while
                                // InitGlobalDataStep has not yet fetched its settings.
                                if (!settingsFetched){
                                    InterstitialAdStatus.preloadAll(context.applicationContext)
                                }

                                cont.resumeOnce(true, resumedFlag)
                            }

                            override fun fail(code: Int, msg: String?) {
                                LoadSplashAdStep.adEnabled = false

                                // Failure still resumes with true, so the launch goes on with
                                // splash ads turned off.
                                cont.resumeOnce(true, resumedFlag)
                                "code:$code msg:$msg".run {
                                    showText(this)
                                    this.log()
                                }
                            }
                        })
                    }
                }

            }

        } catch (e: TimeoutCancellationException) {
            Log.e("LaunchChain", "初始化特殊SDK 超时")
            resumedFlag.compareAndSet(false, true) // 确保只恢复一次
            true
        }

    }
}
