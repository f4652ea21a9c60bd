/*
 * Shows the splash ad as a launch step and suspends until the user skips it or ten seconds pass.
 * It marks the launcher activity as showing the splash, locks the back key, and puts a dismiss
 * callback and a skip callback into the activity's state holders. A shared AtomicBoolean lets only
 * the first of timeout or skip resume the coroutine. Cleanup cancels the timeout job and clears
 * both callbacks. Every resume returns true, so the chain continues.
 */
package com.jalvazo.diary.launch

import android.content.Context
import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.model.AdTrackPosition2
import app.model.LaunchStep
import com.jalvazo.diary.activity.LauncherActivity
import com.jalvazo.diary.data.manager.AdManager
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object LoadSplashAdStep : LaunchStep {

    override val name = "加载开屏广告"

    var adEnabled = false

    override suspend fun execute(context: Context): Boolean {
        // Skips the ad when ads are off or settings were already fetched in this process.
        if (!adEnabled || InitGlobalDataStep.settingsFetched) return true

        // 没有等级信息时，若未配置则默认跳过
        val levelMissing = AdManager.getLevel() == null
        val showAd = AdManager.shouldShowAd(AdTrackPosition2.OPEN_SCREEN)

        // If shouldShowAd gives true, the step returns at once. If it gives null, levelMissing
        // decides: with no level it returns, with a level it goes on to wait. A false result
        // always goes on to wait.
        if (showAd ?: levelMissing) return true

        val launcherActivity = context as? LauncherActivity
        launcherActivity?.setSplashShowing(true)

        // 锁定返回键
        launcherActivity?.setBackEnabled(false)

        // Both the timeout and skip paths resume the continuation, so this flag makes sure it is
        // resumed only once.
        val resumed = AtomicBoolean(false)
        return suspendCancellableCoroutine { cont ->
            val launcherRef = WeakReference<LauncherActivity>(launcherActivity)
            // A shared mutable holder lets the callbacks and cleanupSplash cancel the same job and
            // set it to null.
            val timeoutJob = Ref.ObjectRef<Job?>()
            timeoutJob.element = launcherActivity?.lifecycleScope?.launch {
                delay(10000)
                // After 10000 ms, this resumes only if skip has not already won the flag.
                if (resumed.compareAndSet(false, true)) {
                    Log.d("LaunchChain", "$name 超时")
                    cleanupSplash(timeoutJob, launcherRef)
                    cont.resume(true)
                }
            }

            // 注册清理操作
            launcherActivity?.dismissActionState()?.value = {
                timeoutJob.element?.cancel()
                timeoutJob.element = null
                launcherRef.get()?.setBackEnabled(true)
            }

            // 注册跳过操作：仅在非超时状态下响应
            launcherActivity?.skipActionState()?.value = {
                if (resumed.compareAndSet(false, true)) {
                    cleanupSplash(timeoutJob, launcherRef)
                    cont.resume(true)
                }
            }

            // Runs cleanup if the caller's coroutine is cancelled while waiting.
            cont.invokeOnCancellation {
                cleanupSplash(timeoutJob, launcherRef)
            }
        }
    }

    /**
     * Cancels the pending timeout and removes the dismiss and skip callbacks, but only while the
     * activity is still reachable through the weak reference.
     */
    private fun cleanupSplash(
        timeoutJob: Ref.ObjectRef<Job?>,
        launcherRef: WeakReference<LauncherActivity>
    ) {
        timeoutJob.element?.cancel()
        timeoutJob.element = null
        launcherRef.get()?.dismissActionState()?.value = null
        launcherRef.get()?.skipActionState()?.value = null
    }

}
