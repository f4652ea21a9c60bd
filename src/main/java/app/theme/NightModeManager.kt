/*
 * Keeps the user's light, dark or follow-system choice in private SharedPreferences and passes it
 * to AppCompatDelegate as the default night mode. Saving writes the string value and applies the
 * mode at once, while applyNightMode and reapplySavedMode read the stored value back and apply it.
 */
package app.theme

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatDelegate

object NightModeManager {
    private const val PREFS_NAME = "app_theme_prefs"
    private const val KEY_NIGHT_MODE = "user_night_mode"
    private const val DEFAULT_MODE_VALUE = "follow_system"

    fun isSystemModeSupported(): Boolean = false

    fun applyNightMode(context: Context) {
        val userMode = readSavedMode(context)
        val defaultMode = toDefaultNightMode(userMode)
        AppCompatDelegate.setDefaultNightMode(defaultMode)
    }

    fun reapplySavedMode(context: Context) {
        applyNightMode(context)
    }

    fun saveNightMode(context: Context, mode: UserNightMode) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_NIGHT_MODE, mode.value)
            .apply()
        AppCompatDelegate.setDefaultNightMode(toDefaultNightMode(mode))
    }

    @VisibleForTesting
    fun clearPreferences(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
    }

    fun readSavedMode(context: Context): UserNightMode {
        // A missing key yields DEFAULT_MODE_VALUE, so a fresh install resolves to FOLLOW_SYSTEM.
        val saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_NIGHT_MODE, DEFAULT_MODE_VALUE)
        return UserNightMode.fromValue(saved)
    }

    fun toDefaultNightMode(mode: UserNightMode): Int {
        // While isSystemModeSupported returns false, this returns MODE_NIGHT_NO for every mode and
        // the when below is not reached.
        if (!isSystemModeSupported()) {
            return AppCompatDelegate.MODE_NIGHT_NO
        }
        return when (mode) {
            UserNightMode.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
            UserNightMode.DARK -> AppCompatDelegate.MODE_NIGHT_YES
            UserNightMode.FOLLOW_SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
    }

    /**
     * value is the string persisted under KEY_NIGHT_MODE; changing it changes what fromValue can
     * match in stored preferences.
     */
    enum class UserNightMode(val value: String) {
        LIGHT("light"),
        DARK("dark"),
        FOLLOW_SYSTEM("follow_system");

        companion object {
            /**
             * Null or unrecognised strings fall back to FOLLOW_SYSTEM, so "sepia" gives
             * FOLLOW_SYSTEM.
             */
            fun fromValue(value: String?): UserNightMode =
                entries.firstOrNull { it.value == value } ?: FOLLOW_SYSTEM
        }
    }
}
