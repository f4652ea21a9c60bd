/*
 * Runs a fixed, ordered list of LaunchStep objects one after another inside the activity's
 * lifecycleScope. It suspends on each step's execute and stops at the first step that returns
 * false. The list is built once, when the object is first used, and every start call shares it.
 */
package com.jalvazo.diary.launch

import android.content.Context
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.model.LaunchStep
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

object AppLaunchChain {
    private val steps = mutableListOf<LaunchStep>()
    init {
        steps.apply {
            add(CheckAgreement)   // 1. 协议检查
            add(CheckPasswordStep)    // 2. 密码锁定检查
            add(InitNormalSdkStep)    // 3. 初始化基础 SDK
            add(WaitForDeviceNo)      // 4. 等待 设备 DeviceNo
            add(InitGlobalDataStep)   // 5. 初始化全局数据
            add(WarmUpOssReadTokenStep) // 6. OSS Token 预热
            add(InitSpecialSdkStep)   // 7. 初始化特种 SDK
            add(LoadSplashAdStep)     // 8. 加载开屏广告
            add(FinalLaunchStep)      // 9. 最终分发
        }
    }
    /**
     * 启动链
     */
    fun start(context: Context){
        // 强类型转换，确保能拿到 ComponentActivity 的生命周期
        val activity = context as? ComponentActivity ?: return

        // The weak reference keeps the running coroutine from holding the activity. If the
        // activity has been collected, the loop ends before the next step.
        val activityRef = WeakReference(activity)

        // 绑定组件的生命周期，如果用户直接退出关闭了 App，自动取消整个启动协程
        activity.lifecycleScope.launch {
            // 注意：这里的 this 是 CoroutineScope
            for (step in steps) {
                val currentActivity = activityRef.get() ?: break

                Log.d("LaunchChain", "执行步骤: ${step.name}")
                val canContinue = step.execute(currentActivity)
                // A false from any step ends the chain, so later steps, FinalLaunchStep included,
                // do not run.
                if (!canContinue) {
                    Log.e("LaunchChain", "中断于: ${step.name}")
                    break
                }
            }
        }
    }
}
