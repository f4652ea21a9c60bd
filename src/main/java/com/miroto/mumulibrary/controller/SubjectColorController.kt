/*
 * Reads the subjectColor attribute from the saved theme, caches it, tints drawables with it and
 * asks activities to recreate over LiveEventBus. resolveThemeId checks the stored theme id and
 * replaces it with the "My_AppTheme_4" style when that theme lacks the attribute. getSubjectColor
 * builds a throwaway Theme from that id to read the color. refreshTheme caches the color, then
 * posts true on "recreate", which activities registered through observeRecreate answer by
 * recreating themselves.
 */
package com.miroto.mumulibrary.controller

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.miroto.mumulibrary.R
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.utils.ThemeStorage
import java.lang.ref.WeakReference

object SubjectColorController {

    private const val DEFAULT_THEME_NAME = "My_AppTheme_4"

    /**
     * Keyed by color resource id and written only through putColor. getColorMap hands out this
     * same mutable map, not a copy.
     */
    private val colorMap = mutableMapOf<Int, Int>()

    fun getColorMap(): MutableMap<Int, Int> = colorMap

    fun refreshTheme(context: Context) {
        cacheSubjectColor(context)
        LiveEventBus.get().with("recreate", Boolean::class.javaObjectType).post(true)
    }

    fun cacheSubjectColor(context: Context) {
        val color = getSubjectColor(context)
        // A result of 0 marks an unresolved color, so nothing is cached in that case.
        if (color != 0) {
            putColor(R.color.subject_color, color)
        }
    }

    fun getSubjectColor(context: Context): Int {
        val styleId = resolveThemeId(context)
        // An id of 0 appears when neither the saved style nor the default style can be found.
        if (styleId <= 0) return 0
        val theme = context.resources.newTheme()
        theme.applyStyle(styleId, true)
        val typedValue = TypedValue()
        // resolveAttribute follows references, so data holds the final color int.
        return if (theme.resolveAttribute(R.attr.subjectColor, typedValue, true)) {
            typedValue.data
        } else {
            0
        }
    }

    // Falls back to the default theme (and stores it) when the saved one has no subject color.
    fun resolveThemeId(context: Context): Int {
        val themeStorage = ThemeStorage(context)
        val saved = themeStorage.getThemeId()
        if (hasSubjectColorAttribute(context, saved)) {
            return saved
        }
        val fallback = getDefaultThemeId(context)
        // The store is written only when the value changes. If the default style is missing,
        // fallback is 0, and that 0 is stored.
        if (saved != fallback) {
            themeStorage.setThemeId(fallback)
        }
        return fallback
    }

    fun applyThemeByName(context: Context, themeName: String) {
        // Names that match no style resource fall back to the default theme id.
        val themeId = getStyleId(context, themeName) ?: getDefaultThemeId(context)
        ThemeStorage(context).setThemeId(themeId)
    }

    fun tintDrawable(context: Context, @DrawableRes drawableId: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, drawableId)
            ?.mutate()
        drawable?.setTintMode(PorterDuff.Mode.SRC_IN)
        drawable?.setTint(getSubjectColor(context))
        return drawable
    }

    fun indexOfColor(context: Context, colorsArray: List<String>): Int {
        val subjectColor = getSubjectColor(context)
        if (subjectColor == 0) return -1

        colorsArray.forEachIndexed { index, item ->
            val cleanItem = item.replace("\\", "").trim()
            try {
                if (Color.parseColor(cleanItem) == subjectColor) {
                    return index
                }
            } catch (e: IllegalArgumentException) {
                // ignore invalid color
            }
        }
        return -1
    }

    fun observeRecreate(activity: FragmentActivity) {
        // The observer is registered with the activity as owner, and the callback reaches the
        // activity only through a weak reference.
        val weakActivity = WeakReference(activity)
        LiveEventBus.get().with("recreate", Boolean::class.javaObjectType).observe(
            activity
        ) { recreate ->
            if (recreate == true) {
                weakActivity.get()?.recreate()
            }
        }
    }

    private fun hasSubjectColorAttribute(context: Context, styleId: Int): Boolean {
        // Non-positive ids, such as 0 from a missing style, skip building a theme.
        if (styleId <= 0) return false
        return try {
            val theme = context.resources.newTheme()
            theme.applyStyle(styleId, true)
            val typedValue = TypedValue()
            theme.resolveAttribute(R.attr.subjectColor, typedValue, true)
        } catch (_: Exception) {
            false
        }
    }

    private fun getDefaultThemeId(context: Context): Int {
        return getStyleId(context, DEFAULT_THEME_NAME) ?: 0
    }

    private fun getStyleId(context: Context, themeName: String): Int? {
        // getIdentifier returns 0 when no style has this name, and that 0 is mapped to null.
        val id = context.resources.getIdentifier(themeName, "style", context.packageName)
        return if (id > 0) id else null
    }


    private fun putColor(colorRes: Int, color: Int) {
        colorMap[colorRes] = color
    }
}
