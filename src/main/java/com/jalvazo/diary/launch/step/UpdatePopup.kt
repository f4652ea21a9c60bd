/*
 * A launch step that, on a MainActivity, opens the update sheet and suspends until the sheet's
 * close action fires or the wait times out, then lets launch continue. It reads upgrade settings
 * and login state from UserManager, and installs a close callback that resumes the suspended
 * coroutine.
 */
package com.jalvazo.diary.launch.step

import android.content.Context
import app.model.LaunchStep
import app.model.SheetState2
import com.jalvazo.diary.activity.MainActivity
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.util.resumeOnce
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/** 升级弹窗：有可用升级且为强制更新或已登录时展示弹窗，等待关闭，最多等待 2 秒，否则跳过。 */
object UpdatePopup : LaunchStep {
    override val name: String get() = "升级弹窗"

    override suspend fun execute(context: Context): Boolean {
        // Any other context has no sheet to show, so the step is skipped.
        val activity = context as? MainActivity ?: return true
        try {
            val setting = com.jalvazo.diary.data.manager.UserManager.getAppSetting()
            val upGrade = setting.upGrade
            if (!upGrade.isUpGrade) {
                return true
            }

            val isForce = upGrade.isForceUpGrade
            val isLoggedIn = com.jalvazo.diary.data.manager.UserManager.isLogin
            
            // 强制更新或已登录时显示弹窗
            if (!isForce && !isLoggedIn) {
                return true
            }

            // A fresh flag for each run, passed to resumeOnce with every close call.
            val onceFlag = AtomicBoolean(false)
            // On timeout the block yields null, which is ignored; nothing here resets the sheet
            // state.
            withTimeoutOrNull(2000L) {
                suspendCancellableCoroutine<Unit> { cont ->
                    activity.sheetState().value = SheetState2.Update
                    activity.sheetCloseAction().value = {
                        cont.resumeOnce(Unit, onceFlag)
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the launch coroutine is not swallowed by the catch
            // below.
            throw e
        } catch (e: Exception) {
            // ignore
        }
        // Every path that is not cancelled returns true, including caught errors, so this step never
        // stops later launch steps.
        return true
    }
}
