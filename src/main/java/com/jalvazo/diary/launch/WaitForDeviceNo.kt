/*
 * Waits until a device id is available, checking every 200 ms for at most 3000 ms. It never blocks
 * the chain, because it returns true even on timeout.
 */
package com.jalvazo.diary.launch

import android.content.Context
import android.util.Log
import app.model.LaunchStep
import com.jalvazo.diary.data.manager.UserManager
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

object WaitForDeviceNo : LaunchStep {

    override val name = "等待设备号获取"

    override suspend fun execute(context: Context): Boolean {
        return try {
            withTimeout(3000) {
                // An empty id or the literal "unknown" counts as not ready, so the loop checks
                // about 15 times before the timeout fires.
                while (UserManager.getDeviceIdString().isEmpty() || UserManager.getDeviceIdString() == "unknown") {
                    delay(200)
                }
                Log.d("LaunchChain", "$name 设备号：${UserManager.getDeviceIdString()}")
                true
            }
        } catch (e: TimeoutCancellationException) {
            // 超时后仍继续执行后续步骤
            Log.e("LaunchChain", "$name 超时")
            // A missing device id does not stop the launch chain.
            true
        }
    }

}
