/*
 * A MenuItem has no typeface of its own, so menu titles get the font as a span over the whole
 * title. Snackbars get it set directly on their message and action TextViews, which are found by
 * the Material library's ids.
 */
package com.jalvazo.time.utils

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.view.Menu
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.jalvazo.time.R
import com.miroto.mumulibrary.utils.FontUtils

/** Puts the app font on menus and snackbars, and the subject colour behind snackbars. */
object MenuStyler {

    fun styleMenu(context: Context, menu: Menu) {
        val typeface = FontUtils.getTypeface(context)
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            // Items without a title are skipped. On API 27 and below the title is set back
            // unchanged.
            item.title = withTypeface(item.title ?: continue, typeface)
        }
    }

    fun stylePopupMenu(context: Context, popupMenu: PopupMenu) = styleMenu(context, popupMenu.menu)

    fun styleSnackbar(context: Context, snackbar: Snackbar): Snackbar {
        val typeface = FontUtils.getTypeface(context)
        snackbar.view.setBackgroundColor(ContextCompat.getColor(context, R.color.subject_color))
        // findViewById returns null when the layout lacks that id, and the ?. then leaves the
        // typeface untouched.
        snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.typeface = typeface
        snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)?.typeface = typeface
        return snackbar
    }

    private fun withTypeface(text: CharSequence, typeface: Typeface): CharSequence {
        // TypefaceSpan(Typeface) exists from API 28 on; older devices keep the menu's own font.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return text
        val span = SpannableString(text)
        // INCLUSIVE_INCLUSIVE makes text inserted at either end of the title take the span too.
        span.setSpan(TypefaceSpan(typeface), 0, span.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return span
    }
}
