package com.miroto.utillibrary.widget

import android.content.Context
import android.util.AttributeSet
import com.miroto.utillibrary.widget.progressbar.ProgressBarView

/** A download bar: it writes its percentage while the download runs. */
class CustomProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBarView(context, attrs) {
    init {
        showsPercent = false
    }

    /** [STATE_DOWNLOADING] shows the percentage; any other state hides it. */
    fun setState(state: Int) {
        showsPercent = state == STATE_DOWNLOADING
        invalidate()
    }

    companion object {
        const val STATE_DOWNLOADING = 102
    }
}
