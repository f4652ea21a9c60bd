package com.jalvazo.time.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.snackbar.Snackbar
import com.jalvazo.db.entity.MemoTodoRecord
import com.jalvazo.time.R
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.provider.DividerItemDecoration
import com.jalvazo.time.provider.TimeLineTitleProvider
import com.jalvazo.time.provider.TodoRecordProvider
import com.jalvazo.time.utils.DateUtils2
import com.jalvazo.time.utils.DensityUtils
import com.jalvazo.time.utils.MenuStyler
import com.jalvazo.time.view.ReturnTodoHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.BallPulseFooter
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.utillibrary.util.ItemList
import com.miroto.utillibrary.widget.TopToolBar

class TodoRecordActivity : BaseFragmentActivity() {
    private lateinit var coordinatorLayout: CoordinatorLayout
    /**
     * The most recent deletion, kept for undoDelete and cleared once it is restored.
     */
    private var deletedRecord: MemoTodoRecord? = null
    /**
     * The position reported by the provider, which is the record's index in items before it was
     * removed.
     */
    private var deletedPosition: Int = 0
    /**
     * Set when the date title above the deleted record was removed too, so undo puts it back.
     */
    private var deletedTitle: Boolean = false
    private var currentDate: String? = null

    private lateinit var topToolBar: TopToolBar

    private lateinit var items: ItemList

    private var layoutManager: LinearLayoutManager? = null

    /**
     * The adapter position of the first visible item, whose date the sticky header shows.
     */
    private var stickyPosition : Int = 0
    private lateinit var stickyHeader: View

    /**
     * Cached on each scroll state change so onScrolled does not have to measure the header.
     */
    private var stickyHeaderHeight : Int = 0

    private lateinit var adapter: MultiTypeAdapter

    private val pageSize = 20
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var header: ReturnTodoHeader
    private lateinit var recyclerView: RecyclerView
    private lateinit var dayText: TextView
    private lateinit var emptyTipText: TextView
    private lateinit var monthYearText: TextView
    private lateinit var weekDayText: TextView
    /**
     * The date of the last appended record. A title is added only when a record's date differs
     * from it, including across pages.
     */
    private var lastExcuteDate = ""
    /**
     * The one-based number of the next page to fetch.
     */
    private var pageIndex = 1

    private fun setupTopBar() {
        topToolBar = findViewById(R.id.top_tool_bar)
        topToolBar.setTitle(title.toString())
        topToolBar.setOnTopBarClickListener(object : TopToolBar.OnTopBarClickListener {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onRightClick(v: View) {
            }

            override fun onCenterClick(v: View) {
            }
        })
    }

    /**
     * Appends page pageIndex to items, adding a date title before each new date, then notifies the
     * adapter. For example, if items end with a record dated A and the page holds records dated A,
     * A, B, the append is rec, rec, "B", rec.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun loadNextPage() {
        val list = DataRepository.getInstance().getTodoRecordPage(pageIndex, pageSize)
        // A short page, including an empty one, means the repository is exhausted, so the footer
        // stops offering more.
        if (list.size < pageSize){
            refreshLayout.setNoMoreData(true)
        }
        // Reseeds the date from the current last record, so a page that continues the same day
        // gets no duplicate title.
        if (items.size > 0) {
            val item = items[items.size - 1]
            if (item is MemoTodoRecord) {
                lastExcuteDate = item.excuteDate
            }
        }
        // Fills the sticky header before any scroll event has set it.
        if (pageIndex == 1 && list.size > 0) {
            updateDateTextsOf(list[0].excuteDate)
        }
        for (record in list) {
            if (record.excuteDate != lastExcuteDate) {
                items.add(record.excuteDate)
                lastExcuteDate = record.excuteDate
            }
            items.add(record)
        }
        adapter.notifyDataSetChanged()
        pageIndex++

        if (items.size == 0) {
            emptyTipText.visibility = View.VISIBLE
            refreshLayout.visibility = View.GONE
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.playerdetail_no_anim, R.anim.playerdetail_push_bottom_out)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Enter animation, paired with the exit animation in finish.
        overridePendingTransition(R.anim.playerdetail_push_bottom_in, R.anim.playerdetail_no_anim);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_todo_record)

        stickyHeader = findViewById(R.id.ll_timeline_title_root)
        setTitle("记录")

        dayText = findViewById(R.id.tv_day);
        monthYearText = findViewById(R.id.tv_month_year);
        weekDayText = findViewById(R.id.tv_week_day);

        emptyTipText = findViewById(R.id.tv_empty_tip);

        recyclerView = findViewById(R.id.rv_todo_record)
        refreshLayout = findViewById(R.id.refreshLayout)
        coordinatorLayout = findViewById(R.id.coordinator)

        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                this, 0,
                DensityUtils.dp2px(this, 0.5f),
                ContextCompat.getColor(this, R.color.light_divider_color)
            )
        )

        // The adapter holds this same list, so every change below must be followed by a notify.
        items = ItemList()

        adapter = MultiTypeAdapter()

        val todoRecordProvider = TodoRecordProvider(this)
        todoRecordProvider.setOnDeleteListener { position, record->
            deletedRecord = record
            deletedPosition = position

            DataRepository.getInstance().deleteTodoRecord(record)

            items.remove(deletedRecord!!)
            // A date title left with no record under it is removed as well.
            deletedTitle = deletedPosition > 0 && deletedPosition <= items.size &&
                items[deletedPosition - 1] is String &&
                (deletedPosition == items.size || items[deletedPosition] is String)
            // After the remove, deletedPosition points to the element that followed the record.
            // For example, with ["D1", r1, "D2", r2], deleting r1 at 1 leaves ["D1", "D2", r2];
            // items[0] and items[1] are both strings, so "D1" goes, leaving ["D2", r2].
            if (deletedTitle) {
                items.removeAt(deletedPosition - 1)
            }
            adapter.notifyDataSetChanged()

            // 显示撤销 SnackBar
            var snackBar = Snackbar.make(coordinatorLayout, "正在删除中...", Snackbar.LENGTH_LONG)
            snackBar.setTextColor(ContextCompat.getColor(this, R.color.white))
            // The deletion is already in the repository, so undo has to reinsert it there as well
            // as in the list.
            snackBar.setAction("撤销") {
                    undoDelete()
            }
            snackBar = MenuStyler.styleSnackbar(this, snackBar)
            snackBar.show()
        }

        adapter.register(MemoTodoRecord::class.java, todoRecordProvider)

        adapter.register(String::class.java, TimeLineTitleProvider())

        adapter.items = items
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()

        refreshLayout.setEnableRefresh(false) // 禁用下拉刷新
        val footer = BallPulseFooter(this)
            .setAnimatingColor(DateUtils2.getSubjectColor(this))
        refreshLayout.setRefreshFooter(footer)
        // Loading is synchronous; the footer animation is only ended after a delay of 1000 ms.
        refreshLayout.setOnLoadMoreListener{ layout: RefreshLayout ->
            loadNextPage()
            layout.finishLoadMore(1000) // 1秒后结束加载
        }

        refreshLayout.setFooterHeight(36f)

        // 加载下一页数据
        loadNextPage()

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                stickyHeaderHeight = stickyHeader.height
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // When a date title sits just below the first visible item, the header is pushed
                // up by however far that title has entered it, so the new date appears to push the
                // old one out. For example, with a height of 40 and a title top of 25, Y becomes
                // -15.
                if (items.size > stickyPosition + 1 && items[stickyPosition + 1] is String) {
                    val view: View? = layoutManager!!.findViewByPosition(stickyPosition + 1)
                    if (view == null) return
                    if (view.top <= stickyHeaderHeight) {
                        stickyHeader.setY(-(stickyHeaderHeight - view.top).toFloat())
                    } else {
                        stickyHeader.setY(0f)
                    }
                }

                // When the first visible item changes, the offset is reset and the header takes
                // that item's date, from either a title or a record.
                if (stickyPosition != layoutManager!!.findFirstVisibleItemPosition()) {
                    stickyPosition = layoutManager!!.findFirstVisibleItemPosition()
                    stickyHeader.setY(0f)

                    // Guards against a position past the end, such as after deletions.
                    if (items.size <= stickyPosition) return

                    if (items[stickyPosition] is String){
                        updateDateTextsOf(items[stickyPosition] as String)
                    }else if(items[stickyPosition] is MemoTodoRecord){
                        updateDateTextsOf((items[stickyPosition] as MemoTodoRecord).excuteDate)
                    }
                }
            }
        })

        // Refresh was disabled above and is turned back on only once this header is installed; its
        // operation closes the activity.
        header = ReturnTodoHeader(this)
        header.setOperationListener { closeActivity() }
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setEnableRefresh(true);

        setupTopBar()
    }

    /**
     * The title is reinserted first, at deletedPosition - 1, so that the record lands back at
     * deletedPosition. In the example above, ["D2", r2] becomes ["D1", "D2", r2] and then ["D1",
     * r1, "D2", r2].
     */
    private fun undoDelete() {
        deletedRecord?.let { record ->
            // deleteTodoRecord marked this same record deleted.
            record.setIsDeleted(0)
            DataRepository.getInstance().insertTodoRecord(record)
            if (deletedTitle) {
                items.add(deletedPosition - 1, record.excuteDate)
                deletedTitle = false
            }
            items.add(deletedPosition, record)
            adapter.notifyDataSetChanged()
            deletedRecord = null
        }
    }

    /**
     * Shows date f in the header's three text views, each with a different DateUtils2 format mode,
     * and records it as currentDate.
     */
    private fun updateDateTextsOf(
        f: String
    ) {
        currentDate = f
        dayText.text = DateUtils2.formatDateByMode(f, 3)
        weekDayText.text = DateUtils2.formatDateByMode(f, 0)
        monthYearText.text = DateUtils2.formatDateByMode(f, 4)
    }

    /**
     * Called by the refresh header's operation; finish plays the exit animation.
     */
    private fun closeActivity() {
        finish()
    }
}
