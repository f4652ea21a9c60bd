/*
 * Loads the user's messages page by page from the message service and feeds each page into the
 * shared list state of BaseListViewModel. Each load calls beginLoad first. It then calls applyPage
 * with the rows on success, or failLoad on an unsuccessful response or an error, and it keeps the
 * server's hasNext flag for resolveHasMore. After a successful refresh it also asks the server,
 * once, to mark the messages as read.
 */
package com.jalvazo.diary.viewmodel

import com.jalvazo.diary.data.manager.UserManager
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.logError
import com.miroto.mumulibrary.extentions.showText
import com.miroto.newapi.cashback.gen.models.GetUserMessagesReq
import com.miroto.newapi.cashback.gen.models.UserMessage

class MessageViewModel : BaseListViewModel<UserMessage>() {

    /**
     * Guards the mark-read request so that it is sent once. A failed request clears the flag so
     * that the next refresh tries again.
     */
    private var markingRead = false
    private var hasNext: Boolean? = null

    override fun resolveHasMore(): Boolean? = hasNext

    fun loadMessages(isRefresh: Boolean) {
        beginLoad(isRefresh)
        disposables.add(
            UserManager.messageService
                .getUserMessages(GetUserMessagesReq(page, pageSize))
                .iOToMain()
                .subscribe({ rsp ->
                    if (rsp.isSuccess) {
                        hasNext = rsp.hasNext
                        applyPage(isRefresh, rsp.rows?.toList().orEmpty())
                        // Mark messages as read once, after the first refresh
                        if (isRefresh && !markingRead) {
                            markingRead = true
                            disposables.add(
                                UserManager.messageService
                                    .setUserMessagesRead()
                                    .iOToMain()
                                    .subscribe({}, { onReadError() })
                            )
                        }
                    } else {
                        failLoad(isRefresh)
                    }
                }, { error ->
                    error.logError()
                    error.message.showText()
                    failLoad(isRefresh)
                })
        )
    }

    private fun onReadError() {
        markingRead = false
    }
}
