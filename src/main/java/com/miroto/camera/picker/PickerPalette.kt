package com.miroto.camera.picker

import androidx.compose.ui.graphics.Color

/**
 * Shared colour palette derived from the current theme.
 */
internal data class PickerPalette(
    val darkTheme: Boolean,
) {
    val background: Color = if (darkTheme) Color.Black else Color.White
    val primary: Color = if (darkTheme) Color.White else Color(0xFF1C1C1E)
    /**
     * In the dark theme this is translucent white, so it shows some of the background behind it.
     */
    val secondaryText: Color = if (darkTheme) Color.White.copy(alpha = 0.62f) else Color(0xFF6F7378)
    /**
     * Both the surface variant and the panel colours are built from raw ARGB values. The accent
     * colour is the same in both themes.
     */
    val surfaceVariant: Color = Color(if (darkTheme) 0xFF232323 else 0xFFE8EAED)
    val panelBackground: Color = Color(if (darkTheme) 0xFF242424 else 0xFFF1F2F4)
    val textPrimary: Color = if (darkTheme) Color.White else Color(0xFF4B4B4B)
    val onPrimary: Color = if (darkTheme) Color.Black else Color.White
    val accent: Color = Color(0xFFFF6A7A)
}
