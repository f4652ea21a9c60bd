/*
 * Holds the launch chain until a password check succeeds. When a password is set, no lifecycle
 * checker is active and the context is a ComponentActivity, it opens PsdActivity. It then suspends
 * until a PsdResult with result true is posted on the "psd_result" LiveEventBus channel. In every
 * other case it returns true at once.
 */
package com.jalvazo.diary.launch

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import app.model.LaunchStep
import com.jalvazo.diary.util.resumeOnce
import com.jalvazo.mooda.activity.PsdActivity
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.data.PsdResult
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.runOnMainThreadLater
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.suspendCancellableCoroutine

object CheckPasswordStep : LaunchStep {
    override val name: String = "密码功能"

    override suspend fun execute(context: Context): Boolean {
        // 1. 如果用户没有设密码，直接放行
        if (!MoodaController.isUserPsdValid() || MoodaController.isLifecycleCheckerActive()) return true

        // 强转成 ComponentActivity 才能用 LiveEventBus 的 Observer 注册
        val activityContext = context as? ComponentActivity ?: return true

        // 4. 真正阻断在此处，等待密码验证结果
        return suspendCancellableCoroutine { cont ->
            val isResumed = AtomicBoolean(false)

            // 定义监听器，并保存到外部变量以便后续移除
            val psdResults = LiveEventBus.get().with("psd_result", PsdResult::class.java)
            val observer = object : Observer<PsdResult> {
                override fun onChanged(result: PsdResult) {
                    // Results with result false are ignored, so the step stays suspended until a
                    // success arrives or the coroutine is cancelled.
                    if (result.result && cont.isActive) {
                        // 验证通过，销毁监听
                        runOnMainThreadLater {
                            // Removal goes through runOnMainThreadLater, the same path
                            // registration uses, and passes this to detach this observer.
                            psdResults.removeObserver(this)
                        }
                        // 解除阻塞，放行
                        cont.resumeOnce(true, isResumed)
                    }
                }
            }
            // 注册监听
            runOnMainThreadLater {
                // The activity is the owner, which ties the subscription to its lifecycle.
                // Registration is posted, so it may run after PsdActivity.start below has already
                // been called.
                psdResults.observe(activityContext, observer)
            }

            // 处理协程被强行停止的情况
            cont.invokeOnCancellation {
                runOnMainThreadLater {
                    // When the launch coroutine is cancelled, for example when its lifecycleScope
                    // ends, the observer is detached here.
                    psdResults.removeObserver(observer)
                }
            }

            // 弹出密码验证页面
            PsdActivity.start(context, 2)
        }
    }
}
