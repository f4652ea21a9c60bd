/*
 * Shows a centered DialogPlus disclaimer that cannot be cancelled, using the shared
 * user_agreement_dialog layout with only one link and one clause visible. The constructor sets
 * everything up at once. It sets the title texts and hides the second link and the second clause.
 * It turns the end of the first clause into a clickable link and attaches an expand/collapse
 * toggle that is measured after layout. Both the link view and the link inside the text call
 * onOpenStatement, and show and dismiss delegate to the single DialogPlus instance.
 */
package com.jalvazo.diary.dialog

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.jalvazo.diary.R
import com.miroto.mumulibrary.extentions.screenWidth
import com.miroto.mumulibrary.extentions.setThrottledClick

class DisclaimerDialog(
    context: Context,
    private val onAgree: () -> Unit,
    private val onOpenStatement: () -> Unit
) {

    /**
     * Line limit for a collapsed clause; the posted measurement in setupExpandToggle compares
     * against it as well.
     */
    private val collapsedLines = 5
    private val dialog: DialogPlus

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.user_agreement_dialog, null)
        val holder = ViewHolder(root)
        // Content width is 88% of screenWidth, e.g. 1080 px gives 950 px after toInt truncates
        // 950.4. Height wraps the content, and setCancelable(false) keeps the dialog open until
        // dismiss is called.
        dialog = DialogPlus.newDialog(context)
            .setContentHolder(holder)
            .setContentBackgroundResource(R.color.translucent)
            .setContentWidth((screenWidth * 0.88f).toInt())
            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setOverlayBackgroundResource(R.color.translate)
            .setCancelable(false)
            .setOnDismissListener {
                onDialogCreated(it)
            }
            .setGravity(Gravity.CENTER)
            .setOnItemClickListener { dialog, item, view, position ->
                onItemClick(dialog, item, view, position)
            }
            .create()

        val titleView = root.findViewById<TextView>(R.id.tv_dialog_title)
        val introView = root.findViewById<TextView>(R.id.tv_dialog_intro)
        val linkGroup = root.findViewById<View>(R.id.layout_link_group)
        val disclaimerLink = root.findViewById<TextView>(R.id.yhxy)
        val privacyLink = root.findViewById<TextView>(R.id.yszc)
        val linkSeparator = root.findViewById<TextView>(R.id.tv_link_separator)
        val agreeHint = root.findViewById<TextView>(R.id.tv_dialog_agree_hint)

        val privacyClause1View = root.findViewById<TextView>(R.id.tv_privacy_clause_1)
        val privacyClause1Expand = root.findViewById<TextView>(R.id.tv_privacy_clause_1_more)
        val privacyClause2View = root.findViewById<TextView>(R.id.tv_privacy_clause_2)
        val privacyClause2Expand = root.findViewById<TextView>(R.id.tv_privacy_clause_2_more)
        val agreeView = root.findViewById<View>(R.id.agree)
        val refuseView = root.findViewById<View>(R.id.refuse)

        titleView.text = "免责声明"
        introView.text = "请充分阅读并理解"
        agreeHint.text = "点击'同意'按钮代表您已阅读并接受下列说明"


        disclaimerLink.text = "《无担保声明》"
        disclaimerLink.setThrottledClick {
            onOpenStatement()
        }

// 隐藏原来的“声明 \n 隐私政策”
        privacyLink.visibility = View.GONE
        // Only the disclaimer link stays in the link row, so the separator between the two links
        // is hidden along with the second link.
        linkSeparator.visibility = View.GONE

// 显示免责声明按钮
        linkGroup.visibility = View.VISIBLE

        // The link phrase sits at the very end of this clause, so only those last characters
        // become clickable. If the phrase were edited out of the clause, setLinkSpan shows plain
        // text instead.
        setLinkSpan(
            privacyClause1View,
            "页面中的资源版权归属内容提供方，仅供用户自己学习、研究，未经授权请勿传播含有版权内容,否则将承担法律责任。如果您是版权所有人发现此服务涉及到您的权利请务必联系作者本人，联系方式及详情请点击《无担保声明》进行查看",
            "《无担保声明》",
            onOpenStatement
        )


        // Must run after the clause text is set, because the posted check measures the laid-out
        // lines of this text.
        setupExpandToggle(privacyClause1View, privacyClause1Expand)

        // Only the first clause block is shown.
        privacyClause2View.visibility = View.GONE
        privacyClause2Expand.visibility = View.GONE
        // The dialog is dismissed before onAgree, for both this dialog and the refuse button.
        agreeView.setThrottledClick {
            dialog.dismiss()
            onAgree()
        }

        refuseView.setThrottledClick {
            dialog.dismiss()
        }
    }

    private fun onDialogCreated(dialog: DialogPlus) {
    }

    private fun onItemClick(dialog: DialogPlus, item: Any?, view: View, position: Int) {
    }

    /**
     * Runs a callback when tapped. updateDrawState skips super, so the link is drawn only in the
     * given color and has no underline.
     */
    private class ClickableLinkSpan(
        private val action: () -> Unit,
        private val linkColor: Int
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            action()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = linkColor
            ds.isUnderlineText = false
        }
    }

    private fun setLinkSpan(
        textView: TextView,
        text: String,
        linkText: String,
        action: () -> Unit
    ) {
        // indexOf returns the first match, so only the first occurrence of linkText is linked. A
        // result of -1 means the phrase is absent, and the text is then shown unstyled with no
        // movement method.
        val start = text.indexOf(linkText)
        if (start < 0) {
            textView.text = text
            return
        }

        val end = start + linkText.length
        val span = SpannableStringBuilder(text)
        val color = ContextCompat.getColor(textView.context, R.color.subject_color)
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link; with start 10
        // and a 7-character link, characters 10 to 16 are clickable.
        span.setSpan(
            ClickableLinkSpan(action, color),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = span
        // Without LinkMovementMethod the TextView does not deliver taps to a ClickableSpan. The
        // transparent highlight stops the tapped range from being tinted.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }

    /**
     * Each call keeps its own expanded flag in the closure, so separate clause/toggle pairs never
     * share state.
     */
    private fun setupExpandToggle(target: TextView, toggle: TextView) {
        var expanded = false

        fun updateState() {
            if (expanded) {
                target.maxLines = Int.MAX_VALUE
                target.ellipsize = null
                toggle.text = target.context.getString(R.string.privacy_text_collapse)
            } else {
                target.maxLines = collapsedLines
                target.ellipsize = TextUtils.TruncateAt.END
                toggle.text = target.context.getString(R.string.privacy_text_expand)
            }
        }

        toggle.setOnClickListener {
            expanded = !expanded
            updateState()
        }
        // Tapping the clause text can only expand it; collapsing is done through the toggle.
        target.setOnClickListener {
            if (expanded) return@setOnClickListener
            expanded = true
            updateState()
        }

        // Applies the collapsed state first, so the posted measurement sees the text limited to
        // collapsedLines.
        updateState()
        // post defers this check until layout, when lineCount and layout are set. The toggle
        // appears when there are more lines than the limit or the last laid-out line is
        // ellipsized. Otherwise the limit is removed, e.g. a 3-line clause shows in full with no
        // toggle. With no layout yet, lineCount is 0 and the clause is also left uncollapsed.
        target.post {
            val lineCount = target.lineCount
            val layout = target.layout
            val needToggle = lineCount > collapsedLines ||
                (layout != null && lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0)
            toggle.visibility = if (needToggle) View.VISIBLE else View.GONE
            if (!needToggle) {
                target.maxLines = Int.MAX_VALUE
                target.ellipsize = null
            }
        }
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
