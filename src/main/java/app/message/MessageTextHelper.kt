/*
 * Fills a dialog's message TextView. enableLinks and setLineSpacing are chained setup calls that
 * set flags. setText must come after them, because it reads linksEnabled to choose HTML parsing
 * and applies a themed default spacing only when none was set.
 */
package app.message

import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.R
import com.afollestad.materialdialogs.internal.message.LinkTransformationMethod
import com.afollestad.materialdialogs.utils.MDUtil

class MessageTextHelper(private val dialog: MaterialDialog,
                        val messageView: TextView
) {
    private var linksEnabled = false
    private var lineSpacingSet = false

    private fun toDisplayText(text: CharSequence?, html: Boolean): CharSequence? {
        return when {
            text == null -> null
            // When links are enabled, the text is parsed as HTML so that anchor tags become
            // clickable spans.
            html -> Html.fromHtml(text.toString())
            else -> text
        }
    }

    fun enableLinks(onLinkClicked: ((url: String) -> Unit)? = null): MessageTextHelper {
        linksEnabled = true
        if (onLinkClicked != null) {
            // Without a callback, only the movement method changes and the existing transformation
            // is kept.
            messageView.transformationMethod = LinkTransformationMethod(onLinkClicked)
        }
        messageView.movementMethod = LinkMovementMethod.getInstance()
        return this
    }

    fun setLineSpacing(multiplier: Float): MessageTextHelper {
        lineSpacingSet = true
        messageView.setLineSpacing(0f, multiplier)
        return this
    }

    fun setText(
        @StringRes textRes: Int?,
        text: CharSequence?
    ) {
        // The default comes from the theme attribute md_line_spacing_body, or 1.1 if it is
        // unresolved. Calling setLineSpacing here also marks spacing as set.
        if (!lineSpacingSet) {
            val defaultSpacing = MDUtil.resolveFloat(dialog.windowContext, R.attr.md_line_spacing_body, 1.1f)
            setLineSpacing(defaultSpacing)
        }
        // A non-null text wins over textRes. Otherwise the resource is resolved with the same HTML
        // flag.
        val displayText = if (text != null) {
            toDisplayText(text, linksEnabled)
        } else {
            MDUtil.resolveString(dialog, textRes, null, linksEnabled)
        }
        messageView.text = displayText
    }
}
