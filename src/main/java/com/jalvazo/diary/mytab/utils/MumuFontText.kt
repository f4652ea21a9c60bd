/*
 * Shows text in a Compose layout through a classic TextView so it can use a Typeface from
 * FontUtils. rememberMumuTypeface holds that typeface as Compose state and reloads it whenever
 * FontChangeEvents emits. The new value recomposes MumuFontText, whose update block restyles the
 * existing TextView.
 */
package com.jalvazo.diary.mytab.utils

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.miroto.mumulibrary.utils.FontUtils
import events.FontChangeEvents
import kotlinx.coroutines.flow.collectLatest

@Composable
fun MumuFontText(
    text: String,
    textSize: Float,
    fontColor: Color,
    modifier: Modifier = Modifier,
){
    val typeface = rememberMumuTypeface()
    // factory builds the TextView once; update runs after it and on each recomposition, so changed
    // text, colour, size or typeface reach the same view.
    AndroidView(
        factory = { ctx: Context ->
            buildTextView(
                text,
                fontColor,
                textSize,
                typeface,
                ctx
            )
        },
        modifier = modifier,
        update = { tv ->
            applyTextStyle(
                text,
                fontColor,
                textSize,
                typeface,
                tv
            )
        }
    )
}

@JvmName("createTextView")
internal fun buildTextView(
    text: String,
    fontColor: Color,
    fontSize: Float,
    typeface: Typeface,
    ctx: Context
): TextView = TextView(ctx).apply {
    this.text = text
    setTextColor(fontColor.toArgb())
    // The size is read as scaled pixels, so it follows the user's font scale setting.
    setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
    this.typeface = typeface
}

private fun applyTextStyle(
    text: String,
    fontColor: Color,
    fontSize: Float,
    typeface: Typeface,
    tv: TextView
) {
    tv.text = text
    tv.setTextColor(fontColor.toArgb())
    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
    tv.typeface = typeface
}

@Composable
fun rememberMumuTypeface(): Typeface {
    val context = LocalContext.current
    val appContext = context.applicationContext
    // remember keeps the state across recompositions; when FontUtils returns null,
    // Typeface.DEFAULT is used.
    var typeface by remember { mutableStateOf(FontUtils.getTypeface(appContext) ?: Typeface.DEFAULT) }
    // Keyed on Unit, the collector starts once when this enters composition and is cancelled when
    // it leaves.
    LaunchedEffect(Unit) {
        // Reload the typeface every time a change is signalled
        FontChangeEvents.changes().collectLatest {
            typeface = FontUtils.getTypeface(appContext) ?: Typeface.DEFAULT
        }
    }
    return typeface
}
