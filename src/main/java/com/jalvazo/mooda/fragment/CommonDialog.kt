/*
 * Builds a styled dialog from the dialog_common layout, fills in the title and message, shows it
 * and returns it so the caller can dismiss it later.
 */
package com.jalvazo.mooda.fragment

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.jalvazo.mooda.R

/** A title, a message and two buttons; each button closes the dialog, then runs its action. */
object CommonDialog {
    fun show(
        activity: Activity,
        title: String,
        message: String,
        positive: ((View) -> Unit)?,
        negative: ((View) -> Unit)?
    ): Dialog {
        val dialog = Dialog(activity, R.style.commonDialogStyle)
        dialog.setContentView(R.layout.dialog_common)
        dialog.findViewById<TextView>(R.id.tv_title).text = title
        dialog.findViewById<TextView>(R.id.tv_content).text = message
        dialog.findViewById<View>(R.id.tv_save).setOnClickListener {
            // The dialog is dismissed before the action runs. A null action only closes the
            // dialog, and the clicked view is passed to the action.
            dialog.dismiss()
            positive?.invoke(it)
        }
        dialog.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
            negative?.invoke(it)
        }
        dialog.show()
        return dialog
    }
}
