/*
 * Shows the shared user_agreement_dialog layout as a DialogPlus prompt that cannot be cancelled,
 * with both agreement links and both clause blocks. The constructor wires all clicks. The two link
 * views open web pages whose addresses come from string resources, and agree and refuse go through
 * onAgreeClicked and onRefuseClicked. Each clause gets its own expand/collapse toggle, and the
 * text length is never measured. show and dismiss delegate to the single DialogPlus instance.
 */
package com.jalvazo.diary.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.jalvazo.diary.R
import com.miroto.mumulibrary.extentions.getString
import com.miroto.mumulibrary.extentions.screenWidth
import com.miroto.mumulibrary.extentions.setThrottledClick

/**
 * Agreement prompt. Agree dismisses the dialog and then calls callback. Refuse dismisses it and finishes
 * the host when context is an Activity.
 */
class UserAgreementDialog(
    context: Context,
    callback : () -> Unit
) {
    /**
     * Maximum lines shown while a clause is collapsed.
     */
    private val collapsedLines = 5
    private val dialog: DialogPlus

    private val privacyPolicyView: View
    private val userAgreementView: View
    private val agreeView: View
    private val refuseView: View

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.user_agreement_dialog, null)
        val holder = ViewHolder(root)
        // Content width is 88% of screenWidth, e.g. 720 px gives 633 px after toInt truncates
        // 633.6. setCancelable(false) keeps the dialog up until a button or dismiss closes it.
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

        privacyPolicyView = root.findViewById(R.id.yszc)
        privacyPolicyView.setThrottledClick {
            openPrivacyPolicy(context, this)
        }
        userAgreementView = root.findViewById(R.id.yhxy)
        userAgreementView.setThrottledClick {
            openUserAgreement(context, this)
        }
        agreeView = root.findViewById(R.id.agree)
        agreeView.setThrottledClick {
            onAgreeClicked(this@UserAgreementDialog, callback, this)
        }
        refuseView = root.findViewById(R.id.refuse)
        refuseView.setThrottledClick {
            onRefuseClicked(this@UserAgreementDialog, context, this)
        }

        val privacyClause1View = root.findViewById<TextView>(R.id.tv_privacy_clause_1)
        val privacyClause1Expand = root.findViewById<TextView>(R.id.tv_privacy_clause_1_more)
        setupExpandToggle(privacyClause1View, privacyClause1Expand)

        val privacyClause2View = root.findViewById<TextView>(R.id.tv_privacy_clause_2)
        val privacyClause2Expand = root.findViewById<TextView>(R.id.tv_privacy_clause_2_more)
        // Each setupExpandToggle call has its own expanded flag, so the two clauses expand and
        // collapse independently.
        setupExpandToggle(privacyClause2View, privacyClause2Expand)
    }

    private fun onDialogCreated(dialog: DialogPlus) {
    }

    private fun onItemClick(dialog: DialogPlus, item: Any?, view: View, position: Int) {
    }

    /**
     * Builds an ACTION_VIEW intent for the address stored in R.string.privacy_agreement and starts
     * it from the context passed to the constructor.
     */
    private fun openPrivacyPolicy(context: Context,view: View) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse (getString(R.string.privacy_agreement));
        context.startActivity(intent)
    }

    /**
     * Same as openPrivacyPolicy, but uses the address in R.string.user_agreement.
     */
    private fun openUserAgreement(context: Context,view: View) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse (getString(R.string.user_agreement));
        context.startActivity(intent)
    }

    private fun onAgreeClicked(agreement: UserAgreementDialog, callback : () -> Unit, view: View) {
        agreement.dialog.dismiss()
        callback()
    }

    private fun onRefuseClicked(agreement: UserAgreementDialog,context: Context, view: View) {
        agreement.dialog.dismiss()
        if (context is Activity) {
            context.finish()
        }
    }

    /**
     * Unlike the DisclaimerDialog version, updateState is not run here at setup and nothing
     * measures the text. Each clause therefore starts with the line limit and toggle label from
     * the layout, and this code never hides the toggle. The first tap on either view sets expanded
     * and removes the limit.
     */
    private fun setupExpandToggle(target: TextView, toggle: TextView) {
        var expanded = false

        fun updateState() {
            if (expanded) {
                target.maxLines = Int.MAX_VALUE
                target.ellipsize = null
                toggle.text = getString(R.string.privacy_text_collapse)
            } else {
                target.maxLines = collapsedLines
                target.ellipsize = TextUtils.TruncateAt.END
                toggle.text = getString(R.string.privacy_text_expand)
            }
        }

        // The toggle flips between states; collapsing restores collapsedLines with an end
        // ellipsis.
        toggle.setOnClickListener {
            expanded = !expanded
            updateState()
        }
        // Tapping the clause text can only expand it, never collapse it.
        target.setOnClickListener {
            if (expanded) return@setOnClickListener
            expanded = true
            updateState()
        }
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
