/*
 * Builds a colour palette from one stored preference. When that flag is on and the device is in
 * night mode, it returns a fixed dark set; otherwise it returns a light set whose text and bar
 * colours depend on the flag. getPalette reads the flag through isFollowSystem and consults
 * isDarkMode only when the flag is on. toggleFollowSystem flips the flag, so a palette built
 * before a toggle must be fetched again to reflect it.
 */
package com.jalvazo.diary.activity.sniffer

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import androidx.appcompat.R as AppCompatR
import androidx.core.content.ContextCompat
import com.jalvazo.diary.R

internal object SnifferAppearance {
    private const val PREF_NAME = "sniffer_appearance"
    /**
     * Defaults to false when unset, so a fresh install uses the app's own colours rather than the
     * system theme.
     */
    private const val KEY_FOLLOW_SYSTEM = "follow_system"

    data class Palette(
        val followSystem: Boolean,
        val dark: Boolean,
        val background: Int,
        val surface: Int,
        val primaryText: Int,
        val secondaryText: Int,
        val icon: Int,
        val divider: Int,
        val barBackground: Int,
        val barContent: Int,
    )

    fun getPalette(context: Context): Palette {
        val follow = isFollowSystem(context)
        /**
         * Night mode is checked only when following the system; with the flag off the palette is
         * always light, even at night.
         */
        if (follow && isDarkMode(context)) {
            return Palette(
                followSystem = true,
                dark = true,
                background = Color.parseColor("#121212"),
                surface = Color.parseColor("#1F1F1F"),
                primaryText = Color.WHITE,
                secondaryText = Color.parseColor("#BDBDBD"),
                icon = Color.WHITE,
                divider = Color.parseColor("#303030"),
                barBackground = Color.parseColor("#1F1F1F"),
                barContent = Color.WHITE,
            )
        }
        val primaryText = if (follow) {
            Color.parseColor("#1F1F1F")
        } else {
            ContextCompat.getColor(context, R.color.text_black)
        }
        /**
         * Following the system gives a white bar with dark content; otherwise the bar takes the
         * theme's primary colour with white content.
         */
        val barColor = if (follow) {
            Color.WHITE
        } else {
            resolvePrimaryColor(context)
        }
        val barContent = if (follow) {
            Color.parseColor("#1F1F1F")
        } else {
            Color.WHITE
        }
        return Palette(
            followSystem = follow,
            dark = false,
            background = Color.WHITE,
            surface = Color.WHITE,
            primaryText = primaryText,
            secondaryText = Color.parseColor("#999999"),
            icon = primaryText,
            divider = Color.parseColor("#E9E9E9"),
            barBackground = barColor,
            barContent = barContent,
        )
    }

    fun isFollowSystem(context: Context): Boolean {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_FOLLOW_SYSTEM, false)
    }

    /**
     * Reads, then writes the flag and returns the new value; apply() writes to disk
     * asynchronously, but the in-memory preferences already hold the new value for the next read.
     */
    fun toggleFollowSystem(context: Context): Boolean {
        val next = !isFollowSystem(context)
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_FOLLOW_SYSTEM, next)
            .apply()
        return next
    }

    private fun isDarkMode(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        // An explicit yes or no from UiModeManager decides at once; any other mode, or a missing
        // service, falls through to the configuration checks below.
        when (uiModeManager?.nightMode) {
            UiModeManager.MODE_NIGHT_YES -> return true
            UiModeManager.MODE_NIGHT_NO -> return false
        }

        // 依次检查当前上下文、应用与系统的配置，任一为深色即判定为深色。
        val contextConfiguration = context.resources.configuration
        val isContextNight =
            contextConfiguration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                Configuration.UI_MODE_NIGHT_YES

        val applicationConfiguration = context.applicationContext.resources.configuration
        val isApplicationNight =
            applicationConfiguration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                Configuration.UI_MODE_NIGHT_YES

        val systemConfiguration = Resources.getSystem().configuration
        val isSystemNight =
            systemConfiguration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                Configuration.UI_MODE_NIGHT_YES

        return isContextNight || isApplicationNight || isSystemNight
    }

    private fun resolvePrimaryColor(context: Context): Int {
        val typedValue = TypedValue()
        // With resolveRefs true, an attribute that points at a colour resource yields a resourceId
        // to load from, while a literal colour has resourceId 0 and its value in data. If the
        // theme lacks colorPrimary, subject_color is used.
        return if (context.theme.resolveAttribute(AppCompatR.attr.colorPrimary, typedValue, true)) {
            if (typedValue.resourceId != 0) {
                ContextCompat.getColor(context, typedValue.resourceId)
            } else {
                typedValue.data
            }
        } else {
            ContextCompat.getColor(context, R.color.subject_color)
        }
    }
}
