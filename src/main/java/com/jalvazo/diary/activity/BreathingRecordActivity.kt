/*
 * Shows breathing records as a paged list grouped under date titles, with a sticky date header,
 * delete with undo, and a load-more footer. onCreate wires the views and an adapter that renders
 * BreathingRecord rows and String date rows from one shared ItemList. loadRecords appends the next
 * page from DataRepository, inserting a date title before each run of records with a new
 * recordDate. A scroll listener keeps the sticky header in step with the first visible item and
 * pushes it up as the next title arrives. Deletes write to the database at once, and the
 * snackbar's undo puts the record back.
 */
package com.jalvazo.diary.activity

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
import com.jalvazo.db.entity.BreathingRecord
import com.jalvazo.time.R
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.provider.BreathingRecordProvider
import com.jalvazo.time.provider.DividerItemDecoration
import com.jalvazo.time.provider.TimeLineTitleProvider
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

class BreathingRecordActivity : BaseFragmentActivity() {
    /**
     * One-based number of the next page to request; loadRecords raises it after every fetch, even
     * when the fetch returns nothing.
     */
    private var page: Int = 1
    private val pageSize = 20
    private var recyclerView: RecyclerView? = null
    private var adapter: MultiTypeAdapter? = null
    private var items: ItemList? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    /**
     * Holds only one pending delete, so a second delete before undo overwrites it and undo can
     * restore only the latest record.
     */
    private var pendingDeleteRecord: BreathingRecord? = null
    private var pendingDeletePosition: Int = 0
    /**
     * recordDate of the last record in the list; it carries across pages so a page that continues
     * the same day adds no repeated title.
     */
    private var lastDate: String = ""
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Index of the first visible item whose date the sticky header shows.
     */
    private var stickyPosition: Int = 0
    /**
     * Read from the header view on each scroll state change, so it stays 0 until the first drag
     * starts.
     */
    private var stickyHeaderHeight: Int = 0
    private var stickyHeader: View? = null

    private var dayText: TextView? = null
    private var monthYearText: TextView? = null
    private var weekDayText: TextView? = null
    private var emptyTipText: TextView? = null
    private var currentDate: String? = null
    private var header: ReturnTodoHeader? = null
    private var refreshLayout: SmartRefreshLayout? = null

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.playerdetail_no_anim,
            R.anim.playerdetail_push_bottom_out)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The slide-in here pairs with the slide-out in finish, and it is set before
        // super.onCreate so it applies to this opening.
        overridePendingTransition(R.anim.playerdetail_push_bottom_in,
            R.anim.playerdetail_no_anim)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_todo_record)

        stickyHeader = findViewById(R.id.ll_timeline_title_root)
        title = "呼吸记录"
        dayText = findViewById<TextView>(R.id.tv_day)
        monthYearText = findViewById<TextView>(R.id.tv_month_year)
        weekDayText = findViewById<TextView>(R.id.tv_week_day)
        emptyTipText = findViewById(R.id.tv_empty_tip)
        recyclerView = findViewById<RecyclerView>(R.id.rv_todo_record)
        refreshLayout = findViewById(R.id.refreshLayout)
        coordinatorLayout = findViewById(R.id.coordinator)

        layoutManager = LinearLayoutManager(this)
        recyclerView!!.setLayoutManager(layoutManager)

        recyclerView!!.addItemDecoration(
            DividerItemDecoration(
                this,
                0,
                DensityUtils.dp2px(this, 0.5f),
                ContextCompat.getColor(this, R.color.light_divider_color)
            )
        )

        items = ItemList()
        adapter = MultiTypeAdapter()
        val provider = BreathingRecordProvider(this)
        provider.setOnDeleteListener { position, record ->
            deleteRecord(position, record)
        }
        // The list mixes two types: each BreathingRecord uses the row provider and each String
        // uses the date title provider.
        adapter!!.register(BreathingRecord::class.java, provider)
        adapter!!.register(String::class.java, TimeLineTitleProvider())
        adapter!!.items = items!!
        recyclerView!!.setAdapter(adapter)
        adapter!!.notifyDataSetChanged()

        // Refresh stays off while the footer is built and is turned on once the return header is
        // attached below.
        refreshLayout!!.setEnableRefresh(false)
        val footer = BallPulseFooter(this).setAnimatingColor(
            DateUtils2.getSubjectColor(this)
        )
        refreshLayout!!.setRefreshFooter(footer)

        refreshLayout!!.setOnLoadMoreListener { layout: RefreshLayout ->
            this.onLoadMore(layout)
        }
        refreshLayout!!.setFooterHeight(36f)
        // Runs before the scroll listener exists, so the first page's date reaches the sticky
        // header through loadRecords itself.
        loadRecords()

        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                stickyHeaderHeight = stickyHeader!!.height
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 下一个日期标题靠近顶部时，把悬停的日期标题向上推出
                if (items!!.size > stickyPosition + 1 && items!!.get(stickyPosition + 1) is String) {
                    // If the next title isn't laid out yet, this returns and skips the date update
                    // below for this scroll event.
                    val viewHolder: View = layoutManager!!.findViewByPosition(stickyPosition + 1)
                        ?: return
                    if (viewHolder.getTop() <= stickyHeaderHeight) {
                        stickyHeader!!.setY((-(stickyHeaderHeight - viewHolder.getTop())).toFloat())
                    } else {
                        stickyHeader!!.setY(0f)
                    }
                }

                // 第一个可见项变化时，更新悬停标题显示的日期
                if (stickyPosition != layoutManager!!.findFirstVisibleItemPosition()) {
                    stickyPosition = layoutManager!!.findFirstVisibleItemPosition()
                    stickyHeader!!.setY(0f)
                    if (items!!.size <= stickyPosition) return
                    if (items!!.get(stickyPosition) is String) {
                        val dateStr = items!!.get(stickyPosition) as String
                        showDate(dateStr)
                    } else if (items!!.get(stickyPosition) is BreathingRecord) {
                        val record = items!!.get(stickyPosition) as BreathingRecord
                        showDate(record.recordDate)
                    }
                }
            }
        })

        header = ReturnTodoHeader(this)
        // Uses the refresh header as a way to leave: its operation listener closes the screen
        // instead of reloading.
        header!!.setOperationListener {
            onReturnClicked()
        }
        refreshLayout!!.setRefreshHeader(header!!)
        refreshLayout!!.setEnableRefresh(true)


        initToolBar()
    }


    private fun getToolBar(): TopToolBar {
        return findViewById(R.id.top_tool_bar)
    }

    private fun initToolBar() {
        getToolBar().setTitle(getTitle().toString())
        getToolBar()
            .setOnTopBarClickListener(object : TopToolBar.OnTopBarClickListener {
                override fun onLeftClick(v: View) {
                    finish()
                }

                override fun onRightClick(v: View) {
                }

                override fun onCenterClick(v: View) {
                }

            })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadRecords() {
        val items = DataRepository.getInstance().getBreathingRecordsPage(page, pageSize)
        // A short page marks the end. With pageSize 20, a fetch of 13 rows stops further
        // load-more.
        if (items.size < pageSize) {
            refreshLayout!!.setNoMoreData(true)
        }
        // lastDate is read again from the list's tail, so grouping continues from what is shown
        // after any deletes or undos.
        if (this.items!!.size > 0) {
            if (this.items!!.get(this.items!!.size - 1) is BreathingRecord) {
                lastDate =
                    (this.items!!.get(this.items!!.size - 1) as BreathingRecord).recordDate
            }
        }

        // Only the first page sets the header, using the first fetched record's date.
        if (page == 1 && items.size > 0) {
            showDate(items.get(0).recordDate)
        }

        for (todoRecord in items) {
            //日期变化时先添加日期标题
            if (todoRecord.recordDate != lastDate) {
                this.items!!.add(todoRecord.recordDate)
                //通过lastDate保存最新添加的日期
                lastDate = todoRecord.recordDate
            }
            this.items!!.add(todoRecord)
        }
        //通知rv更新
        adapter!!.notifyDataSetChanged()
        page++
        if (this.items!!.size == 0) {
            emptyTipText!!.visibility = View.VISIBLE
            refreshLayout!!.setVisibility(View.GONE)
        }
    }

    private fun deleteRecord(position: Int, record: BreathingRecord) {
        pendingDeleteRecord = record
        pendingDeletePosition = position

        // The row is marked deleted in the database at once. Undo marks it live again.
        DataRepository.getInstance().deleteBreathingRecord(record)
        // Removes the record only; its date title stays in the list even if no other record
        // remains under it.
        items!!.remove(pendingDeleteRecord!!)
        adapter!!.notifyDataSetChanged()

        // The snackbar is anchored to the coordinator so its undo action stays reachable while it
        // shows.
        val snackbar = Snackbar.make(coordinatorLayout!!, "正在删除中...", Snackbar.LENGTH_LONG)
            .setTextColor(ContextCompat.getColor(this, R.color.white))
            .setAction("撤销", View.OnClickListener { view: View -> undoDelete(view) })
        MenuStyler.styleSnackbar(this, snackbar)
            .show()
    }

    private fun undoDelete(view: View) {
        if (pendingDeleteRecord != null) {
            // Clears the deleted flag on the kept object and writes it back, then puts it back at
            // the index it had when deleted.
            pendingDeleteRecord!!.isDeleted = 0
            DataRepository.getInstance().updateBreathingRecord(pendingDeleteRecord!!)
            items!!.add(pendingDeletePosition, pendingDeleteRecord!!)
            adapter!!.notifyDataSetChanged()
            // Cleared so a second tap cannot insert the same record twice.
            pendingDeleteRecord = null
        }
    }


    private fun onLoadMore(layout: RefreshLayout) {
        loadRecords()
        // loadRecords has already run synchronously, and the footer animation ends after a 1000 ms
        // delay.
        layout.finishLoadMore(1000)
    }


    private fun onReturnClicked() {
        finish()
    }

    private fun showDate(date: String) {
        // The same date string feeds three text views, each with a different formatDateByMode
        // mode.
        currentDate = date
        dayText!!.setText(DateUtils2.formatDateByMode(date, 3))
        weekDayText!!.setText(DateUtils2.formatDateByMode(date, 0))
        monthYearText!!.setText(DateUtils2.formatDateByMode(date, 4))
    }
}
