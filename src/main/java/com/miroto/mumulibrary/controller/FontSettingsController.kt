package com.miroto.mumulibrary.controller

import com.miroto.mumulibrary.extentions.ConstantKeyProvider
import com.miroto.mumulibrary.extentions.SPDefault

object FontSettingsController {

    var userTextSize2: Float by SPDefault(ConstantKeyProvider("user_text_size"), Float::class.javaObjectType, 13f)
    var userTextSpace2: Float by SPDefault(ConstantKeyProvider("user_text_space"), Float::class.javaObjectType, 0f)
    var fontStyle2: String by SPDefault(ConstantKeyProvider("mooda_font_style"), String::class.java, "user_font_style_system")

    var fontStyleCustomPath2: String by SPDefault(ConstantKeyProvider("mooda_font_style_custom_path"), String::class.java, "")
}
