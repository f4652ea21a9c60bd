package com.jalvazo.mooda.fragment

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import com.jalvazo.mooda.R
import com.jalvazo.mooda.data.db.DBManager

/**
 * Edits the title of a diary's mood. Empty, it offers the mood's own title; saving hands on a
 * view whose tag is the new title.
 */
object MoodTitleDialog {
    fun show(activity: Activity, title: String?, moodId: Long, onSave: (View) -> Unit): Dialog {
        val dialog = Dialog(activity, R.style.commonDialogStyle)
        dialog.setContentView(R.layout.dialog_mood_title)
        val edit = dialog.findViewById<EditText>(R.id.edt_title)
        edit.setText(title?.takeIf { it.isNotEmpty() } ?: DBManager.getInstance().selectMood(moodId)?.title.orEmpty())
        dialog.findViewById<View>(R.id.tv_save).setOnClickListener {
            it.tag = edit.text.toString()
            dialog.dismiss()
            onSave(it)
        }
        dialog.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
        return dialog
    }
}
