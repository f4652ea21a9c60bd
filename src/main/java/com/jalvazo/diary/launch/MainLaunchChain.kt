/*
 * Runs post-launch steps one after another inside the activity's lifecycleScope. The chain stops
 * at the first step that returns false. Nothing runs when settings were already fetched or the
 * context is not a ComponentActivity.
 */
package com.jalvazo.diary.launch

import android.content.Context
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.model.LaunchStep
import com.jalvazo.diary.launch.step.CameraPickerInitStep
import com.jalvazo.diary.launch.step.GetLocationByIp
import com.jalvazo.diary.launch.step.LoopInterstitialAdStep
import com.jalvazo.diary.launch.step.UpdatePopup
import kotlinx.coroutines.launch

object MainLaunchChain {

    /**
     * Order matters: each step runs only after the one before it finishes and returns true.
     */
    private val steps: List<LaunchStep> = listOf(
        CameraPickerInitStep,
        GetLocationByIp,
        UpdatePopup,
        LoopInterstitialAdStep,
    )

    fun startChain(context: Context) {
        if (InitGlobalDataStep.settingsFetched) return
        val activity = context as? ComponentActivity
        // Tied to the activity lifecycle, so destroying the activity cancels the remaining steps.
        activity?.lifecycleScope?.launch {
            for (step in steps) {
                Log.d("MainLaunchChain", "执行步骤: ${step.name}")
                if (!step.execute(context)) {
                    Log.e("MainLaunchChain", "中断于: ${step.name}")
                    return@launch
                }
            }
        }
    }


}
