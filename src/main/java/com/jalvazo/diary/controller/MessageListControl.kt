/*
 * Loads the user's messages one page at a time and hands each page to the list base class as items
 * drawn with the item_message layout. A failed response or a stream error goes back through
 * onPageFailed with the server's or the exception's message. After a successful load of the page
 * equal to firstPage, it also tells the server the messages are read.
 */
package com.jalvazo.diary.controller

import android.widget.TextView
import com.jalvazo.diary.R
import com.jalvazo.diary.data.manager.UserManager
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.observeIO
import com.miroto.newapi.cashback.gen.models.GetUserMessagesReq
import com.miroto.newapi.cashback.gen.models.UserMessage
import com.miroto.utillibrary.recyclerview.complex.ListControl
import com.miroto.utillibrary.recyclerview.complex.ListFragment
import com.miroto.utillibrary.recyclerview.complex.adapter.BaseCommonAdapter
import com.miroto.utillibrary.recyclerview.complex.holder.CommonViewHolder
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import listitem.ListItem

/** The user's messages, page by page, for MessageListFragment; the first page marks them read. */
class MessageListControl(fragment: ListFragment) : ListControl(fragment) {

    private class MessageItem(override val data: UserMessage) : ListItem {
        override fun viewType(position: Int, data: Any?, list: List<ListItem>) = R.layout.item_message

        override fun bind(
            adapter: BaseCommonAdapter<*>,
            holder: CommonViewHolder,
            data: Any?,
            position: Int,
            list: List<ListItem>,
            payloads: MutableList<Any>
        ) {
            holder.getView<TextView>(R.id.tv_msg_content)?.text = this.data.msgText.orEmpty()
            holder.getView<TextView>(R.id.tv_msg_time)?.text = this.data.createdAt.orEmpty()
        }
    }

    override fun loadPage(page: Int) {
        UserManager.messageService.getUserMessages(GetUserMessagesReq(page, PAGE_SIZE))
            .observeIO()
            .bindToLifecycle(fragment)
            .iOToMain()
            .subscribe({ rsp ->
                if (!rsp.isSuccess) {
                    onPageFailed(page, rsp.msg)
                    return@subscribe
                }
                // A null rows list becomes an empty page rather than a failure, and rsp.hasNext is
                // passed on unchanged.
                onPageLoaded(page, rsp.rows.orEmpty().map { MessageItem(it) }, rsp.hasNext)
                // Both the result and any error of the read call are dropped. Because of the page
                // check, loading later pages never repeats it.
                if (page == firstPage) UserManager.messageService.setUserMessagesRead().observeIO().subscribe({}, {})
            }, { onPageFailed(page, it.message) })
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
