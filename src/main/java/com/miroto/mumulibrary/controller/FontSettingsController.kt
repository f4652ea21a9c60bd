/*
 * Exposes the user's font preferences as properties delegated to SPDefault: text size (default
 * 13), text spacing (default 0), font style name and custom font path. Each property uses a fixed
 * key and its own default.
 */
package com.miroto.mumulibrary.controller

import com.miroto.mumulibrary.extentions.ConstantKeyProvider
import com.miroto.mumulibrary.extentions.SPDefault

object FontSettingsController {

    var userTextSize: Float by SPDefault(ConstantKeyProvider("user_text_size"), Float::class.javaObjectType, 13f)
    var userTextSpace: Float by SPDefault(ConstantKeyProvider("user_text_space"), Float::class.javaObjectType, 0f)
    var fontStyle: String by SPDefault(ConstantKeyProvider("mooda_font_style"), String::class.java, "user_font_style_system")

    var fontStyleCustomPath: String by SPDefault(ConstantKeyProvider("mooda_font_style_custom_path"), String::class.java, "")
}
