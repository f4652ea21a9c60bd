/*
 * Watches the "edit_success" bus event, and for events that carry a diary it runs a medal check
 * one second later. Each check grants medals on the IO dispatcher, then shows the unlock dialog on
 * a live activity if any medals were granted. checkInProgress and recheckPending fold requests
 * that arrive during a running check into a single follow-up run.
 */
package com.jalvazo.diary.controller

import android.app.Activity
import androidx.lifecycle.Observer
import com.jalvazo.diary.dialog.FlowerMedalUnlockDialog
import com.jalvazo.mooda.data.EditSuccessEvent
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.manager.ActivityStackManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 运行过程中校验勋章（如日记保存成功后），有新勋章时弹出解锁弹窗。
 */
object FlowerMedalRuntimeChecker {

  /**
   * SupervisorJob keeps one failed check from cancelling later launches. Main.immediate runs the
   * coroutine at once when the caller is already on the main thread.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

  /**
   * Makes repeated calls register only one forever-observer. That observer is never removed.
   */
  private var subscribed = false
  private var checkInProgress = false
  private var recheckPending = false

  private fun isActivityAlive(activity: Activity): Boolean =
    !activity.isFinishing && !activity.isDestroyed

  fun subscribeEditEvents() {
    if (subscribed) return
    subscribed = true
    LiveEventBus.get()
      .with("edit_success", EditSuccessEvent::class.java)
      .observeForever(Observer<EditSuccessEvent> { event ->
        if (event?.diary == null) return@Observer
        checkAndShow(delayMs = 1000L)
      })
  }

  fun checkAndShow(activity: Activity? = null, delayMs: Long = 0L) {
    if (checkInProgress) {
      // Requests made during a check keep none of their own activity or delay. The follow-up run
      // uses the top activity and no delay.
      recheckPending = true
      return
    }
    scope.launch {
      checkInProgress = true
      try {
        if (delayMs > 0L) delay(delayMs)
        val granted = withContext(Dispatchers.IO) {
          FlowerMedalController.grantMedals(source = "runtime_check")
        }
        // Falls back to the top of the activity stack when no activity is passed in.
        val target = activity ?: ActivityStackManager.getTopActivity()
        if (granted.isNotEmpty() && target != null && isActivityAlive(target)) {
          FlowerMedalUnlockDialog.show(target, granted)
        }
      } finally {
        // Runs inside finally, so the flag also clears when grantMedals throws or the coroutine is
        // cancelled.
        checkInProgress = false
        // 校验期间又有请求时，结束后再校验一轮
        if (recheckPending) {
          recheckPending = false
          checkAndShow()
        }
      }
    }
  }
}
