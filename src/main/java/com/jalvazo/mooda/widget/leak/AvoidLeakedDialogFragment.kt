package com.jalvazo.mooda.widget.leak

import android.content.DialogInterface
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment

/**
 * DialogFragment whose dialog is a LeakSafeDialog, so listeners set on it are held only weakly.
 */
open class AvoidLeakedDialogFragment : DialogFragment() {

    override fun onCancel(dialogInterface: DialogInterface) {
        super.onCancel(dialogInterface)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return LeakSafeDialog(requireContext(), theme)
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
    }

    /**
     * Registers an idle handler on the looper that enqueues an empty message,
     * one second later, each time the queue goes idle.
     */
    private fun postIdleHandler(looper: Looper) {
        // Posting makes Looper.myQueue() refer to the given looper's queue. Returning true keeps
        // the idle handler registered after each idle pass.
        val handler = Handler(looper)
        handler.post {
            Looper.myQueue().addIdleHandler {
                handler.sendMessageDelayed(handler.obtainMessage(), 1000L)
                true
            }
        }
    }
}
