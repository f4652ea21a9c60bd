package com.miroto.mumulibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.miroto.mumulibrary.R

/**
 * Wraps a page's content (its children in the layout) and shows in its place one of the states of
 * loading it: loading, empty, or failed with a tap to retry.
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val progress = ProgressBar(context)
    private val message = TextView(context).apply { gravity = Gravity.CENTER }
    private var onRetry: (() -> Unit)? = null

    init {
        val center = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        addView(progress, center)
        addView(message, LayoutParams(center))
        message.setOnClickListener { if (message.text == context.getString(R.string.libs_load_failed)) onRetry?.invoke() }
        progress.visibility = GONE
        message.visibility = GONE
    }

    fun setOnRetryClickListener(listener: () -> Unit) {
        onRetry = listener
    }

    fun showLoading() = show(progress, false)

    fun showEmpty(animate: Boolean) {
        message.setText(R.string.libs_empty)
        show(message, animate)
    }

    fun showError(animate: Boolean) {
        message.setText(R.string.libs_load_failed)
        show(message, animate)
    }

    fun showContent(animate: Boolean) = show(null, animate)

    /** Shows [state], or the content when it is null, and hides the rest; fades it in if asked. */
    private fun show(state: View?, animate: Boolean) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val isStateView = child === progress || child === message
            val visible = if (state == null) !isStateView else child === state
            child.visibility = if (visible) VISIBLE else GONE
            if (visible && animate) {
                child.alpha = 0f
                child.animate().alpha(1f).setDuration(200).start()
            }
        }
    }
}
