/*
 * A Dialog whose cancel, dismiss and show listeners are held only through weak references. Each
 * setter wraps the given listener in a small private class that keeps a WeakReference and forwards
 * the callback only while the listener is still reachable. The dialog therefore never keeps a
 * listener alive by itself.
 */
package com.jalvazo.mooda.widget.leak

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnCancelListener
import android.content.DialogInterface.OnDismissListener
import android.content.DialogInterface.OnShowListener
import java.lang.ref.WeakReference

open class LeakSafeDialog : Dialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, theme: Int) : super(context, theme)

    constructor(context: Context, cancelable: Boolean, cancelListener: OnCancelListener?) : super(
        context,
        cancelable,
        cancelListener
    )

    /**
     * If the listener has been collected, or was null, onCancel does nothing; the caller must keep
     * its own strong reference for the callback to keep firing.
     */
    private class WeakOnCancelListener(l: OnCancelListener?) : OnCancelListener {

        private val refWeakOnCancelListener: WeakReference<OnCancelListener?> = WeakReference(l)


        override fun onCancel(dialogInterface: DialogInterface) {
            refWeakOnCancelListener.get()?.onCancel(dialogInterface)
        }
    }

    private class WeakOnDismissListener(l: OnDismissListener?) : OnDismissListener {

        private val refWeakOnDismissListener: WeakReference<OnDismissListener?> = WeakReference(l)


        override fun onDismiss(dialogInterface: DialogInterface) {
            refWeakOnDismissListener.get()?.onDismiss(dialogInterface)
        }
    }

    private class WeakOnShowListener(l: OnShowListener?) : OnShowListener {

        private val refWeakOnShowListener: WeakReference<OnShowListener?> = WeakReference(l)


        override fun onShow(dialogInterface: DialogInterface) {
            refWeakOnShowListener.get()?.onShow(dialogInterface)
        }
    }

    override fun setOnCancelListener(cancelListener: OnCancelListener?) {
        // A wrapper is installed even for null, so the listener slot is never cleared here, only
        // made to do nothing.
        super.setOnCancelListener(WeakOnCancelListener(cancelListener))
    }

    override fun setOnDismissListener(dismissListener: OnDismissListener?) {
        super.setOnDismissListener(WeakOnDismissListener(dismissListener))
    }

    override fun setOnShowListener(showListener: OnShowListener?) {
        super.setOnShowListener(WeakOnShowListener(showListener))
    }
}
