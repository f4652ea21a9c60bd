/*
 * Calls MoodaController.isOssAvailable on the IO dispatcher with a two-second limit during launch.
 * It logs timeouts and other exceptions, and it returns true in every case except cancellation, so
 * a slow or failing check does not stop the launch.
 */
package com.jalvazo.diary.launch

import android.content.Context
import app.model.LaunchStep
import com.jalvazo.mooda.controller.MoodaController
import com.miroto.mumulibrary.extentions.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

object WarmUpOssReadTokenStep : LaunchStep {
    override val name = "WarmUpOssReadToken"

    override suspend fun execute(context: Context): Boolean {
        try {
            // TimeoutCancellationException is a subclass of CancellationException, so it must be
            // caught first; otherwise a timeout would be rethrown and fail the step.
            withTimeout(2000) {
                withContext(Dispatchers.IO) {
                    MoodaController.isOssAvailable()
                }
            }
        } catch (e: TimeoutCancellationException) {
            Log.error(e)
        } catch (e: CancellationException) {
            // Any other cancellation is rethrown so that cancelling the launching coroutine still
            // propagates.
            throw e
        } catch (e: Exception) {
            Log.error(e)
        }
        return true
    }
}
