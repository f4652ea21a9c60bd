/*
 * Shows a loading dialog with a message and a tinted spinner, and tracks one current instance
 * through the companion. showDialog closes any tracked dialog, builds a new one, keeps a weak
 * reference to it and shows it. dismissCurrent and updateCurrentMessage both act through that
 * reference. show, dismissSafely and setMessageText repost themselves to the main looper when
 * called from another thread, and show and dismissSafely skip activities that are finishing or
 * destroyed. A positive duration schedules one auto-dismiss runnable, and the dismiss paths cancel
 * it.
 */
package com.miroto.mumulibrary.popup

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.miroto.mumulibrary.R
import com.miroto.mumulibrary.controller.SubjectColorController
import java.lang.ref.WeakReference

/**
 * Private, so instances come only from showDialog, which keeps instanceRef pointing at the newest
 * dialog.
 */
class LoadingDialog private constructor(
    private val activity: Activity,
    cancelable: Boolean = false,
    private val message: String = "加载中…",
    private val durationMillis: Long = 0L
) : Dialog(activity, R.style.CustomLoadingDialog) {
    /**
     * Serves both for moving calls onto the main thread and for the auto-dismiss timer.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var messageView: TextView
    private var autoDismissRunnable: Runnable? = null

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null)
        setContentView(view)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(false)

        messageView = view.findViewById(R.id.tvLoadingMsg)
        messageView.text = message
        // The progress bar is optional in the layout; if android.R.id.progress is absent, no tint
        // is applied.
        view.findViewById<ProgressBar>(android.R.id.progress)?.let(::tintProgressBar)
        // Catches dismissals that bypass dismissSafely, such as cancel through the back key when
        // the dialog is cancelable.
        setOnDismissListener { cancelAutoDismiss() }
    }

    /**
     * Sends every dismiss, including the framework's own calls, through the thread and activity
     * checks.
     */
    override fun dismiss() {
        dismissSafely()
    }

    fun dismissSafely() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { dismissSafely() }
            return
        }
        if (!isShowing) {
            cancelAutoDismiss()
            return
        }
        // When the activity is going away, only the timer is dropped and super.dismiss is not
        // called.
        if (activity.isFinishing || activity.isDestroyed) {
            cancelAutoDismiss()
            return
        }
        try {
            super.dismiss()
        } catch (e: IllegalArgumentException) {
            // Dismissing a window that is no longer attached throws; ignore it.
        } finally {
            cancelAutoDismiss()
        }
    }

    override fun show() {
        // This check runs before the thread hop and runs again when the posted show executes.
        if (activity.isFinishing || activity.isDestroyed) return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { show() }
            return
        }
        super.show()
        // For example, a 1080-pixel-wide display gives a dialog 972 pixels wide, and its height
        // follows the content.
        val width = (activity.resources.displayMetrics.widthPixels * 0.9f).toInt()
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The null check stops a repeated show from scheduling a second timer.
        if (durationMillis > 0L && autoDismissRunnable == null) {
            val runnable = Runnable { dismissSafely() }
            autoDismissRunnable = runnable
            mainHandler.postDelayed(runnable, durationMillis)
        }
    }

    private fun cancelAutoDismiss() {
        autoDismissRunnable?.let(mainHandler::removeCallbacks)
        autoDismissRunnable = null
    }

    private fun setMessageText(text: String) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { setMessageText(text) }
            return
        }
        messageView.text = text
    }

    private fun tintProgressBar(bar: ProgressBar) {
        // runCatching swallows any failure from the colour lookup, so the bar keeps its default
        // tint.
        runCatching {
            bar.indeterminateTintList = ColorStateList.valueOf(
                SubjectColorController.getSubjectColor(bar.context)
            )
        }
    }

    companion object {
        /**
         * Weak, so this static field does not keep the dialog or its activity alive.
         */
        @Volatile
        private var instanceRef: WeakReference<LoadingDialog>? = null

        @Synchronized
        fun dismissCurrent() {
            instanceRef?.get()?.dismissSafely()
            // Cleared even if the dialog was already collected, so later calls find no current
            // dialog.
            instanceRef = null
        }

        @JvmStatic
        @Synchronized
        fun showDialog(
            activity: Context,
            message: String = "加载中…",
            cancelable: Boolean = false,
            durationMillis: Long = 0L
        ) {
            // The dialog needs an Activity for its window and its lifecycle checks, so any other
            // Context is ignored without error.
            if (activity !is Activity) return

            // Only one loading dialog is tracked at a time, so the previous one is closed first.
            dismissCurrent()
            if (activity.isFinishing || activity.isDestroyed) return

            val dialog = LoadingDialog(
                activity = activity,
                cancelable = cancelable,
                message = message,
                durationMillis = durationMillis
            )
            instanceRef = WeakReference(dialog)
            dialog.show()
        }

        @JvmStatic
        @Synchronized
        fun updateCurrentMessage(message: String) {
            // Does nothing when no dialog is tracked or the tracked one has been collected.
            instanceRef?.get()?.let { dialog ->
                dialog.setMessageText(message)
            }
        }
    }
}
