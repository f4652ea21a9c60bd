/*
 * Builds a Material3 theme whose text styles all use the font family chosen in
 * FontSettingsController, and keeps it current while the UI is shown. rememberMumuFontFamily
 * resolves a family once, then resolves it again on each FontChangeEvents emission, and the state
 * change triggers recomposition. Resolution tries, in order, the system default, a custom file
 * path, a file path from FontUtils.findFontPath, then an asset path. Each loader falls back to
 * FontFamily.Default when its source is empty, missing or fails to load.
 */
package com.jalvazo.diary.mytab.utils

import android.content.Context
import android.graphics.Typeface
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.miroto.mumulibrary.controller.FontSettingsController
import com.miroto.mumulibrary.utils.FontUtils
import events.FontChangeEvents
import kotlinx.coroutines.flow.collectLatest
import java.io.File

/**
 * 给 Compose Material3 主题注入 FontSettingsController 当前选中的字体族。
 */

@Composable
fun MumuFeedbackMaterialTheme(content: @Composable () -> Unit) {
    // The outer MaterialTheme supplies the base typography read on the next line, and the inner
    // one overrides only its font family.
    MaterialTheme {
        val baseTypography = MaterialTheme.typography
        val fontFamily = rememberMumuFontFamily()
        MaterialTheme(typography = baseTypography.withFontFamily(fontFamily), content = content)
    }
}

@Composable
fun rememberMumuFontFamily(): FontFamily {
    val context = LocalContext.current.applicationContext
    // The first selection runs synchronously, so the first frame already uses the chosen font.
    val family = remember { mutableStateOf(selectFontFamily(context)) }

    // 字体设置变化时重新选择字体族
    LaunchedEffect(Unit) {
        // collectLatest drops an unfinished handler when a newer event arrives; the Unit key
        // starts this collector once per entry into composition.
        FontChangeEvents.changes().collectLatest {
            family.value = selectFontFamily(context)
        }
    }

    return family.value
}

private fun selectFontFamily(context: Context): FontFamily {
    val controller = FontSettingsController
    val fontStyle = controller.fontStyle
    if (fontStyle == "user_font_style_system") {
        return FontFamily.Default
    }
    if (fontStyle == "user_font_style_custom") {
        return loadFileFontFamily(controller.fontStyleCustomPath)
    }
    // A non-empty file path from FontUtils takes priority over the asset lookup.
    val definitionPath = FontUtils.findFontPath(fontStyle, context)
    if (!definitionPath.isNullOrEmpty()) {
        return loadFileFontFamily(definitionPath)
    }
    return loadAssetFontFamily(context, FontUtils.assetPathFor(fontStyle))
}

private fun loadAssetFontFamily(context: Context, assetPath: String): FontFamily {
    if (assetPath.isEmpty()) {
        return FontFamily.Default
    }

    return runCatching {
        // Opening the asset throws if it is missing, and createFromAsset throws on an unreadable
        // font; runCatching turns both into the default family.
        context.assets.open(assetPath).use { }
        Typeface.createFromAsset(context.assets, assetPath)
        FontFamily(Font(assetPath, context.assets))
    }.getOrDefault(FontFamily.Default)
}

private fun loadFileFontFamily(filePath: String?): FontFamily {
    if (filePath.isNullOrEmpty()) {
        return FontFamily.Default
    }

    val file = File(filePath)
    // Missing files, directories and zero-length files return the default without attempting a
    // parse.
    if (!file.isFile || file.length() <= 0L) {
        return FontFamily.Default
    }

    return runCatching {
        Typeface.createFromFile(file)
        FontFamily(Font(file))
    }.getOrDefault(FontFamily.Default)
}

/**
 * Only fontFamily changes on all fifteen styles; sizes, weights and line heights stay as in the
 * base typography.
 */
private fun Typography.withFontFamily(fontFamily: FontFamily): Typography {
    return copy(
        displayLarge = displayLarge.copy(fontFamily = fontFamily),
        displayMedium = displayMedium.copy(fontFamily = fontFamily),
        displaySmall = displaySmall.copy(fontFamily = fontFamily),
        headlineLarge = headlineLarge.copy(fontFamily = fontFamily),
        headlineMedium = headlineMedium.copy(fontFamily = fontFamily),
        headlineSmall = headlineSmall.copy(fontFamily = fontFamily),
        titleLarge = titleLarge.copy(fontFamily = fontFamily),
        titleMedium = titleMedium.copy(fontFamily = fontFamily),
        titleSmall = titleSmall.copy(fontFamily = fontFamily),
        bodyLarge = bodyLarge.copy(fontFamily = fontFamily),
        bodyMedium = bodyMedium.copy(fontFamily = fontFamily),
        bodySmall = bodySmall.copy(fontFamily = fontFamily),
        labelLarge = labelLarge.copy(fontFamily = fontFamily),
        labelMedium = labelMedium.copy(fontFamily = fontFamily),
        labelSmall = labelSmall.copy(fontFamily = fontFamily)
    )
}
