/*
 * Observable source that saves the activity's pending memo items, then emits the passed flag and
 * completes. Each item is linked to the current memo, has its style stored as JSON, and is
 * inserted. needsSave is cleared afterward, so a later subscribe skips the loop.
 */
package com.jalvazo.time.ui

import android.os.SystemClock

import com.alibaba.fastjson.JSON
import com.jalvazo.db.entity.MemoItem
import com.jalvazo.time.db.DataRepository

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class SaveMemoItemsOnSubscribe(
    private val activity: ShortNoteDetailActivity,
    private val value: Boolean,
) : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        activity.isLoading = value
        if (activity.memoItems!!.isNotEmpty() && activity.needsSave) {
            val size = activity.memoItems!!.size
            for (index in 0 until size) {
                val item = activity.memoItems!![index] as MemoItem
                item.memoId = activity.memo!!.id
                item.styles = JSON.toJSONString(item.noteStyle)
                // New items go after the existing list: with 3 existing and 2 new items, the new
                // ones get positions 3 and 4.
                item.position = activity.itemList.size + index
                SystemClock.sleep(1)
                DataRepository.getInstance().insertMemoItem(item)
                if (activity.isTimelineEnabled) {
                    activity.addTimelineNode(item)
                }
            }
            activity.needsSave = false
        }
        emitter.onNext(value)
        emitter.onComplete()
    }
}
