/*
 * Gates launch on acceptance of the privacy agreement, which is kept as a timestamp preference. A
 * stored value above zero passes at once. Otherwise LauncherActivity is told to show the dialog,
 * and the step suspends until the activity calls the installed agree callback, which saves the
 * current time and resumes with true.
 */
package com.jalvazo.diary.launch

import android.content.Context
import app.model.LaunchStep
import com.jalvazo.diary.activity.LauncherActivity
import com.jalvazo.diary.util.resumeOnce
import com.miroto.mumulibrary.extentions.SPDefault
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 检查用户协议
 */
object CheckAgreement : LaunchStep {
    override val name = "隐私协议弹窗"

    override suspend fun execute(context: Context): Boolean {
        var isAgreement by SPDefault(
            { "click_launch_privacy" },
            Long::class.javaObjectType,
            0L
        )
        // The default is 0L, so any saved acceptance time skips the dialog.
        if (isAgreement > 0L) {
            return true
        }
        return suspendCancellableCoroutine { cont ->
            val resumed = AtomicBoolean(false)
            val activity = context as? LauncherActivity
            activity?.setShowPrivacyDialog(true)
            if (activity != null) {
                activity.agreeCallbackState()?.value = {
                    isAgreement = System.currentTimeMillis()//保存协议同意时间戳
                    activity.agreeCallbackState().value = null
                    cont.resumeOnce(true, resumed)
                }
            }
            // Without a LauncherActivity no callback is installed, so only cancellation ends the
            // wait; cancellation then drops the callback and hides the dialog.
            cont.invokeOnCancellation {
                activity?.agreeCallbackState()?.value = null
                activity?.setShowPrivacyDialog(false)
            }
        }
    }
}
