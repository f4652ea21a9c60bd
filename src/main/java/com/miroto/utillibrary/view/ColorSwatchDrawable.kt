package com.miroto.utillibrary.view

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

/** The swatch [layers] painted in [color]. */
class ColorSwatchDrawable(layers: Array<Drawable?>, color: Int) : LayerDrawable(layers) {
    init {
        setTint(color)
    }
}
