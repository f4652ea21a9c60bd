/*
 * An AppCompatEditText that, whichever constructor builds it, takes its text size and typeface
 * from the user's font settings.
 */
package com.jalvazo.mooda.sticker

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.miroto.mumulibrary.controller.FontSettingsController
import com.miroto.mumulibrary.utils.FontUtils

class StickerEditView : AppCompatEditText {

    constructor(context: Context) : super(context) {
        applyFont()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyFont()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        applyFont()
    }

    /**
     * Runs after super, so these values replace any textSize or typeface given in XML attributes.
     */
    private fun applyFont() {
        textSize = FontSettingsController.userTextSize
        setTypeface(FontUtils.getTypeface(context))
    }
}
