/*
 * Wraps a given view in a DialogPlus dialog that is centered, full width and only as tall as its
 * content, with no margins and over the translucent overlay color. The dialog is built in the
 * constructor but not shown, so callers use dialog.show(). Dismiss and item-click callbacks are
 * routed to the two private handlers.
 */
package com.miroto.mumulibrary.manager

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.miroto.mumulibrary.R

class DialogHolder(
    view: View
) {
    /**
     * With setCancelable(false), the user cannot close the dialog with back or an outside tap, so
     * code must dismiss it.
     */
    var dialog: DialogPlus = DialogPlus.newDialog(view.context)
        .setContentHolder(ViewHolder(view))
        .setGravity(Gravity.CENTER)
        .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        .setMargin(0, 0, 0, 0)
        .setContentBackgroundResource(R.color.translate)
        .setOverlayBackgroundResource(R.color.translucent)
        .setCancelable(false)
        .setOnDismissListener(::onDialogDismiss)
        .setOnItemClickListener { dialog, item, itemView, position ->
            onDialogItemClick(dialog, item, itemView, position)
        }
        .create()

    private fun onDialogDismiss(dialog: DialogPlus) {

    }

    private fun onDialogItemClick(dialog: DialogPlus, item: Any?, view: View, position: Int) {

    }
}
