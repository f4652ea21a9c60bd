/*
 * Holds launch until global settings are available. It resumes on whichever signal comes first:
 * the view model's initial-data callback or a non-null value in its globalSetting LiveData.
 * settingsFetched records which signal won. running is true only while execute is in progress, so
 * other code can poll isRunning.
 */
package com.jalvazo.diary.launch

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import app.model.LaunchStep
import com.jalvazo.diary.util.getGlobalViewModel
import com.jalvazo.diary.util.resumeOnce
import com.miroto.newapi.cashback.gen.models.AppGlobalSettingDTO
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 初始化全局配置
 */
object InitGlobalDataStep : LaunchStep {
    override val name = "初始化全局配置"

    // 由初始化回调置为 true，由配置数据观察者置为 false
    var settingsFetched = false

    @Volatile
    private var running = false

    /** True while the step waits for the global settings (backup prompts hold back meanwhile). */
    fun isRunning() = running

    override suspend fun execute(context: Context): Boolean {
        running = true
        try {
            return awaitGlobalData(context)
        } finally {
            // Reset in finally so that cancellation, or an exception from the wait, still clears
            // the flag.
            running = false
        }
    }

    private suspend fun awaitGlobalData(context: Context): Boolean {
        return suspendCancellableCoroutine { cont ->
            val resumed = AtomicBoolean(false)
            // Throws ClassCastException unless the context is a ComponentActivity, which the
            // lifecycle-bound observe call needs as its owner.
            val activity = context as ComponentActivity
            val globalViewModel = context.getGlobalViewModel()

            // 1. 发起全局配置初始化并订阅回调
            val initDisposable = globalViewModel.awaitInitialData {
                // Both paths pass the same resumed flag to resumeOnce, and settingsFetched is
                // written only by a path that still sees the continuation active.
                if (cont.isActive) {
                    settingsFetched = true
                    cont.resumeOnce(true, resumed)
                }
            }

            // 2.监听数据状态
            val dataObserver = Observer<AppGlobalSettingDTO?> { settings ->
                if (settings != null && cont.isActive) {
                    settingsFetched = false
                    cont.resumeOnce(true, resumed)
                }
            }
            globalViewModel.globalSetting.observe(activity, dataObserver)

            // 3.协程取消时清理资源
            cont.invokeOnCancellation {
                initDisposable.dispose()
                globalViewModel.globalSetting.removeObserver(dataObserver)
            }
        }
    }
}
