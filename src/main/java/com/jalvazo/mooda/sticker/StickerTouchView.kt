/*
 * Wraps a ConstraintLayout so that a gesture starting on a sticker's control area is not passed to
 * its children.
 */
package com.jalvazo.mooda.sticker

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

class StickerTouchView : ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var stickerView: StickerView? = null
    private var touchIntercept: Boolean? = null

    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        val view = stickerView ?: return super.dispatchTouchEvent(motionEvent)
        // The decision is taken on ACTION_DOWN and held until the next DOWN. A hit makes dispatch
        // report the gesture as unhandled without passing it to the children. A miss, or having no
        // stickerView, uses normal dispatch.
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            touchIntercept = if (view.isTouchOnSticker(motionEvent)) {
                false
            } else {
                null
            }
        }
        touchIntercept?.let {
            return it
        }
        return super.dispatchTouchEvent(motionEvent)
    }

    fun setStickerView(stickerView: StickerView?) {
        this.stickerView = stickerView
    }
}
