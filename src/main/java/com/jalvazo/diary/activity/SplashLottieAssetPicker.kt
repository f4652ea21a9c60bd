/*
 * Chooses which splash animation asset name to use on each launch, based on a launch counter
 * stored in private SharedPreferences.
 */
package com.jalvazo.diary.activity

import android.content.Context
import androidx.core.content.edit

internal object SplashLottieAssetPicker {

    private const val LAUNCHER_PREFS_NAME = "launcher_lottie"
    private const val SEQ_COUNT_KEY = "splash_seq_launch_count"

    /**
     * - 首次到第 8 次（即启动计数 0..7）按顺序 splash1..splash8
     * - 第 9 次起（计数 >= 8）在 1..8 中随机
     */
    fun nextSplashAsset(context: Context): String {
        val prefs = context.applicationContext.getSharedPreferences(
            LAUNCHER_PREFS_NAME,
            Context.MODE_PRIVATE
        )
        // A missing key reads as 0, so the first launch yields splash1.json.
        val currentCount = prefs.getInt(SEQ_COUNT_KEY, 0)
        // For example, a count of 3 gives splash4.json, while a count of 8 or more picks a fresh
        // random index each time, and repeats are allowed.
        val selected = if (currentCount < 8) {
            // 0->splash1, 1->splash2, ..., 7->splash8
            "splash${currentCount + 1}.json"
        } else {
            "splash${(1..8).random()}.json"
        }
        // The counter grows on every call, even in the random phase.
        prefs.edit { putInt(SEQ_COUNT_KEY, currentCount + 1) }
        return selected
    }
}
