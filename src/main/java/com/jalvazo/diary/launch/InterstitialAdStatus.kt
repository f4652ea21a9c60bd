/*
 * Holds process-wide state for replaying a loop interstitial ad and for warming ad pools.
 * configure stores the activity, key, code and toast maps, count provider and label, then sets
 * ready; reset drops them and empties loadedAds. retryLastIfNeeded reads that stored state, so it
 * returns true only after configure and before reset, and only while the activity is still alive.
 * preloadAll does not use the stored parameters; it routes each ad code from AdManager into a
 * pool.
 */
package com.jalvazo.diary.launch

import android.content.Context
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.model.AdShowData
import app.model.AdTrackPosition2
import app.model.PendingAd
import com.jalvazo.diary.data.manager.AdManager
import com.jalvazo.diary.launch.step.LoopInterstitialAdStep
import com.miroto.ad.adpool.AdPoolCache
import com.miroto.ad.adpool.AdPoolLoader
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * 插屏广告状态管理：
 * 1. 预加载
 * 2. 保存播放参数，供恢复播放使用
 */
object InterstitialAdStatus {

    /**
     * Weak, so holding the parameters does not keep the activity alive; once the activity is
     * collected, retryLastIfNeeded returns false.
     */
    private var activityRef: WeakReference<ComponentActivity>? = null
    var key: String? = null
    var codeMap: Map<String, Int>? = null
    var toastMap: Map<String, String>? = null
    var countProvider: (() -> Int?)? = null
    var positionLabel: String? = null

    @Volatile
    var ready: Boolean = false

    val loadedAds = mutableListOf<AdShowData>()
    private val pendingAds = mutableListOf<PendingAd>()

    /** 配置播放参数 */
    fun configure(
        context: Context,
        key: String,
        codeMap: Map<String, Int>,
        toastMap: Map<String, String>,
        countProvider: () -> Int?,
        positionLabel: String
    ){
        // A context that is not a ComponentActivity stores a null referent, which makes
        // retryLastIfNeeded return false.
        this.activityRef = WeakReference(context as? ComponentActivity)
        this.key = key
        this.codeMap = codeMap
        this.toastMap = toastMap
        this.countProvider = countProvider
        this.positionLabel = positionLabel

        // configure clears pendingAds but keeps loadedAds, while reset clears loadedAds but leaves
        // pendingAds alone.
        clearPendingAds() // 清除待处理广告
        ready = true
    }

    fun reset(){
        activityRef = null
        key = null
        codeMap = null
        toastMap = null
        countProvider = null
        positionLabel = null
        ready = false

        loadedAds.clear()
    }

    /** 预加载指定类型广告 */
    private fun preloadAd(context: Context, type: AdTrackPosition2){
        // Reward-style types go to AdPoolLoader, the loop full-screen type goes to AdPoolCache,
        // and any other type is not preloaded.
        when(type){
            AdTrackPosition2.VIDEO_REWARD,
            AdTrackPosition2.DRAMA_UNLOCK,
            AdTrackPosition2.LOOP_REWARD_AD -> AdPoolLoader.preload(context, type.code)

            AdTrackPosition2.LOOP_FULL_SCREEN -> AdPoolCache.preload(context, type.code)

            else -> Unit
        }
    }

    /** 依次预加载所有 key 对应广告 */
    fun preloadAll(context: Context) {
        // Codes for which findByCode returns null are skipped without a log line.
        AdManager.getAdCodeMap().forEach { (key, code) ->
            AdTrackPosition2.findByCode(code)?.let {type ->
                preloadAd(context, type)
                Log.d("InterstitialPreload", "预加载广告：key=$key type=${type.name}")
            }
        }
    }

    fun clearPendingAds() {
        pendingAds.clear()
    }

    /** 若保存的播放参数仍在且还有剩余次数，则重新播放广告 */
    fun retryLastIfNeeded(): Boolean {
        val ctx = activityRef?.get() ?: return false.also {
            Log.d("AdLifecycleTrack", "retryLastIfNeeded，activity == null 正常结束")
        }
        val k = key ?: return false.also {
            Log.d("AdLifecycleTrack", "retryLastIfNeeded，已清除备份，正常结束")
        }
        val codeMap = codeMap ?: return false.also {
            Log.d("AdLifecycleTrack", "retryLastIfNeeded，已清除备份，正常结束")
        }
        val toastMap = toastMap ?: return false.also {
            Log.d("AdLifecycleTrack", "retryLastIfNeeded，已清除备份，正常结束")
        }
        val provider = countProvider ?: return false.also {
            Log.d("AdLifecycleTrack", "retryLastIfNeeded，已清除备份，正常结束")
        }
        val label = positionLabel ?: return false.also {
            Log.d("AdLifecycleTrack", "retryLastIfNeeded，已清除备份，正常结束")
        }

        // Example: the provider returns 5 and loadedAds holds 2, so remaining is 3. A null count
        // becomes 0, which always gives remaining <= 0 and no replay.
        val remaining = (provider() ?: 0) - loadedAds.size
        if (remaining <= 0) {
            Log.d("AdLifecycleTrack", "retryLastIfNeeded，remaining <= 0 正常结束")
            return false
        }

        Log.d("AdLifecycleTrack", "retryLastIfNeeded，开始播放广告")

        // The replay runs in the activity's lifecycle scope, so it is cancelled along with the
        // activity, and this method returns true without waiting for it. The count passed on is
        // the remaining value fixed here, not a fresh provider call.
        ctx.lifecycleScope.launch {
            LoopInterstitialAdStep.handleAdTrigger(
                context = ctx,
                key = k,
                codeMap = codeMap,
                toastMap = toastMap,
                adCountProvider = { remaining },
                eventType = label
            )
        }

        return true
    }

}
