/*
 * Backs the feedback screen: it submits new feedback, sends replies, pages through feedback items
 * and fetches the replies of one item, all through customerServiceService wrapped by iOToMain,
 * with subscriptions kept in disposables. Callers set the category in faqIndex and the target id
 * in replyToId, both Compose state, before making these calls. List loading goes through the base
 * class's beginLoad, applyPage and failLoad. The server's hasNext flag is fed back to the base
 * class through resolveHasMore.
 */
package com.jalvazo.diary.viewmodel

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.jalvazo.diary.data.manager.UserManager
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.doNothing
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.showText
import com.miroto.newapi.cashback.gen.enums.FAQType
import com.miroto.newapi.cashback.gen.models.CreateFeedbackReplyReq
import com.miroto.newapi.cashback.gen.models.CreateFeedbackReq
import com.miroto.newapi.cashback.gen.models.FeedbackItem
import com.miroto.newapi.cashback.gen.models.FeedbackReplyItem
import com.miroto.newapi.cashback.gen.models.GetFeedbackListReq

class FeedbackViewModel : BaseListViewModel<FeedbackItem>() {

    var faqIndex: MutableIntState = mutableIntStateOf(0)

    /**
     * Id of the feedback item whose replies loadReplies reads and sendReply answers; it is 0 until
     * a caller sets it.
     */
    var replyToId: MutableLongState = mutableLongStateOf(0L)

    var replyList: List<FeedbackReplyItem> by mutableStateOf(emptyList())

    /**
     * Any index outside 0 to 2, including a negative one, falls through to Other.
     */
    private fun faqTypeOf(index: Int): FAQType = when (index) {
        0 -> FAQType.Backup
        1 -> FAQType.Bug
        2 -> FAQType.Demand
        else -> FAQType.Other
    }

    fun submitFeedback(content: String, success: () -> Unit) {
        val d = iOToMain(
            UserManager.customerServiceService.createFeedback(
                CreateFeedbackReq(
                    content = content,
                    faqType = faqTypeOf(faqIndex.intValue),
                )
            )
        ).subscribe({
            // A response without isSuccess calls neither success nor the error branch, so the user
            // sees nothing.
            if (it.isSuccess) success()
        }, {
            Log.error(it)
            showText(it.message)
        })
        disposables.add(d)
    }


    /**
     * The function takes no callback, so the caller gets no word on whether the reply went
     * through.
     */
    fun sendReply(
        content: String,
    ) {
        doNothing(
            UserManager.customerServiceService.createFeedbackReply(
                CreateFeedbackReplyReq(
                    replyToId = replyToId.longValue,
                    content = content,
                )
            )
        )
    }

    /** 反馈列表；服务端返回的 hasNext 通过 [resolveHasMore] 决定是否还有下一页。 */
    fun loadFeedbackList(isFirst: Boolean) {
        beginLoad(isFirst)

        val d = iOToMain(
            UserManager.customerServiceService.getFeedbackList(
                GetFeedbackListReq(
                    faqType = faqTypeOf(faqIndex.intValue),
                    page = page,
                    size = pageSize,
                )
            )
        ).subscribe({
            if (it.isSuccess) {
                // This is stored before applyPage because applyPage reads it through
                // resolveHasMore to set hasMore and to decide whether page advances.
                hasNext = it.hasNext
                applyPage(isFirst, it.rows?.toList() ?: emptyList())
            } else {
                failLoad(isFirst)
            }
        }, {
            Log.error(it)
            showText(it.message)
            // failLoad leaves the items already in the list, and it marks an error state only for
            // a first load.
            failLoad(isFirst)
        })
        disposables.add(d)
    }

    fun loadReplies(success: (Boolean) -> Unit) {
        val d = iOToMain(
            UserManager.customerServiceService.getFeedbackReplies(replyToId.longValue)
        ).subscribe({
            if (it.isSuccess) {
                // The whole reply list is replaced, and a null busParam empties it.
                replyList = it.busParam ?: emptyList()
                success(true)
            } else {
                success(false)
            }
        }, {
            Log.error(it)
            showText(it.message)
            success(false)
        })
        disposables.add(d)
    }

    /**
     * Stays null until a successful list response sets it; while it is null, the base class uses
     * its size rule instead.
     */
    private var hasNext: Boolean? = null

    override fun resolveHasMore(): Boolean? = hasNext
}
