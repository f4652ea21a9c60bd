/*
 * A loading dialog with a transparent window and an optional message that ignores back presses and
 * consumes all touches, and counts how many times it has been shown. Each show() that gets past
 * the host activity checks adds one to showCount, and each dismiss() takes one away. The window
 * only closes when that count reaches zero or less. When the context is a FragmentActivity that is
 * finishing or destroyed, both calls log and return without touching the window.
 */
package com.jalvazo.mooda.widget

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jalvazo.mooda.R
import com.miroto.mumulibrary.extentions.Log
import java.util.concurrent.atomic.AtomicInteger

class LoadingDialog @JvmOverloads constructor(context: Context, message: String? = null) :
    Dialog(context) {
    private var messageView: TextView? = null

    // Counts pending show() calls; the dialog is only dismissed once every show() is matched
    private val showCount = AtomicInteger(0)

    init {
        if (this.window != null) {
            // ColorDrawable(0) is fully transparent, so only the layout's own background is
            // visible.
            this.window!!.setBackgroundDrawable(ColorDrawable(0))
            setContentView(R.layout.dialog_loadding)
            // setMessage relies on messageView being set here; if the window was null it stays
            // null and the !! in setMessage throws.
            messageView = findViewById<View>(R.id.tv_text) as TextView
            message?.let { messageView!!.text = it }
            setCanceledOnTouchOutside(false)
        }
    }

    fun setMessage(s: String?): LoadingDialog {
        messageView!!.text = s
        return this
    }

    override fun dismiss() {
        // The decrement happens before the activity checks. Example: two show() calls give 2, the
        // first dismiss() leaves 1 and returns, and the second reaches 0 and closes.
        if (this.showCount.decrementAndGet() > 0) {
            return
        }
        if (context is FragmentActivity) {
            val isFinishing: Boolean = (context as FragmentActivity).isFinishing
            if (isFinishing) {
                Log.loge("LoadingDialog 不能dismiss，activity已销毁", null)
                return
            }
            val isDestroyed: Boolean = (context as FragmentActivity).isDestroyed
            if (isDestroyed) {
                Log.loge("LoadingDialog 不能dismiss，activity已销毁", null)
                return
            }
        }
        if (isShowing) {
            try {
                super.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Left empty so the back key does not cancel the dialog.
     */
    override fun onBackPressed() {
    }

    override fun show() {
        if (context is FragmentActivity) {
            val isFinishing: Boolean = (context as FragmentActivity).isFinishing
            if (isFinishing) {
                Log.loge("LoadingDialog 不能显示，activity已销毁", null)
                return
            }
            val isDestroyed: Boolean = (context as FragmentActivity).isDestroyed
            if (isDestroyed) {
                Log.loge("LoadingDialog 不能显示，activity已销毁", null)
                return
            }
        }
        if (!isShowing) {
            try {
                super.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Extra dismiss() calls can push the count below zero. Example: -1 is reset to 0 here and
        // then becomes 1, so a single dismiss() closes the dialog again.
        if (showCount.get() < 0) {
            showCount.set(0)
        }
        showCount.incrementAndGet()
    }

    /**
     * Returning true consumes every touch, including those outside the content.
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        return true
    }
}
