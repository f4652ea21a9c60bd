package com.miroto.mumulibrary.utils

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.fonts.FontsDataDao
import com.aigestudio.wheelpicker.WheelPicker
import com.miroto.mumulibrary.controller.FontSettingsController
import java.io.File

/**
 * The font the user picked in the font settings: the system font, their own font file, or a
 * downloaded font recorded in the fonts database (else a bundled asset of that name).
 */
object FontUtils {
    private const val SYSTEM = "user_font_style_system"
    private const val CUSTOM = "user_font_style_custom"

    private var cachedKey: String? = null
    private var cached: Typeface? = null

    /** The user's typeface; the system default when the chosen font can't be loaded. */
    @JvmStatic
    fun getTypeface(context: Context): Typeface {
        val style = FontSettingsController.fontStyle
        val path = getFontFilePath(style, context)
        val key = "$style|$path"
        if (key != cachedKey) {
            cached = when {
                style == SYSTEM -> null
                path.isNotEmpty() -> runCatching { Typeface.createFromFile(path) }.getOrNull()
                else -> runCatching { Typeface.createFromAsset(context.assets, assetPathFor(style)) }.getOrNull()
            }
            cachedKey = key
        }
        return cached ?: Typeface.DEFAULT
    }

    /** The font file for [style], or "" when it has none on disk. */
    @JvmStatic
    fun getFontFilePath(style: String, context: Context): String {
        val path = when (style) {
            SYSTEM -> ""
            CUSTOM -> FontSettingsController.fontStyleCustomPath
            else -> findFontPath(style, context).orEmpty()
        }
        return if (path.isNotEmpty() && File(path).isFile) path else ""
    }

    @JvmStatic
    fun getFontFile(style: String, context: Context): File = File(getFontFilePath(style, context))

    /** Path of a downloaded font, from the fonts database. */
    @JvmStatic
    fun findFontPath(style: String, context: Context): String? =
        runCatching { FontsDataDao(context).getPathByName(style) }.getOrNull()?.takeIf { it.isNotEmpty() }

    @JvmStatic
    fun getAssetFontName(style: String): String = "$style.ttf"

    /** Asset path of a bundled font; "" for the system and custom styles, which have none. */
    @JvmStatic
    fun assetPathFor(style: String): String =
        if (style == SYSTEM || style == CUSTOM) "" else "fonts/" + getAssetFontName(style)

    @JvmStatic
    fun getFallbackFontFamily(): String = "sans-serif"

    /** Sets [typeface] on every TextView in the tree under [view]. */
    @JvmStatic
    fun applyTypeface(view: View?, typeface: Typeface?) {
        when (view) {
            is TextView -> view.typeface = typeface
            is ViewGroup -> for (i in 0 until view.childCount) applyTypeface(view.getChildAt(i), typeface)
        }
    }

    @JvmStatic
    fun stylePicker(picker: WheelPicker) {
        picker.typeface = getTypeface(picker.context)
    }
}
