/*
 * Shows a dialog that loads a mood group's name and its joy and energy values into a text field
 * and two seek bars. Saving writes the edited values back into the same MoodGroup object, stores
 * it through DBManager, closes the dialog and then runs the callback; cancel only closes it.
 */
package com.jalvazo.mooda.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import com.jalvazo.db.entity.MoodGroup
import com.jalvazo.mooda.R
import com.jalvazo.mooda.data.db.DBManager

/**
 * Edits a mood group: its name and where it sits on the joy and energy axes (-5 to 5). Saving
 * stores it and calls [onSaved].
 */
object MoodGroupDialog {
    fun show(context: Context, moodGroup: MoodGroup, onSaved: () -> Unit): Dialog {
        val dialog = Dialog(context, R.style.commonDialogStyle)
        dialog.setContentView(R.layout.dialog_add_mood_type)
        val name = dialog.findViewById<EditText>(R.id.et_name)
        val joy = dialog.findViewById<SeekBar>(R.id.isb_progress_joy)
        val feel = dialog.findViewById<SeekBar>(R.id.isb_progress_feel)
        name.setText(moodGroup.name)
        // Seek bar progress starts at 0, so the -5..5 value is shifted up by 5: a joy of -2 shows
        // as progress 3. toInt drops any fraction, so 1.5 shows as 6.
        joy.progress = (moodGroup.joyScaleX + 5).toInt()
        feel.progress = (moodGroup.feelScaleY + 5).toInt()
        dialog.findViewById<View>(R.id.tv_save).setOnClickListener {
            moodGroup.name = name.text.toString()
            // This reverses the shift, so progress 3 gives -2f. The object passed in is changed in
            // place, so the caller's instance already holds the new values when onSaved runs.
            moodGroup.joyScaleX = joy.progress - 5f
            moodGroup.feelScaleY = feel.progress - 5f
            DBManager.getInstance().updateMoodGroup(moodGroup)
            dialog.dismiss()
            onSaved()
        }
        dialog.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
        return dialog
    }
}
