/*
 * Keeps two one-time onboarding flags in a private SharedPreferences file named habit_onboarding.
 * Each flag reads false until its mark function writes true, and no function here clears a flag.
 */
package com.jalvazo.diary.activity.habit

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
internal object HabitOnboardingPrefs {
    private const val PREFS_NAME = "habit_onboarding"
    private const val KEY_LIST_GUIDE_SHOWN = "habit_list_guide_shown"
    private const val KEY_INITIAL_HABIT_SELECTED = "initial_habit_selected"

    private fun getPrefs(context: Context): SharedPreferences {
        // Reads through the application context, so every caller's Context opens the same
        // preferences file.
        return context.applicationContext.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )
    }

    fun isListGuideShown(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_LIST_GUIDE_SHOWN, false)
    }

    fun markListGuideShown(context: Context) {
        // apply() updates the in-memory value right away and writes to disk in the background, so
        // a following isListGuideShown call already returns true.
        getPrefs(context).edit().putBoolean(KEY_LIST_GUIDE_SHOWN, true).apply()
    }

    fun isInitialHabitSelected(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_INITIAL_HABIT_SELECTED, false)
    }

    fun markInitialHabitSelected(context: Context) {
        getPrefs(context).edit().putBoolean(KEY_INITIAL_HABIT_SELECTED, true).apply()
    }
}
