/*
 * Shows the user's cloud backup versions as a paged list and lets one older version be restored.
 * onCreate wires the views and calls loadHistory, which asks moodaService for pages of 20 rows,
 * appends them to the activity's history list and hands a copy to HistoryAdapter. The fields page,
 * loading and hasNext are shared between loadHistory and the scroll listener, so only one request
 * runs at a time and paging stops when the server reports no more pages. A restore runs as a
 * chain: a confirm dialog, then the server-side restore call, then a list reload, then
 * downloadBackupFile writes the cloud JSON locally and opens BackupController's restore dialog.
 */
package com.jalvazo.diary.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.sniffer.applyToolbarInsets
import com.jalvazo.diary.backup.IncrementalBackupBuilder
import com.jalvazo.diary.controller.AutoBackUp
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.time.controller.BackupController
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.observeIO
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.manager.PermissionController
import com.miroto.mumulibrary.popup.LoadingDialog
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.mumulibrary.view.LoadingView
import com.miroto.newapi.cashback.gen.models.GetMoodaBackupHistoryReq
import com.miroto.newapi.cashback.gen.models.MoodaBackupHistoryRsp
import com.miroto.newapi.cashback.gen.models.RestoreMoodaBackupReq
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.File

/**
 * The activity owns the paging state and the restore flow, while the nested adapter only renders
 * rows and reports restore clicks back.
 */
class MoodaBackupHistoryActivity : BaseFragmentActivity() {

    /**
     * These lazy lookups must first be read after setContentView in onCreate, because before that
     * findViewById has no layout to search and the non-null types would throw.
     */
    private val toolbarContainer: View by lazy { findViewById(R.id.mooda_backup_history_toolbar_container) }
    private val loadingView: LoadingView by lazy { findViewById(R.id.loadingView) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.rv_history) }
    private val toolbarTitle: TextView by lazy { findViewById(R.id.mooda_backup_history_toolbar_title) }
    private val toolbar: MaterialToolbar by lazy { findViewById(R.id.top_tool_bar) }
    /**
     * Built at construction time; its click callback routes each enabled restore button straight
     * into restoreVersion.
     */
    private val adapter = HistoryAdapter { restoreVersion(it) }

    /**
     * Rows accumulated across all loaded pages; the adapter always gets a toList copy, so later
     * changes here do not alter what it holds until submitList is called again.
     */
    private val history = ArrayList<MoodaBackupHistoryRsp>()
    /**
     * One-based number of the page to request next; it advances only when a response actually
     * carries rows.
     */
    private var page = 1
    /**
     * True while a history request is in flight; it blocks both scroll-triggered paging and every
     * other loadHistory call, resets included.
     */
    private var loading = false
    /**
     * Taken from the last successful response; it stays false until the first page arrives, so
     * scrolling cannot page before then.
     */
    private var hasNext = false

    companion object {
        /**
         * Starts the activity from any Context.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MoodaBackupHistoryActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mooda_backup_history)
        toolbarContainer.applyToolbarInsets()
        setupToolbar()
        setupRecyclerView()
        // A retry always restarts from page 1 rather than re-requesting the page that failed.
        loadingView.setOnRetryClickListener { loadHistory(reset = true) }
        loadHistory(reset = true)
    }

    private fun setupToolbar() {
        toolbarTitle.text = "备份历史"
        applyTypeface(toolbarTitle)
        // Posting defers the walk to a later main-thread pass, so child views the toolbar adds
        // after this call are also given the typeface.
        toolbar.post {
            applyTypefaceRecursively(toolbar)
        }
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls count, and nothing happens while a request is running or
                // once the server has said there is no next page.
                if (dy <= 0 || loading || !hasNext) return
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = adapter.itemCount
                // Load the next page once the list is scrolled close to its end.
                if (lastVisiblePosition >= totalItemCount - 4) {
                    loadHistory(reset = false)
                }
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun loadHistory(reset: Boolean) {
        // A reset or retry arriving during an in-flight request is dropped, not queued.
        if (loading) return
        // A reset empties the list and shows the loading state before the request, so stale rows
        // never sit beside the new first page.
        if (reset) {
            page = 1
            hasNext = false
            history.clear()
            adapter.submitList(emptyList())
            loadingView.showLoading()
        }
        loading = true
        UserManager.moodaService
            .getMoodaBackupHistory(GetMoodaBackupHistoryReq(page, 20))
            .observeIO()
            .bindToLifecycle(this)
            .iOToMain()
            .subscribe(
                { rsp ->
                    loading = false
                    if (rsp.isSuccess) {
                        // Missing rows are treated as an empty page.
                        val rows = rsp.rows?.toList() ?: emptyList()
                        // For a reset the response replaces the list; for a later page it is
                        // appended.
                        if (reset) {
                            history.clear()
                        }
                        history.addAll(rows)
                        hasNext = rsp.hasNext
                        // An empty page leaves page unchanged, so a later scroll asks for the same
                        // page number again.
                        if (rows.isNotEmpty()) {
                            page++
                        }
                        adapter.submitList(history.toList())
                        // The empty view is shown only when no row has been loaded at all.
                        if (history.isEmpty()) {
                            loadingView.showEmpty(true)
                        } else {
                            loadingView.showContent(true)
                        }
                    } else if (history.isEmpty()) {
                        loadingView.showError(true)
                    } else {
                        showText(rsp.msg.ifBlank { "加载历史失败" })
                    }
                },
                {
                    // The flag must be cleared on errors too, or no further page or retry could
                    // ever start.
                    loading = false
                    if (history.isEmpty()) {
                        loadingView.showError(true)
                    } else {
                        showText(it.message ?: "加载历史失败")
                    }
                }
            )
    }

    private fun restoreVersion(item: MoodaBackupHistoryRsp) {
        // These two checks match the adapter's restoreEnabled rule, so rows that are current or
        // disabled end with a message instead of a dialog.
        if (item.isCurrent) {
            showText("当前已经是这个版本")
            return
        }
        if (!item.canRestore) {
            showText(item.restoreDisabledReason ?: "该版本暂不可恢复")
            return
        }
        // The pending count picks the closing paragraph: above zero the message warns with that
        // count, otherwise it describes the follow-up step.
        val pendingCount = IncrementalBackupBuilder.countPendingRows()
        val message = buildString {
            append("将云端恢复到版本 #${item.uploadVersion}")
            // The time line is added only when createdAt is non-blank.
            item.createdAt?.takeIf { it.isNotBlank() }?.let {
                append("\n时间：").append(it)
            }
            append("\n\n")
            append("恢复会生成一个新的当前版本，旧历史不会丢失。")
            if (pendingCount > 0) {
                append("\n当前本地还有约 ").append(pendingCount).append(" 条未同步记录，恢复前请确认是否继续。")
            } else {
                append("\n确认后会继续拉取最新云端内容，并让你选择本地恢复方式。")
            }
        }
        // Arguments are the message, the cancel text, the confirm text and the confirm action; the
        // last argument is passed as null.
        PermissionController(this).showConfirm(
            message,
            "取消",
            "恢复此版本",
            {
                // On success this dialog stays open through downloadBackupFile, and each failure
                // path along the way dismisses it.
                LoadingDialog.showDialog(this, "正在恢复云端历史...")
                UserManager.moodaService
                    .restoreMoodaBackupVersion(RestoreMoodaBackupReq(item.id))
                    .observeIO()
                    .bindToLifecycle(this)
                    .iOToMain()
                    .subscribe(
                        { rsp ->
                            if (!rsp.isSuccess) {
                                LoadingDialog.dismissCurrent()
                                showText(rsp.msg.ifBlank { "恢复失败" })
                                return@subscribe
                            }
                            // The order is: clear the cached user info, broadcast a refresh to
                            // refresh_auto_back_up listeners, reload the list from page 1 so it
                            // shows the server's new state, then fetch the data for the local
                            // restore.
                            AutoBackUp.clearCachedUserInfo()
                            LiveEventBus.get()
                                .with("refresh_auto_back_up", Boolean::class.javaObjectType)
                                .post(true)
                            loadHistory(reset = true)
                            downloadBackupFile(item)
                        },
                        {
                            LoadingDialog.dismissCurrent()
                            showText(it.message ?: "恢复失败")
                        }
                    )
            },
            null
        )
    }

    @SuppressLint("CheckResult")
    private fun downloadBackupFile(item: MoodaBackupHistoryRsp) {
        // The backup JSON is always written to this one fixed path, overwriting any earlier file.
        val localPath = BackupController.cloudBackupPath + File.separator + BackupController.backupFileName
        // Unlike the other requests, this chain sets its schedulers directly, so map, including
        // the file write, runs on an IO thread and only the callbacks run on the main thread.
        UserManager.moodaService.getUserMoodaBackUpJson()
            .subscribeOn(Schedulers.io())
            .map { rsp ->
                if (!rsp.isSuccess) {
                    // Throwing inside map sends the failure to the error callback below, which
                    // shows the message.
                    throw Exception(rsp.msg)
                }
                val json = rsp.busParam?.json
                // A null or blank json is treated as a failure, so an empty file is never written.
                if (json.isNullOrBlank()) {
                    throw Exception("暂无备份内容")
                }
                val file = File(localPath)
                // Parent folders are created first; writeText then replaces the whole file content
                // using UTF-8.
                file.parentFile?.mkdirs()
                file.writeText(json)
            }
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    LoadingDialog.dismissCurrent()
                    // Opened only after the file has been written, so the dialog can read the
                    // freshly saved backup.
                    BackupController.showRestoreDialog(
                        this,
                        0,
                        "云端已恢复到版本 #${item.uploadVersion}。接下来请选择本地恢复方式。"
                    )
                },
                {
                    LoadingDialog.dismissCurrent()
                    showText(it.message ?: "拉取恢复数据失败")
                }
            )
    }

    private fun applyTypefaceRecursively(view: View) {
        // The typeface is fetched again at each level of the recursion; when it is null the whole
        // walk stops.
        val typeface = FontUtils.getTypeface(this) ?: return
        if (view is TextView) {
            view.typeface = typeface
        }
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                val child = view.getChildAt(index)
                // An ActionMenuView is skipped together with all its children, so menu items keep
                // their own font.
                if (child is ActionMenuView) {
                    continue
                }
                applyTypefaceRecursively(child)
            }
        }
    }

    private fun applyTypeface(vararg views: TextView) {
        // Does nothing if no custom typeface is available.
        val typeface = FontUtils.getTypeface(this) ?: return
        views.forEach { it.typeface = typeface }
    }

    /**
     * Keeps its own copy of the rows plus the expanded state; view holders get lambdas instead of
     * a reference to the adapter.
     */
    private class HistoryAdapter(
        private val onRestoreClick: (MoodaBackupHistoryRsp) -> Unit
    ) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

        private val history = ArrayList<MoodaBackupHistoryRsp>()
        /**
         * Ids of rows whose details are open; keying by id rather than position lets expansion
         * survive reloads as long as the row is still present.
         */
        private val expandedIds = LinkedHashSet<Long>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mooda_backup_history, parent, false)
            return ViewHolder(
                rootView = view,
                onRestoreClick = onRestoreClick,
                isExpanded = { id -> id in expandedIds },
                onToggleExpand = { id ->
                    if (!expandedIds.add(id)) {
                        expandedIds.remove(id)
                    }
                    val index = history.indexOfFirst { it.id == id }
                    if (index >= 0) {
                        notifyItemChanged(index)
                    }
                }
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(history[position])
        }

        override fun getItemCount(): Int = history.size

        fun submitList(items: List<MoodaBackupHistoryRsp>) {
            history.clear()
            history.addAll(items)
            // Forget expanded state of rows that are no longer in the list.
            val validIds = history.mapTo(HashSet()) { it.id }
            expandedIds.retainAll(validIds)
            // The whole list is redrawn because the new items are not compared with the old ones.
            notifyDataSetChanged()
        }

        class ViewHolder(
            private val rootView: View,
            private val onRestoreClick: (MoodaBackupHistoryRsp) -> Unit,
            private val isExpanded: (Long) -> Boolean,
            private val onToggleExpand: (Long) -> Unit
        ) : RecyclerView.ViewHolder(rootView) {

            private val versionText: TextView = rootView.findViewById(R.id.tv_version)
            private val currentBadge: TextView = rootView.findViewById(R.id.tv_current)
            private val timeText: TextView = rootView.findViewById(R.id.tv_time)
            private val typeText: TextView = rootView.findViewById(R.id.tv_type)
            private val actionLayout: LinearLayout = rootView.findViewById(R.id.layout_action)
            private val moreButton: TextView = rootView.findViewById(R.id.tv_more)
            private val statusText: TextView = rootView.findViewById(R.id.tv_status)
            private val restoreButton: TextView = rootView.findViewById(R.id.tv_restore)
            private val detailLayout: LinearLayout = rootView.findViewById(R.id.layout_detail)
            private val descText: TextView = rootView.findViewById(R.id.tv_desc)

            /**
             * Every view, text, visibility and listener is set on each bind, since holders are
             * recycled and would otherwise keep a previous row's state.
             */
            fun bind(item: MoodaBackupHistoryRsp) {
                versionText.text = buildVersionText(item)
                currentBadge.visibility = if (item.isCurrent) View.VISIBLE else View.GONE
                // The time falls back from createdAt to appliedAt to clientUploadedAt, and to a
                // dash when all three are null.
                timeText.text = item.createdAt ?: item.appliedAt ?: item.clientUploadedAt ?: "-"
                typeText.text = buildContentSummary(item)
                typeText.visibility = if (typeText.text.isNullOrBlank()) View.GONE else View.VISIBLE
                val expanded = isExpanded(item.id)
                detailLayout.visibility = if (expanded) View.VISIBLE else View.GONE
                moreButton.text = if (expanded) "收起详情" else "查看详情"
                moreButton.setOnClickListener { onToggleExpand(item.id) }
                descText.text = buildDescription(item)
                descText.visibility = if (descText.text.isNullOrBlank()) View.GONE else View.VISIBLE

                val restoreEnabled = item.canRestore && !item.isCurrent
                actionLayout.visibility = View.VISIBLE
                // Three states: the current version hides the button and leaves the status
                // invisible but still taking space; a restorable one shows the button; any other
                // shows the reason with the button dimmed.
                if (item.isCurrent) {
                    statusText.text = ""
                    statusText.visibility = View.INVISIBLE
                    restoreButton.visibility = View.GONE
                } else if (restoreEnabled) {
                    statusText.text = ""
                    statusText.visibility = View.INVISIBLE
                    restoreButton.visibility = View.VISIBLE
                } else {
                    statusText.visibility = View.VISIBLE
                    statusText.text = item.restoreDisabledReason ?: "暂不可恢复"
                    // The color is only set here; in the other branches the status text is empty
                    // and invisible, so a color left from recycling has no visible effect.
                    statusText.setTextColor(ContextCompat.getColor(rootView.context, R.color.text_second_color_primary))
                    restoreButton.visibility = View.VISIBLE
                }

                restoreButton.text = if (restoreEnabled) "恢复" else "不可恢复"
                restoreButton.alpha = if (restoreEnabled) 1f else 0.55f
                // The listener is set for every row, but a click on a dimmed button does nothing.
                restoreButton.setOnClickListener {
                    if (restoreEnabled) {
                        onRestoreClick(item)
                    }
                }
                // The row itself is made non-clickable so only the detail toggle and the restore
                // button react to taps.
                rootView.setOnClickListener(null)
                rootView.isClickable = false
                rootView.isFocusable = false
            }

            private fun getOperationTypeLabel(item: MoodaBackupHistoryRsp): String {
                // operationType 3 selects the first label; every other value selects the second.
                return if (item.operationType == 3) "增量备份" else "完整备份"
            }

            private fun buildVersionText(item: MoodaBackupHistoryRsp): String {
                return "${getOperationTypeLabel(item)} · 版本 #${item.uploadVersion}"
            }

            /**
             * Falls back to the type label and changeCount when summaryJson is missing or
             * malformed or has none of the four counts; for example counts of two moods and one
             * note give two parts joined by a dot.
             */
            private fun buildContentSummary(item: MoodaBackupHistoryRsp): String {
                val summary = parseSummary(item)
                if (summary == null) {
                    return "内容摘要：${getOperationTypeLabel(item)} · 变更 ${item.changeCount} 条"
                }
                val parts = buildList {
                    summary.moods?.let { add("心情 ${it} 条") }
                    summary.memos?.let { add("便签 ${it} 条") }
                    summary.todos?.let { add("待办 ${it} 条") }
                    summary.notes?.let { add("日记 ${it} 篇") }
                }
                return if (parts.isEmpty()) {
                    "内容摘要：${getOperationTypeLabel(item)} · 变更 ${item.changeCount} 条"
                } else {
                    "内容摘要：" + parts.joinToString(" · ")
                }
            }

            /**
             * Lines come from the media and total counts, then from the remark; the base and root
             * version lines are added only when neither produced anything. With base 5 and root 2
             * both lines appear, while with base 5 and root 5 only the base line does.
             */
            private fun buildDescription(item: MoodaBackupHistoryRsp): String {
                val lines = mutableListOf<String>()
                val summary = parseSummary(item)
                if (summary != null) {
                    val summaryParts = buildList {
                        summary.images?.let { add("图片：${it}") }
                        summary.voices?.let { add("语音：${it}") }
                        summary.total?.let { add("数据 ${it} 条") }
                    }
                    if (summaryParts.isNotEmpty()) {
                        lines += summaryParts.joinToString(" · ")
                    }
                }

                buildRemarkText(item.remark, item.restoredFromUploadVersion)?.let { lines += it }

                if (lines.isEmpty()) {
                    if (item.baseUploadVersion > 0) {
                        lines += "关联版本 #${item.baseUploadVersion}"
                    }
                    if (item.rootUploadVersion > 0 && item.rootUploadVersion != item.baseUploadVersion) {
                        lines += "起始版本 #${item.rootUploadVersion}"
                    }
                }
                return lines.joinToString("\n")
            }

            // Turns the key=value pairs of the remark into readable lines and keeps any remaining free text.
            private fun buildRemarkText(remark: String?, restoredFromUploadVersion: Long): String? {
                // With no remark and no restore source there is nothing to show, so the caller
                // adds no line.
                if (remark.isNullOrBlank() && restoredFromUploadVersion <= 0) {
                    return null
                }
                // Each pattern is case-insensitive and captures the value up to the next comma or
                // whitespace.
                val appVersion = Regex("appVersion\\s*=\\s*([^,\\s]+)", RegexOption.IGNORE_CASE)
                    .find(remark.orEmpty())
                    ?.groupValues
                    ?.getOrNull(1)
                val dbVersion = Regex("dbVersion\\s*=\\s*([^,\\s]+)", RegexOption.IGNORE_CASE)
                    .find(remark.orEmpty())
                    ?.groupValues
                    ?.getOrNull(1)
                // A number in the remark wins over the field; an unparsable one falls back to the
                // field. For "appVersion=1.2, restore_from_upload_version=7" the result is an
                // app-version line and a restore-source line for #7.
                val restoreUpload = Regex("restore_from_upload_version\\s*=\\s*([^,\\s]+)", RegexOption.IGNORE_CASE)
                    .find(remark.orEmpty())
                    ?.groupValues
                    ?.getOrNull(1)
                    ?.toLongOrNull() ?: restoredFromUploadVersion

                val normalized = buildList {
                    if (!appVersion.isNullOrBlank()) add("应用版本：$appVersion")
                    if (!dbVersion.isNullOrBlank()) add("数据版本：$dbVersion")
                    if (restoreUpload > 0) add("恢复来源版本 #$restoreUpload")
                    // The known pairs, restore_from_log_id included even though it is never shown,
                    // are cut out; in the example above everything is removed, so no free-text
                    // line is added.
                    val rest = remark.orEmpty()
                        .replace(Regex("appVersion\\s*=\\s*[^,\\s]+,?", RegexOption.IGNORE_CASE), "")
                        .replace(Regex("dbVersion\\s*=\\s*[^,\\s]+,?", RegexOption.IGNORE_CASE), "")
                        .replace(Regex("restore_from_log_id\\s*=\\s*[^,\\s]+,?", RegexOption.IGNORE_CASE), "")
                        .replace(Regex("restore_from_upload_version\\s*=\\s*[^,\\s]+,?", RegexOption.IGNORE_CASE), "")
                        .replace(",,", ",")
                        .trim(' ', ',', '\n', '\r', '\t')
                    if (rest.isNotBlank()) add(rest)
                }
                return normalized.takeIf { it.isNotEmpty() }?.joinToString("\n")
            }

            private fun parseSummary(item: MoodaBackupHistoryRsp): HistorySummary? {
                // A row without summaryJson, or with JSON that fails to parse, yields null, so
                // callers fall back to the other fields; keys that are absent or JSON null become
                // null counts.
                val json = item.summaryJson ?: return null
                return try {
                    val jsonObject = JSONObject(json)
                    HistorySummary(
                        moods = jsonObject.optIntOrNull("moodDiaryCount"),
                        memos = jsonObject.optIntOrNull("memoCount"),
                        todos = jsonObject.optIntOrNull("todoCount"),
                        notes = jsonObject.optIntOrNull("noteCount"),
                        images = jsonObject.optIntOrNull("imageCount"),
                        voices = jsonObject.optIntOrNull("voiceCount"),
                        total = jsonObject.optIntOrNull("totalCount")
                    )
                } catch (e: Exception) {
                    null
                }
            }
        }
    }
}

/** The count under [name], or null when the summary lacks it. */
private fun JSONObject.optIntOrNull(name: String): Int? = if (has(name) && !isNull(name)) optInt(name) else null
