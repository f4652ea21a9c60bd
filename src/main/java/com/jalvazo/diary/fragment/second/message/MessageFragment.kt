/*
 * Shows a paged list of user messages in a RecyclerView under a title bar. onViewCreated loads
 * page 1, and a scroll listener asks for the following page as the end of the list comes into
 * view. requestMessages keeps page, hasMore and loading across calls: a page-1 result replaces the
 * adapter's rows and starts marking all messages read, while later pages are appended. After each
 * page-1 result or successful append, updateEmptyState switches between the list and an empty tip.
 * Each row shows the message text, shortened in one case, and its creation time, cut to clock time
 * for today's messages.
 */
package com.jalvazo.diary.fragment.second.message

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.diary.R
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.fragment.first.addBackCallback
import com.jalvazo.diary.fragment.first.canHandleBack
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.observeIO
import com.miroto.mumulibrary.extentions.logError
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.view.FontTextView
import com.miroto.newapi.cashback.gen.models.GetUserMessagesReq
import com.miroto.newapi.cashback.gen.models.UserMessage
import com.miroto.utillibrary.widget.TopToolBar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 文 件 名: MessageFragment.kt
 * 功 能：消息界面
 */
class MessageFragment : Fragment() {

    companion object {
        /**
         * Sent with every request as the page size, so a full page holds 10 rows.
         */
        private const val PAGE_SIZE = 10

        /**
         * The fragment takes no arguments, so the bundle stays empty.
         */
        fun newInstance(): MessageFragment {
            return MessageFragment().apply {
                arguments = Bundle()
            }
        }
    }

    // 消息列表
    private val messageList: RecyclerView
        get() = requireView().findViewById(R.id.fl_msg_list_container)

    // 顶部标题栏
    private val topBar: TopToolBar
        get() = requireView().findViewById(R.id.top_tool_bar)

    // 空态提示
    private val emptyTip: FontTextView
        get() = requireView().findViewById(R.id.tv_empty_tip)

    /**
     * Last page number loaded with success, starting at 0, so the next page to fetch is page + 1.
     */
    private var page: Int = 0
    /**
     * Copied from the response's hasNext. Once it is false, the scroll listener stops asking for
     * pages.
     */
    private var hasMore: Boolean = true
    private var loading: Boolean = false
    private var markingRead: Boolean = false
    /**
     * Created with the fragment rather than with its view, so onViewCreated attaches the same
     * adapter again whenever a new view is built.
     */
    private val adapter: MessageAdapter = MessageAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view getters above call requireView on each access, so they only work while this
        // inflated view exists.
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    /**
     * 初始化标题栏和消息列表，滚动到底部时加载下一页
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addBackCallback()
        topBar.setTitle("消息")
        topBar.setOnTopBarClickListener(object : TopToolBar.OnTopBarClickListener {
            override fun onLeftClick(view: View) {
                this@MessageFragment.canHandleBack()
            }

            override fun onCenterClick(view: View) {}

            override fun onRightClick(view: View) {}
        })

        messageList.layoutManager = LinearLayoutManager(requireContext())
        messageList.adapter = adapter
        messageList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // This runs on every scroll event. With 10 rows, the fetch starts once the last
                // visible position reaches 8 (itemCount - 2), and the loading flag stops repeats
                // until the response arrives.
                if (!loading && hasMore && lm.findLastVisibleItemPosition() >= adapter.itemCount - 2) {
                    // Here refresh = true means fetch page + 1 and append it.
                    requestMessages(refresh = true)
                }
            }
        })

        // The first load uses refresh = false, which asks for page 1 and replaces the list.
        requestMessages(refresh = false)
    }

    /**
     *  请求消息列表
     **/
    @SuppressLint("CheckResult")
    private fun requestMessages(refresh: Boolean) {
        // Only one request runs at a time. loading is cleared in both callbacks, even when the
        // view no longer exists.
        if (loading) return
        loading = true
        // Example: after page 2 has loaded, an append asks for page 3, while a reload always asks
        // for page 1.
        val nextPage = if (refresh) page + 1 else 1
        UserManager.messageService
            .getUserMessages(GetUserMessagesReq(nextPage, PAGE_SIZE))
            .observeIO()
            .bindToLifecycle(this)
            .iOToMain()
            .subscribe({ rsp ->
                loading = false
                // A response can arrive after the fragment is detached or its view is gone.
                // loading is already cleared, and all UI work is skipped.
                if (!isAdded || view == null) {
                    return@subscribe
                }
                // page and hasMore only change on success, so a failed append is retried with the
                // same page number on the next scroll.
                if (rsp.isSuccess && rsp.rows != null) {
                    page = nextPage
                    hasMore = rsp.hasNext
                    if (refresh) {
                        adapter.appendItems(rsp.rows!!.toList())
                    } else {
                        adapter.replaceItems(rsp.rows!!.toList())
                        // Marking as read follows only a first-page load. markingRead blocks a
                        // second call while one is pending and is reset when it finishes.
                        markAllRead()
                    }
                    updateEmptyState()
                } else if (!refresh) {
                    adapter.replaceItems(emptyList())
                    updateEmptyState()
                }
            }, { error ->
                loading = false
                if (!isAdded || view == null) {
                    return@subscribe
                }
                // The error path treats page 1 and appends in the same way as an unsuccessful
                // response.
                if (!refresh) {
                    adapter.replaceItems(emptyList())
                    updateEmptyState()
                }
                error.logError()
                error.message.showText()
            })
    }

    /**
     * 第一页消息加载完成后，将所有消息设置为已读
     */
    @SuppressLint("CheckResult")
    private fun markAllRead() {
        if (markingRead) {
            return
        }
        markingRead = true
        UserManager.messageService
            .setUserMessagesRead()
            .observeIO()
            .bindToLifecycle(this)
            .iOToMain()
            .subscribe({
                markingRead = false
            }, {
                markingRead = false
            })
    }

    /**
     *  更新消息空状态
     **/
    private fun updateEmptyState() {
        // The empty tip and the list are never visible together.
        val isEmpty = adapter.itemCount == 0
        emptyTip.visibility = if (isEmpty) View.VISIBLE else View.GONE
        messageList.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    private class MessageAdapter : RecyclerView.Adapter<MessageViewHolder>() {
        private val items = mutableListOf<UserMessage>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_message, parent, false)
            return MessageViewHolder(view)
        }

        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        /**
         * Used for page-1 loads. The whole list is redrawn.
         */
        fun replaceItems(data: List<UserMessage>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        fun appendItems(data: List<UserMessage>) {
            // start is the old size, so the new rows are announced from the old end. Example: 10
            // rows plus 10 more notifies positions 10 to 19.
            val start = items.size
            items.addAll(data)
            notifyItemRangeInserted(start, data.size)
        }
    }

    private class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val timeView: FontTextView = view.findViewById(R.id.tv_msg_time)
        private val contentView: FontTextView = view.findViewById(R.id.tv_msg_content)
        /**
         * The same format both parses createdAt and formats messages that are not from today, so
         * older times appear in the form they arrive in.
         */
        private val inputTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        private val todayTimeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

        fun bind(data: UserMessage) {
            contentView.text = formatContent(data.msgText)
            timeView.text = formatTime(data.createdAt)
        }

        private fun formatContent(content: String?): String {
            return when {
                content.isNullOrEmpty() -> ""
                // Example: "A点击查看原因-B" splits on "-" into two parts, and the row shows "A点击查看原因".
                // Any further "-" gives more parts, and the full text is shown.
                content.contains("点击查看原因-") -> {
                    val parts = content.split("-")
                    if (parts.size == 2) {
                        parts[0]
                    } else {
                        content
                    }
                }
                else -> content
            }
        }

        private fun formatTime(createTime: String?): String {
            if (createTime.isNullOrEmpty()) {
                return ""
            }
            return try {
                val date = inputTimeFormat.parse(createTime) ?: return ""
                val messageCalendar = Calendar.getInstance().apply { time = date }
                val nowCalendar = Calendar.getInstance()
                // Year, month and day are compared with Calendar.getInstance(), which uses the
                // device's default time zone, so "today" follows the device's clock.
                val isToday = messageCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) &&
                    messageCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH) &&
                    messageCalendar.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH)
                if (isToday) todayTimeFormat.format(date) else inputTimeFormat.format(date)
            } catch (exception: Exception) {
                // If the string cannot be parsed, the raw value is shown instead of an empty
                // label.
                createTime
            }
        }
    }
}
