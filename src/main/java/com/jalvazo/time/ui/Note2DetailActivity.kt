/*
 * Shows one note read-only as a RecyclerView list. loadNote pulls the note and its items from
 * DataRepository into a shared ItemList: a date header string, then the NoteItems, then a
 * NoteCommentFooter when comments exist. A linker routes each NoteItem to a text or image provider
 * by its type. The toolbar adds comments, opens the editor, deletes the note or shares a
 * screenshot. Sharing appends a temporary NoteFooter, scrolls to it, waits, captures the
 * RecyclerView, then removes the footer. onCreate must build items and adapter before loadNote,
 * because loadNote and refreshItems dereference both with !!.
 */
package com.jalvazo.time.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.alibaba.fastjson.JSON
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.jalvazo.db.data.NoteStyle
import com.jalvazo.db.entity.Note
import com.jalvazo.db.entity.NoteComment
import com.jalvazo.db.entity.NoteItem
import com.jalvazo.time.R
import com.jalvazo.time.bean.NoteCommentFooter
import com.jalvazo.time.bean.NoteFooter
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.provider.NoteCommentFooterProvider
import com.jalvazo.time.provider.NoteFooterProvider
import com.jalvazo.time.provider.NoteHeaderProvider
import com.jalvazo.time.provider.NoteItemEditProvider
import com.jalvazo.time.provider.NoteTextProvider
import com.jalvazo.time.utils.HomeNavigator
import com.jalvazo.time.utils.ImagePreviewHelper
import com.jalvazo.time.utils.MainThreadUtils
import com.jalvazo.time.utils.MenuStyler
import com.jalvazo.time.widget.NoteCommentTimelineView
import com.xujiaji.happybubble.BubbleDialog
import com.miroto.camera.liveplayer.LivePhotoPlayerView
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.toast
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.utillibrary.controller.UtilLibraryController
import com.miroto.utillibrary.util.ItemList
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import event.NoteSelectEvent
import event.RefreshEvent2

/**
 * Every change to items is followed by a full notifyDataSetChanged rather than a ranged
 * notification.
 */
class Note2DetailActivity : BaseFragmentActivity() {

    companion object {
        const val EXTRA_NOTE_ID = "noteId"

        /**
         * The id travels in the extras bundle under EXTRA_NOTE_ID, which loadNote reads back with
         * getLongExtra.
         */
        fun start(context: Context, noteId: Long) {
            val intent = Intent(context, Note2DetailActivity::class.java)
            val bundle = Bundle()
            bundle.putLong(EXTRA_NOTE_ID, noteId)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Holds, in order, the header string at index 0, the NoteItems in repository order and at most
     * one NoteCommentFooter. While sharing, a NoteFooter is added as the last element.
     */
    private var items: ItemList? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: MultiTypeAdapter? = null
    private var note: Note? = null
    /**
     * Set in loadNote and then reused for inserting and loading comments and for opening the
     * editor.
     */
    private var noteId: Long = 0
    private var recyclerView: RecyclerView? = null

    private fun showAddCommentDialog() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_add_note_comment, null)
        val etComment = contentView.findViewById<EditText>(R.id.et_comment)
        etComment.typeface = FontUtils.getTypeface(this)
        
        MaterialDialog(this)
            .apply { FontUtils.applyTypeface(this.view, FontUtils.getTypeface(context)) }
            .title(text = "添加批注")
            .customView(view = contentView, scrollable = true)
            .positiveButton(text = "确定") {
                // Null text becomes empty and the text is trimmed, so whitespace-only input is
                // rejected with a toast and nothing is saved.
                val commentText = etComment.text?.toString()?.trim() ?: ""
                if (commentText.isEmpty()) {
                    toast("请输入批注内容")
                    return@positiveButton
                }
                
                // Creation and update dates get the same local time string in yyyy-MM-dd HH:mm:ss
                // form.
                val currentDate = currentTimestamp()
                val dataRepository = DataRepository.getInstance()
                val comment = NoteComment()
                comment.noteId = noteId
                comment.content = commentText
                comment.createDate = currentDate
                comment.updateDate = currentDate
                comment.isDeleted = false
                dataRepository.insertNoteComment(comment)
                // Rebuilds the comment footer so the new comment appears in the timeline at once.
                refreshItems()
            }
            .negativeButton(text = "取消")
            .show()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadNote() {
        // A missing extra yields -1, which is still passed to the repository calls below.
        noteId = intent.getLongExtra(EXTRA_NOTE_ID, -1)

        val noteItems = DataRepository.getInstance().getNoteItems(noteId)
        note = DataRepository.getInstance().getNote(noteId)
        // Clearing first means a reload never duplicates entries; the comment footer is added back
        // afterwards by refreshItems.
        items!!.apply {
            clear()
            // 先放标题
            add(note!!.createDate)
            // 再放条目
            for (noteItem in noteItems) {
                // The styles JSON is parsed into a NoteStyle and cached on the item; null or empty
                // styles leave noteStyle as loaded.
                if (!TextUtils.isEmpty(noteItem.styles)) {
                    val style = JSON.parseObject(noteItem.styles, NoteStyle::class.java)
                    noteItem.noteStyle = style
                }
                add(noteItem)
            }
        }
        // Appends the comment footer after the note items and issues the single adapter
        // notification for this load.
        refreshItems()
    }

    fun setupToolbar() {
        val menu = findToolbar().menu
        MenuStyler.styleMenu(this, menu)
        
        // Posting defers the font change until after the current layout pass, when the toolbar's
        // child views exist to be walked.
        findToolbar().post {
            applyToolbarFont()
        }

        findToolbar().setNavigationOnClickListener {
            finish()
        }

        findToolbar().setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.item_note_comment -> {
                    showAddCommentDialog()
                    true
                }
                R.id.item_note_more -> {
                    // If no view with the menu item's id is found in the toolbar tree, the whole
                    // toolbar becomes the popup anchor.
                    val anchor = findToolbarViewById(R.id.item_note_more) ?: findToolbar()
                    showMoreMenu(anchor)
                    true
                }
                else -> false
            }
        }
    }

    private fun showMoreMenu(anchor: View) {
        val popup = PopupMenu(this, anchor)
        popup.inflate(R.menu.note_detail_menu)
        MenuStyler.stylePopupMenu(this, popup)
        
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_edit -> {
                    // This screen is closed after the editor starts, so the editor replaces it in
                    // the back stack.
                    AddNote2Activity.startActivityWithNoteId(this, noteId)
                    finish()
                    false
                }
                R.id.action_delete -> {
                    showDeleteNoteDialog()
                    false
                }
                R.id.action_share -> {
                    captureScreenshot()
                    false
                }
                else -> false
            }
        }
        
        popup.show()
    }

    private fun showDeleteNoteDialog() {
        val typeface = FontUtils.getTypeface(this)
        MaterialDialog(this)
            .apply { FontUtils.applyTypeface(this.view, typeface) }
            .title(text = "提示")
            .message(text = "确定要删除吗？")
            .positiveButton(text = "确定") {
                // After the note is removed, two events are posted on the default EventBus so
                // subscribers elsewhere can update, and the screen closes.
                DataRepository.getInstance().deleteNoteLogic(note)
                EventBus.getDefault().post(NoteSelectEvent())
                EventBus.getDefault().post(RefreshEvent2(2))
                finish()
            }
            .negativeButton(text = "取消")
            .show()
    }

    /**
     * Only the currently attached children are visited, so off-screen rows are never touched. Any
     * live photo player found in them gets cooldownAfterGesture.
     */
    private fun pauseLivePhotos(currentRecyclerView: RecyclerView) {
        val childCount = currentRecyclerView.childCount
        for (i in 0 until childCount) {
            val child = currentRecyclerView.getChildAt(i)
            if (child != null) {
                val playerView = child.findViewById<LivePhotoPlayerView>(R.id.live_photo_player)
                if (playerView != null) {
                    playerView.cooldownAfterGesture()
                }
            }
        }
    }

    private fun applyWindowInsets(rootLayout: View) {
        // Top padding becomes the larger of the status bar and cutout insets; for example, status
        // 72 and cutout 96 gives 96. Left, right and bottom padding are kept.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { v, insets ->
            val statusInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val cutoutInset = insets.getInsets(WindowInsetsCompat.Type.displayCutout()).top
            val topInset = maxOf(statusInset, cutoutInset)
            v.setPadding(v.paddingLeft, topInset, v.paddingRight, v.paddingBottom)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        // Forces a dispatch so the listener runs even if insets were already applied before it was
        // set.
        ViewCompat.requestApplyInsets(rootLayout)
    }

    private fun applyToolbarFont() {
        val toolbar = findToolbar()
        applyTypefaceRecursive(toolbar)
    }

    private fun applyTypefaceRecursive(view: View) {
        // Without a typeface nothing changes; the lookup repeats at every level of the recursion.
        val typeface = FontUtils.getTypeface(this) ?: return
        
        if (view is TextView) {
            // Only TextViews whose text equals the toolbar title get the font, so other text in
            // the toolbar keeps its own.
            if (view.text == findToolbar().title) {
                view.typeface = typeface
            }
        }
        
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                applyTypefaceRecursive(view.getChildAt(i))
            }
        }
    }

    private fun findToolbarViewById(id: Int): View? {
        return findViewByIdRecursive(findToolbar(), id)
    }

    /**
     * Depth-first search that checks the view itself first and returns the first match, or null if
     * none is found.
     */
    private fun findViewByIdRecursive(view: View, id: Int): View? {
        if (view.id == id) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val result = findViewByIdRecursive(view.getChildAt(i), id)
                if (result != null) return result
            }
        }
        return null
    }

    private fun showDeleteCommentDialog(comment: NoteComment, popupView: BubbleDialog) {
        MaterialDialog(this)
            .apply { FontUtils.applyTypeface(this.view, FontUtils.getTypeface(context)) }
            .title(text = "删除批注")
            .message(text = "确定要删除这条批注吗？")
            .positiveButton(text = "确定") {
                // The comment is deleted and the list refreshed before the bubble closes, so the
                // timeline no longer shows it.
                DataRepository.getInstance().deleteNoteComment(comment)
                refreshItems()
                popupView.dismiss()
            }
            .negativeButton(text = "取消")
            .show()
    }

    private fun showCommentBubble(anchor: View, comment: NoteComment) {
        // The cast throws if the provider passes any other view type; lastClickedNodeX below
        // depends on it.
        val timelineView = anchor as NoteCommentTimelineView
        
        // 计算绝对坐标
        val location = IntArray(2)
        timelineView.getLocationOnScreen(location)
        // Screen point of the tapped node: the timeline's screen x plus the node offset, and its
        // vertical middle. For example, location (0, 800), node x 120 and height 60 give (120,
        // 830).
        val absoluteX = (location[0] + timelineView.lastClickedNodeX).toInt()
        val absoluteY = (location[1] + timelineView.height / 2).toInt()
        
        // 创建一个透明的定位视图
        val anchorView = View(this)
        val decorView = window.decorView as ViewGroup
        // A 1×1 view placed at that point in the decor view gives BubbleDialog an anchor at the
        // tapped node instead of the whole timeline.
        anchorView.layoutParams = ViewGroup.LayoutParams(1, 1)
        anchorView.x = absoluteX.toFloat()
        anchorView.y = absoluteY.toFloat()
        decorView.addView(anchorView)
        
        // A null or blank date becomes empty, which hides the time row below.
        val commentTime = comment.createDate?.takeIf { !it.isBlank() } ?: ""
        
        // 创建气泡内容视图
        val bubbleView = LayoutInflater.from(this).inflate(R.layout.bubble_note_comment, null)
        
        if (commentTime.isNotEmpty()) {
            // 批注日期带上"批注于"前缀
            val timeText = "批注于 $commentTime"
            bubbleView.findViewById<TextView>(R.id.tv_time)?.text = timeText
        } else {
            bubbleView.findViewById<TextView>(R.id.tv_time)?.visibility = View.GONE
        }
        
        bubbleView.findViewById<TextView>(R.id.tv_content)?.text = comment.content
        
        // 显示气泡
        val popupView = BubbleDialog(this)
            .addContentView(bubbleView)
            .setClickedView(anchorView)
            .setTransParentBackground()
        
        // 在气泡消失时清理定位视图
        popupView.setOnDismissListener {
            // Runs on every dismissal, including the one after a deletion, so the temporary anchor
            // never stays in the decor view.
            decorView.removeView(anchorView)
        }
        
        popupView.show()
        
        // The bubble instance is handed on so a confirmed deletion can close it.
        val ivDelete = bubbleView.findViewById<ImageView>(R.id.iv_delete)
        ivDelete?.setOnClickListener {
            showDeleteCommentDialog(comment, popupView)
        }
    }

    /**
     * 最后一个文本条目的内容末尾没有换行时补一个换行
     */
    private fun buildItemText(noteItem: NoteItem): String {
        val content = noteItem.content ?: ""
        if (content.isEmpty()) {
            return content
        }
        // Scans from the end for the last NoteItem that is not type 1 and compares it by identity,
        // so only that one item gets a newline. For example, with [header, text "hi", image, text
        // "end"], "end" becomes "end\n" and "hi" is unchanged.
        val lastTextItem = items?.reversed()?.firstOrNull { item -> item is NoteItem && item.type != 1 }
        return if ((lastTextItem as? NoteItem) === noteItem && !content.endsWith("\n")) content + "\n" else content
    }

    private fun findRecyclerView(): RecyclerView = findViewById(R.id.rv_note_detail)

    private fun findToolbarContainer(): View = findViewById(R.id.toolbar_container)

    private fun findToolbar(): MaterialToolbar = findViewById(R.id.top_tool_bar)

    /**
     * A new formatter is built on each call and uses the device's default locale.
     */
    private fun currentTimestamp(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
    }

    /**
     * 打开图片预览
     * 从 items 中收集所有图片路径，找到当前点击图片的索引，然后打开预览
     */
    private fun openImagePreview(position: Int) {
        // The position is an adapter position; it indexes items directly because the adapter
        // renders this same list.
        val currentItems = items ?: return
        if (currentItems.isEmpty() || position >= currentItems.size) return
        
        // 获取点击的图片路径
        val clickedItem = currentItems[position] as? NoteItem ?: return
        val clickedImagePath = clickedItem.content
        if (clickedImagePath == null || clickedImagePath.isEmpty()) return
        
        // 收集所有图片路径
        val imagePaths = mutableListOf<String>()
        for (item in currentItems) {
            // Only type 1 items with a non-empty path enter the gallery, in list order.
            if (item is NoteItem && item.type == 1) {
                val path = item.content
                if (path != null && path.isNotEmpty()) {
                    imagePaths.add(path)
                }
            }
        }
        
        if (imagePaths.isEmpty()) return
        
        // 找到当前点击图片的索引
        val currentIndex = imagePaths.indexOf(clickedImagePath)

        // 打开图片预览
        ImagePreviewHelper.show(this, currentIndex, imagePaths)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note2_detail)

        // 设置 toolbar 容器的顶部内边距以避开状态栏
        applyWindowInsets(findToolbarContainer())
        findRecyclerView().background = UtilLibraryController.getDefaultDrawable(this)

        title = "日记"

        // Live photos are cooled down whenever scrolling leaves the idle state, whether dragging
        // or settling.
        recyclerView = findViewById<RecyclerView>(R.id.rv_note_detail).also {
            it.layoutManager = LinearLayoutManager(this).also { layout -> layoutManager = layout }
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        pauseLivePhotos(recyclerView)
                    }
                }
            })
        }
        items = ItemList()
        adapter = MultiTypeAdapter().also {
            // 日期标题（String）
            it.register(String::class.java, NoteHeaderProvider(this))
            // 截图专用底部
            it.register(NoteFooter::class.java, NoteFooterProvider(this))
            // 批注底部节点（显示批注时间线）
            it.register(NoteCommentFooter::class.java, NoteCommentFooterProvider(this) { anchor, comment ->
                showCommentBubble(anchor, comment)
            })
            // 图片条目（点击图片打开预览）
            val editProvider = NoteItemEditProvider(this)
            // Only image clicks are handled; delete and item clicks do nothing on this screen.
            editProvider.setOnOperationListener(object : NoteItemEditProvider.OperationListener {
                override fun onDeleteClick(position: Int) {}
                override fun onImageClick(position: Int) {
                    openImagePreview(position)
                }
                override fun onItemClick(position: Int) {}
            })
            // The text provider gets each item's displayed text through buildItemText.
            val textProvider = NoteTextProvider(this@Note2DetailActivity, false) { noteItem ->
                buildItemText(noteItem)
            }
            // Items of type 1 go to NoteItemEditProvider; every other type goes to
            // NoteTextProvider.
            it.register(NoteItem::class.java)
              .to(textProvider, editProvider)
              .withKotlinClassLinker { _, noteItem ->
                  if (noteItem.type == 1) {
                      NoteItemEditProvider::class
                  } else {
                      NoteTextProvider::class
                  }
              }
            // The adapter holds the same ItemList instance, so later changes to items show after
            // each notify.
            it.items = items!!
        }
        recyclerView!!.adapter = adapter
        adapter!!.notifyDataSetChanged()

        // Loading runs only after the adapter is attached, because it mutates items and notifies
        // the adapter through !!.
        loadNote()
        setupToolbar()
    }

    /**
     * 刷新列表数据，重新加载当前 note 的批注
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshItems() {
        // Existing footers are removed first, so repeated calls leave at most one, always appended
        // after the current contents. A null comment list throws here.
        val currentItems = items!!
        // 先移除旧的 NoteCommentFooter（如果有）
        currentItems.removeAll { item -> item is NoteCommentFooter }

        // 加载当前 note 的所有批注
        val comments = DataRepository.getInstance().getNoteComments(noteId)!!
        if (comments.isNotEmpty()) {
            currentItems.add(NoteCommentFooter(comments))
        }

        adapter!!.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun captureScreenshot() {
        // 添加临时 footer
        items!!.add(NoteFooter())
        adapter!!.notifyDataSetChanged()

        // 滚动到底部，让 footer 显示
        val lastPos = (adapter?.itemCount ?: 0) - 1
        if (lastPos >= 0) {
            recyclerView?.scrollToPosition(lastPos)
        }

        // 显示加载对话框
        val loadingPopup = XPopup.Builder(this)
            .asLoading("截图中...")
            .show()

        // 延迟截图，等待 UI 更新
        MainThreadUtils.postDelayedOnMain({
            // The 300 ms delay gives the scroll and the footer binding time to finish before the
            // capture.
            captureScreenshotPostDelay(loadingPopup)
        }, 300)
    }

    private fun captureScreenshotPostDelay(loadingPopup: BasePopupView) {
        val rv = recyclerView
        if (rv == null) {
            loadingPopup.dismiss()
            return
        }
        // Zero width means the list is not laid out yet. One more attempt runs on the next post,
        // and a second failure gives up.
        if (rv.width <= 0) {
            // 如果 View 还没准备好，稍后再试
            rv.post { captureScreenshotWhenLaidOut(rv, loadingPopup) }
            return
        }
        captureScreenshotPostPost(rv, loadingPopup)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun captureScreenshotWhenLaidOut(rv: RecyclerView, loadingPopup: BasePopupView) {
        if (rv.width <= 0) {
            // Giving up undoes the share setup: toast, remove the footer, close the loading popup.
            toast("截图失败，请稍后再试")

            // 移除临时 footer
            items!!.removeAt(items!!.size - 1)
            adapter!!.notifyDataSetChanged()

            loadingPopup.dismiss()
        } else {
            captureScreenshotPostPost(rv, loadingPopup)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun captureScreenshotPostPost(rv: RecyclerView, loadingPopup: BasePopupView) {
        // The catch covers only exceptions thrown by the captureView call itself; the callback
        // does its own cleanup.
        try {
            HomeNavigator.captureView(this, rv) { success, shareUri ->
                if (success && shareUri != null) {
                    // 直接显示系统分享面板
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        type = "image/jpeg"
                        putExtra(Intent.EXTRA_STREAM, shareUri)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    startActivity(Intent.createChooser(intent, "分享到..."))
                } else if (!success) {
                    toast("截图失败，请稍后再试")
                }

                // 移除临时 footer
                items!!.removeAt(items!!.size - 1)
                adapter!!.notifyDataSetChanged()

                loadingPopup.dismiss()
            }
        } catch (e: Exception) {
            Log.error(e)
            // The exception message is shown if present, otherwise a generic failure text.
            toast(e.message ?: "截图失败")

            // 移除临时 footer
            items!!.removeAt(items!!.size - 1)
            adapter!!.notifyDataSetChanged()

            loadingPopup.dismiss()
        }
    }

}
