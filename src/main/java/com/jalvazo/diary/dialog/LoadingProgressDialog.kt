/*
 * Keeps at most one app-wide progress dialog, held in this object's fields and shown on the top
 * activity of ActivityStackManager's stack. show either retitles a dialog that is already showing
 * or builds a new one, then reports whether a dialog is up. updateProgress changes the title and
 * bar of the current dialog. dismiss closes it and clears every view reference, so the next show
 * starts over.
 */
package com.jalvazo.diary.dialog

import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jalvazo.diary.R
import com.miroto.mumulibrary.extentions.logError
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.utillibrary.widget.progressbar.ProgressBarView

object LoadingProgressDialog {
    private var dialog: AlertDialog? = null
    private var titleView: TextView? = null
    var progressBarView: ProgressBarView? = null

    /**
     * Returns true when a dialog is showing afterward and false when building one threw. A dialog
     * that exists but is no longer showing is replaced, not reshown.
     */
    fun show(title: String = "图片上传中，请勿退出"): Boolean {
        try {
            dialog?.let {
                if (it.isShowing) {
                    setTitle(title)
                    return true
                }
            }
            // A missing top activity throws here and is logged below
            val activity = ActivityStackManager.getTopActivity()!!
            dialog = AlertDialog.Builder(activity, R.style.transparent_dialog).create()
            val inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_loading_progress, null)
            progressBarView = inflate.findViewById(R.id.round_progressbar)
            titleView = inflate.findViewById(R.id.tv_progress_title)
            titleView?.typeface = FontUtils.getTypeface(activity)
            setTitle(title)

            // Back presses and outside touches are both disabled, so only dismiss closes the
            // dialog.
            return dialog!!.run {
                setView(inflate)
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                show()
                true
            }
        } catch (e: Exception) {
            e.logError()
        }
        return false
    }

    fun dismiss() {
        dialog?.dismiss()
        // Clearing the fields turns updateProgress into a no-op and forces the next show to
        // rebuild the views.
        dialog = null
        progressBarView = null
        titleView = null
    }

    private fun setTitle(title: String) {
        titleView?.text = title
    }
    /**
     * A null title keeps the current one. Progress is clamped to 0..100, so 130 draws as 100 and
     * -5 as 0. With no dialog both views are null and nothing happens.
     */
    fun updateProgress(progress: Int, title: String? = null) {
        if (title != null) {
            setTitle(title)
        }
        progressBarView?.setProgress(progress.coerceIn(0, 100))
    }
}
