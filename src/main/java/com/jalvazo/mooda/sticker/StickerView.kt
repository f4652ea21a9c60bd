package com.jalvazo.mooda.sticker

import android.view.MotionEvent

/** What holds the stickers of a diary: whether a touch lands on one, and whether they may move. */
interface StickerView {
    fun isTouchOnSticker(event: MotionEvent): Boolean

    fun setIsOperation(iOper: Boolean)

    fun getIsOperation(): Boolean?
}
