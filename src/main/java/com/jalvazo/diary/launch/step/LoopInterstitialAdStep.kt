/*
 * Turns user gestures, app-sent message events and periods of inactivity into interstitial ad
 * attempts during launch. `execute` runs two coroutines that share one event history: one collects
 * click events and routes each gesture type to `handleAdTrigger` with its own ad-slot and toast
 * maps, and the other checks the history every second for silence. `handleAdTrigger` is the single
 * gate for every attempt. It skips the attempt while an ad is flagged as playing or while a per
 * key-and-event cooldown runs, then passes the slot to the SDK chain. `lastTriggerTimes` holds
 * that cooldown state across all callers.
 */
package com.jalvazo.diary.launch.step

import android.content.Context
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.click.ClickEvent
import app.click.ClickEventBus
import app.click.ClickEventType
import app.click.HeatZoneManager
import com.jalvazo.diary.data.manager.AdManager
import com.jalvazo.diary.data.manager.SdkManger
import com.jalvazo.diary.launch.InterstitialAdStatus
import com.miroto.mumulibrary.extentions.newArrayMap
import com.miroto.mumulibrary.extentions.toStringIntMap
import com.miroto.mumulibrary.extentions.toStringMap
import com.miroto.mumulibrary.extentions.showText
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.model.AdShowData
import app.model.AdTrackPosition2
import app.model.LaunchStep

object LoopInterstitialAdStep : LaunchStep {
    override val name = "循环插屏检测"

    /** 记录每个事件上次触发的时间戳(毫秒) */
    private val lastTriggerTimes = mutableMapOf<String, Long>()

    /** 广告播放后的冷却时间 */
    private fun getCooldownMs() = (AdManager.getLoopAdCoolDownMinute() ?: 300) * 1000L

    /** 静默触发阈值 */
    private fun getSilentThresholdMs() = (AdManager.getAutoTriggerInterval() ?: 300) * 1000L

    /**
     * Cooldown entries use key plus eventType, so "zone1" with "热区" and "zone1" from a swipe cool
     * down separately.
     */
    suspend fun handleAdTrigger(
        context: Context,
        key: String,
        codeMap: Map<String, Int>,
        toastMap: Map<String, String>,
        adCountProvider: () -> Int?,
        eventType: String
    ) {
        // 冷却记录按 key + 事件类型区分
        val triggerKey = key + eventType
        // While the status flag is set, every trigger is dropped, not queued.
        if (InterstitialAdStatus.ready) {
            Log.d("AdTrigger", "广告正在播放中，忽略触发：$eventType [$triggerKey]")
            return
        }
        // A key never shown has lastTime 0, so `remaining` is far below zero and the attempt goes
        // ahead.
        val lastTime = lastTriggerTimes[triggerKey] ?: 0L
        val now = System.currentTimeMillis()
        // Example: an ad shown 100000 ms ago with the default 300 gives 100000 + 300000 - now,
        // which is 200000 ms left; the log then reports 200s.
        val remaining = lastTime + getCooldownMs() - now
        if (remaining > 0L) {
            Log.d("AdTrigger", "$eventType [$triggerKey] 正在冷却中，剩余 ${remaining / 1000}s，不触发广告")
            return
        }
        val code = codeMap[key]
        val position = code?.let { AdTrackPosition2.findByCode(it) }
        // 有提示文案时，延迟 3 秒弹出
        toastMap[key]?.takeUnless { it.isBlank() }?.let { toastText ->
            (context as? ComponentActivity)?.lifecycleScope?.launch {
                // The toast is scheduled before the slot check, so it still appears when no valid
                // position matches. It only appears when the context is a ComponentActivity, and
                // the wait is tied to that activity's lifecycle.
                delay(3000)
                showText(toastText)
            }
        }
        if (position == null) {
            Log.d("AdTrigger", "$eventType [$triggerKey] 未匹配到合法广告位 code=$code")
            return
        }
        // A provider that returns null counts as one ad.
        val adCount = adCountProvider() ?: 1
        try {
            // The status is configured with the full trigger arguments before the SDK call, and
            // the finally block resets it however the call ends.
            InterstitialAdStatus.configure(context, key, codeMap, toastMap, adCountProvider, eventType)
            // The cooldown starts only in onAdShow, so an attempt that never shows an ad leaves
            // the key free to trigger again.
            SdkManger.loadRewardAdOrFullScreenAdChain(
                context,
                position.code,
                adCount,
                triggerKey,
                onAdShow = {
                    InterstitialAdStatus.loadedAds.add(AdShowData(triggerKey))
                    lastTriggerTimes[triggerKey] = System.currentTimeMillis()
                },
                onFinish = {}
            )
        } finally {
            InterstitialAdStatus.reset()
        }
    }

    override suspend fun execute(context: Context): Boolean {
        // 当前事件历史
        val clickHistory: MutableList<ClickEvent> = mutableListOf()
        //初始化点击事件
        coroutineScope {
            // 监听点击事件流
            launch {
                // Every event is added to the shared history before it is dispatched. Types not
                // matched below still count as activity for the silence check.
                ClickEventBus.events.collect { event ->
                    clickHistory.add(event)
                    when (event.clickType) {
                        ClickEventType.CLICK -> {
                            // 热区广告触发
                            val parts = event.sourceName.split(',')
                            if (parts.size == 2) {
                                val x = parts[0].toFloatOrNull()
                                val y = parts[1].toFloatOrNull()
                                // An ad is attempted only when the point falls inside a zone
                                // returned by HeatZoneManager. That zone id then serves as the key
                                // for the code, toast and count lookups.
                                if (x != null && y != null) HeatZoneManager.findZone(x, y)?.let { zoneId ->
                                    handleAdTrigger(
                                        context = context,
                                        key = zoneId,
                                        codeMap = AdManager.getHeatZoneAd(),
                                        toastMap = AdManager.getHeatZoneAdToast(),
                                        adCountProvider = { AdManager.getHeatZoneAdCount2()[zoneId] ?: 1 },
                                        eventType = "热区"
                                    )
                                }
                            }
                        }

                        // Swipe events use the page name as the key, so each page has its own
                        // cooldown for each direction.
                        ClickEventType.SWIPE_UP -> handleAdTrigger(
                            context = context,
                            key = event.pageName,
                            codeMap = AdManager.getSwipeUpAd(),
                            toastMap = AdManager.getSwipeUpAdToast(),
                            adCountProvider = { AdManager.getSwipeUpAdCount() },
                            eventType = "上滑"
                        )

                        ClickEventType.SWIPE_DOWN -> handleAdTrigger(
                            context = context,
                            key = event.pageName,
                            codeMap = AdManager.getSwipeDownAd(),
                            toastMap = AdManager.getSwipeDownAdToast(),
                            adCountProvider = { AdManager.getSwipeDownAdCount() },
                            eventType = "下滑"
                        )

                        ClickEventType.SWIPE_LEFT -> handleAdTrigger(
                            context = context,
                            key = event.pageName,
                            codeMap = AdManager.getSwipeLeftAd(),
                            toastMap = AdManager.getSwipeLeftAdToast(),
                            adCountProvider = { AdManager.getSwipeLeftAdCount() },
                            eventType = "左滑"
                        )

                        ClickEventType.SWIPE_RIGHT -> handleAdTrigger(
                            context = context,
                            key = event.pageName,
                            codeMap = AdManager.getSwipeRightAd(),
                            toastMap = AdManager.getSwipeRightAdToast(),
                            adCountProvider = { AdManager.getSwipeRightAdCount() },
                            eventType = "右滑"
                        )

                        //主动调用事件
                        ClickEventType.MESSAGE -> {
                            // A MESSAGE without extras is logged but triggers nothing.
                            val extraMap: Map<String, String>? = event.extraMap
                            if (extraMap != null) {
                                // A missing Key becomes the empty string, so it only matches an
                                // entry stored under that key.
                                val key = extraMap["Key"] ?: ""
                                val codeMap =
                                    extraMap["CodeMap"]?.let { json ->
                                        json.toStringIntMap()
                                    } ?: newArrayMap()
                                val toastMap =
                                    extraMap["ToastMap"]?.let { json ->
                                        json.toStringMap()
                                    } ?: newArrayMap()
                                // A missing or non-numeric AdCount yields null, which
                                // handleAdTrigger turns into one ad.
                                val adCount: Int? = extraMap["AdCount"]?.toIntOrNull()
                                val eventTypeForMessage =
                                    ("MESSAGE_${event.pageName}_${event.sourceName}")
                                handleAdTrigger(
                                    context = context,
                                    key = key,
                                    codeMap = codeMap,
                                    toastMap = toastMap,
                                    adCountProvider = { adCount },
                                    eventType = eventTypeForMessage
                                )
                            }
                        }
                    }
                    // 详细打印当前点击事件
                    Log.d(
                        "ClickEvent",
                        "${event.clickType} ${event.pageName} ${event.sourceName} ${event.extraMap}"
                    )
                }
            }

            // 定时触发器：每秒检查一次，静默超过阈值未产生事件则触发插屏广告
            launch {
                while (isActive) {
                    delay(1000)
                    val now = System.currentTimeMillis()
                    // The latest timestamp is used instead of the last element, so events added
                    // out of order still count correctly.
                    val lastEventTime = clickHistory.maxByOrNull { it.timestamp }?.timestamp
                    // Example: with the default threshold of 300000 ms, an event 299000 ms old
                    // means the user is still active. An empty history gives null and falls
                    // through to the trigger.
                    if (lastEventTime != null && (now - lastEventTime) < getSilentThresholdMs()) {
                        Log.d("LoopInterstitialAd", "用户活跃中，不触发广告")
                    } else {
                        Log.d("LoopInterstitialAd", "用户已静默超过 ${getSilentThresholdMs() / 1000}s，自动触发广告")

                        handleAdTrigger(
                            context = context,
                            key = "SilentPunishment",
                            codeMap = AdManager.getLoopInterstitialAd(),
                            toastMap = AdManager.getLoopInterstitialAdToast(),
                            adCountProvider = { AdManager.getLoopInterstitialAdCount() },
                            eventType = "定时检测"
                        )
                        // 清空历史，避免重复触发
                        clickHistory.clear()
                    }
                }
            }
        }
        // This line is reached only after both child coroutines of coroutineScope have finished.
        return true
    }
}
