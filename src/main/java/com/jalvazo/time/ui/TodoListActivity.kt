package com.jalvazo.time.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.NinePatchDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.getInputLayout
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager
import com.haibin.calendarview.CalendarView
import com.jalvazo.db.entity.MemoTodo
import com.jalvazo.db.entity.MemoTodoGroup
import com.jalvazo.db.entity.MemoTodoRecord
import com.jalvazo.db.entity.Reminder
import com.jalvazo.time.R
import com.jalvazo.time.adapter.MemoTodoAdapter
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.utils.ActivityLauncher
import com.jalvazo.time.utils.CalendarSync
import com.jalvazo.time.utils.DateUtils2
import com.jalvazo.time.utils.MenuStyler
import com.jalvazo.time.view.AddTodoView
import com.jalvazo.time.view.AdjustSizeLinearLayout
import com.jalvazo.time.view.MyHeaderFooterAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.extentions.newArrayMap
import com.miroto.mumulibrary.extentions.showToast
import com.miroto.mumulibrary.manager.PermissionController
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.mumulibrary.view.FontTextView
import com.miroto.utillibrary.util.KeyboardUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import event.ListChangedEvent
import event.ListClosedEvent
import event.RefreshEvent2
import app.prefs.AppPreferences
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils

/**
 * Must be opened with a serialized MemoTodoGroup under EXTRA_GROUP, because onCreate casts that
 * extra to a non-null group.
 */
class TodoListActivity : BaseFragmentActivity() {
    /**
     * Resolved on first access, which comes after setContentView in onCreate, so the view already
     * exists.
     */
    private val toolbar: MaterialToolbar by lazy {
        findViewById<MaterialToolbar>(R.id.top_tool_bar)
    }
    private val todoStore: AppPreferences by lazy { AppPreferences(this) }
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Cleared on every activity result.
     */
    private var resultPending: Boolean = false
    private var recyclerView: RecyclerView? = null
    /**
     * The day picked in the open calendar dialog but not yet applied. It is reset to now when the
     * dialog opens, moved by month swipes and clicks, and copied into currentDate only on confirm.
     */
    private lateinit var chosenDate: Calendar
    /**
     * The group the last save went into, reset to currentGroup after each save.
     */
    private lateinit var targetGroup: MemoTodoGroup
    private lateinit var transparentView: View
    private lateinit var emptyTipView: TextView
    private lateinit var addTodoView: AddTodoView
    private lateinit var contentLayout: AdjustSizeLinearLayout
    private lateinit var disposables: CompositeDisposable
    private lateinit var coordinatorLayout: CoordinatorLayout
    private var deletedTodo: MemoTodo? = null
    private var deletedIndex = 0
    /**
     * Set by onItemClick together with editingPosition, which saveTodo later uses to redraw or
     * drop that row.
     */
    private var editingTodo: MemoTodo? = null
    private lateinit var currentGroup: MemoTodoGroup
    private var editingPosition = 0
    private var calendarDisposable: Disposable? = null
    private lateinit var addFab: FloatingActionButton
    private var hideDone: Boolean = false
    private var editing: Boolean = false
    private var todoAdapter: MemoTodoAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var dragManager: RecyclerViewDragDropManager? = null
    private var swipeManager: RecyclerViewSwipeManager? = null
    private var touchGuard: RecyclerViewTouchActionGuardManager? = null
    /**
     * Calendar colors keyed by the library Calendar's toString, filled by buildSchemeDates and
     * replaced by an empty map in refreshSchemeDates.
     */
    private lateinit var schemeDates: MutableMap<String, com.haibin.calendarview.Calendar>
    private var wrappedAdapter: RecyclerView.Adapter<*>? = null
    private var groups: java.util.ArrayList<MemoTodoGroup>? = null
    /**
     * The same list object is handed to the adapter, so it is only ever cleared and refilled in
     * place, never reassigned after initViews.
     */
    private var todos: java.util.ArrayList<MemoTodo>? = null
    private lateinit var headerFooterAdapter: MyHeaderFooterAdapter
    private var currentDate: Calendar = Calendar.getInstance()

    /**
     * Reads title, so it has to run after initViews has set it to the group's name, as onCreate
     * does.
     */
    private fun initToolbar() {
        toolbar.title = title.toString()
        toolbar.setNavigationOnClickListener {
            KeyboardUtils.hideSoftInput(this@TodoListActivity)
            finish()
        }
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_more -> {
                    // Looks for the menu item's view inside the toolbar so the popup opens under
                    // it. If no such view is found, the toolbar itself becomes the anchor.
                    val anchor = findViewByIdDeep(R.id.action_more) ?: toolbar
                    showMoreMenu(anchor)
                    true
                }
                R.id.action_calendar -> {
                    showDatePicker()
                    true
                }
                else -> false
            }
        }
        updateCalendarMenuTitle()
        // 递归应用字体到工具栏中的所有TextView
        toolbar.post {
            // Posted so it runs after the toolbar has built its title and menu views, which may
            // not exist yet when this method runs.
            applyTypefaceRecursively(toolbar)
        }
    }

    private fun initViews() {
        // Set here so initToolbar, which runs afterwards, copies the group name into the toolbar.
        title = currentGroup.content
        addTodoView = findViewById(R.id.include_add_todo)
        addTodoView.findViewById<EditText>(R.id.et_add_todo)?.typeface = FontUtils.getTypeface(this)
        addTodoView.setOperationListener(object : AddTodoView.OperationListener {
            override fun onSave(todo: MemoTodo, targetGroup: MemoTodoGroup) {
                this@TodoListActivity.saveTodo(todo, targetGroup)
            }

            override fun onClose() {
                // Passing true hides the add panel and the overlay and brings the add button back.
                this@TodoListActivity.setAddPanelVisible(true)
            }
        })
        emptyTipView = findViewById(R.id.tv_empty_tip)
        addTodoView.bind(this, currentGroup)
        contentLayout = findViewById(R.id.all_content)
        transparentView = findViewById(R.id.trans_view)
        recyclerView = findViewById(R.id.rv_todo)
        coordinatorLayout = findViewById(R.id.coordinator)
        layoutManager = LinearLayoutManager(this)
        // Blocks vertical scrolling while item animations run, so a scroll cannot start on
        // half-moved rows.
        touchGuard = RecyclerViewTouchActionGuardManager().apply {
            setInterceptVerticalScrollingWhileAnimationRunning(true)
            setEnabled(true)
        }
        dragManager = RecyclerViewDragDropManager().apply {
            setDraggingItemShadowDrawable((ContextCompat.getDrawable(
                this@TodoListActivity,
                R.drawable.material_shadow_z3
            ) as NinePatchDrawable))
            // Dragging begins only on a long press, never on a plain move, which leaves short
            // swipes to the swipe manager.
            setInitiateOnLongPress(true)
            setInitiateOnMove(false)
        }
        swipeManager = RecyclerViewSwipeManager()
        todos = ArrayList()
        loadTodos()
        todoAdapter = MemoTodoAdapter(todos, this)
        wrappedAdapter = dragManager!!.createWrappedAdapter(todoAdapter!!)
        // Swipe wraps the drag wrapper, so it is the outer of the two managers' adapters.
        wrappedAdapter = swipeManager!!.createWrappedAdapter(wrappedAdapter!!)
        val animator = DraggableItemAnimator()
        // With change animations off, notifyItemChanged redraws a row in place rather than
        // cross-fading it.
        animator.supportsChangeAnimations = false
        // Only this outermost adapter is set on the recycler view; the inner adapters see
        // positions through the wrappers.
        headerFooterAdapter = MyHeaderFooterAdapter(wrappedAdapter)
        recyclerView!!.run {
            layoutManager = this@TodoListActivity.layoutManager
            adapter = headerFooterAdapter
            itemAnimator = animator
            if (!shouldShowItemShadow()) {
                addItemDecoration(
                    ItemShadowDecorator(
                        ContextCompat.getDrawable(this@TodoListActivity, R.drawable.material_shadow_z1) as NinePatchDrawable
                    )
                )
            }
            addItemDecoration(
                SimpleListDividerDecorator(
                    ContextCompat.getDrawable(
                        this@TodoListActivity,
                        R.drawable.list_divider_h
                    ), true
                )
            )
        }
        // Attach order sets which manager gets touch events first: the guard, then swipe, then
        // drag.
        touchGuard!!.attachRecyclerView(recyclerView!!)
        swipeManager!!.attachRecyclerView(recyclerView!!)
        dragManager!!.attachRecyclerView(recyclerView!!)
        refreshLayout = findViewById(R.id.refreshLayout)
        addFab = findViewById(R.id.fab_add)
        addFab.setOnClickListener { onFabClick(it) }
        addFab.setOnLongClickListener { onFabLongClick(it) }
        // Both gestures are off, so the refresh layout only hosts the list.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)

        todoAdapter!!.setActionListener(object : MemoTodoAdapter.TodoActionListener {
            override fun onStatusClick(todo: MemoTodo) {
                if (todo.status == 0) {
                    for (it in DataRepository.getInstance()
                        .getTodoRecordsByDate(todo.id, DateUtils2.DATE_FORMAT.format(currentDate.time))) {
                        DataRepository.getInstance().deleteTodoRecord(it)
                    }
                    todo.updateDate = DateUtils2.DATE_FORMAT.format(
                        currentDate.time
                    )
                    DataRepository.getInstance().updateTodo(todo)
                    this@TodoListActivity.reloadTodos()
                    // The scheme cache is emptied so the next calendar opening recomputes the
                    // changed day's color.
                    this@TodoListActivity.refreshSchemeDates()
                } else {
                    todo.excuteDate = DateUtils2.DATE_FORMAT.format(currentDate.time)
                    todo.updateDate = DateUtils2.DATE_FORMAT.format(currentDate.time)
                    DataRepository.getInstance().updateTodo(todo)
                    val record = MemoTodoRecord()
                    record.todoId = todo.id
                    record.content = todo.content
                    record.createDate = DateUtils2.formatDateTime(Date())
                    record.excuteDate = DateUtils2.DATE_FORMAT.format(currentDate.time)
                    DataRepository.getInstance().insertTodoRecord(record)
                    this@TodoListActivity.reloadTodos()
                    this@TodoListActivity.refreshSchemeDates()
                }
            }

            override fun onItemMoved(startPos: Int, endPos: Int) {
                // Every row is renumbered: rows outside the moved range may hold the 0 a new todo gets.
                for (i in todos!!.indices) {
                    val todo = todos!![i]
                    // The index equals the list position. After row 3 moves to 0 in a five-row
                    // list, the rows get 0 through 4 in their new order, with one database write
                    // each.
                    todo.orderNum = i
                    DataRepository.getInstance().updateTodo(todo)
                }
                refreshLayout.setEnableLoadMore(false)
            }

            override fun onItemSwiped(position: Int, todo: MemoTodo) {
                // 检查日历权限
                this@TodoListActivity.updateEmptyTip()
                val permissions = PermissionController(this@TodoListActivity)
                permissions.requestPermissionGroup(
                    "为了设置日历的待办，我们",
                    newArrayMap(android.Manifest.permission.WRITE_CALENDAR to "写日历", android.Manifest.permission.READ_CALENDAR to "读日历"),
                    {
                        this@TodoListActivity.requestDeleteDialog(position, todo)
                    }, {
                        todos!!.add(position, todo)
                        todoAdapter!!.notifyDataSetChanged()
                        this@TodoListActivity.updateEmptyTip()
                    }
                )
            }

            override fun onTimingClick(position: Int, todo: MemoTodo) {
                val timingId = todoStore.getTimingInvestId()
                if (timingId != -1L && timingId != todo.getId()) {
                    showToast("不可以一心二用哦...")
                    return
                }
                Timing2Activity.start(this@TodoListActivity, todo.getId(), false)
            }

            override fun onItemClick(position: Int, todo: MemoTodo) {
                // Recorded before opening the detail screen, so a later saveTodo treats the save
                // as an update of this row. The detail screen also receives the shown day.
                this@TodoListActivity.editing = true
                this@TodoListActivity.editingPosition = position
                this@TodoListActivity.editingTodo = todo
                TodoDetailActivity.start(this@TodoListActivity, todo, DateUtils2.formatDay(currentDate.time))
            }

            override fun onDragEnded() {
                refreshLayout.setEnableLoadMore(false)
            }
        })

        contentLayout.setSoftKeyBoardListener(object : AdjustSizeLinearLayout.SoftKeyboardListener {
            // The panel is collapsed only when its input is empty, so typed text survives the
            // keyboard closing.
            override fun onKeyboardHide(visibleHeight: Int) {
                if (addTodoView.isInputEmpty()) {
                    addTodoView.collapse()
                    this@TodoListActivity.setAddPanelVisible(true)
                }
            }

            override fun onKeyboardShow(visibleHeight: Int) {
                // Passing false shows the overlay and the panel and hides the add button while
                // typing.
                this@TodoListActivity.setAddPanelVisible(false)
                addTodoView.onKeyboardShown()
            }
        })

        transparentView.setOnClickListener { onTransparentViewClick(it) }
        headerFooterAdapter.setupHeaderFooter()
        // Groups are loaded once here; a copy made from the menu is appended to this list.
        groups = DataRepository.getInstance().activeTodoGroups
    }

    private fun onFabClick(button: View) {
        editing = false
        addTodoView.setEditingTodo(null)
        addTodoView.expand()
        addTodoView.visibility = View.VISIBLE
        addFab.hide()
    }

    /**
     * enterSelectionMode has an empty body. Returning false leaves the long press unconsumed, so
     * the view's click handling also runs on release.
     */
    private fun onFabLongClick(button: View): Boolean {
        editing = false
        enterSelectionMode()
        return false
    }

    /**
     * Tapping the overlay closes the keyboard and collapses the panel; the overlay is hidden,
     * while the panel's own visibility is left unchanged.
     */
    private fun onTransparentViewClick(view: View) {
        KeyboardUtils.hideSoftInput(this)
        addTodoView.collapse()
        transparentView.visibility = View.GONE
    }

    /**
     * 构建当月日历Scheme
     */
    private fun buildSchemeDates(cal: Calendar): MutableMap<String, com.haibin.calendarview.Calendar> {
        // Fetched once per build and reused for every day of the month.
        val todos = DataRepository.getInstance().getTodosByGroup(this, currentGroup.id, false)
        val left = mutableListOf<MemoTodo>()
        val right = mutableListOf<MemoTodo>()
        // The month's length, so a 30-day month loops over days 1 to 30 and sets each one on cal,
        // which is a copy made by loadSchemeDates.
        val maxDay = cal.getActualMaximum(Calendar.DATE)
        for (day in 1..maxDay) {
            cal.set(Calendar.DATE, day)
            val calSchemeDate = com.haibin.calendarview.Calendar()
            calSchemeDate.year = cal[Calendar.YEAR]
            calSchemeDate.month = cal[Calendar.MONTH] + 1
            calSchemeDate.day = cal[Calendar.DAY_OF_MONTH]
            calSchemeDate.schemeColor = ContextCompat.getColor(this, R.color.subject_color)

            // 如果已经有了，不再重复操作
            if (schemeDates[calSchemeDate.toString()] != null) {
                break
            }
            calSchemeDate.schemeColor = -10066330
            if (schemeDates[calSchemeDate.toString()] != null) {
                break
            }
            calSchemeDate.schemeColor = Color.WHITE
            if (schemeDates[calSchemeDate.toString()] != null) {
                break
            }

            left.clear()
            right.clear()

            for (todo in todos) {
                if (DateUtils2.isTodoDueOnDate(this, cal, todo, hideDone)) {
                    if (todo.status == 0) {
                        left.add(todo)
                    } else {
                        right.add(todo)
                    }
                }
            }
            // 日期里无事件，设置白色
            if (left.size + right.size <= 0) {
                calSchemeDate.schemeColor = Color.WHITE
            } else if (left.size > 0) {
                // 有未完成的事项
                calSchemeDate.schemeColor = ContextCompat.getColor(this, R.color.subject_color)
            } else {
                calSchemeDate.schemeColor = -10066330
            }
            // Stored under the key built with the final color.
            schemeDates[calSchemeDate.toString()] = calSchemeDate
        }
        // Returns the shared map itself; loadSchemeDates hands the view a HashMap copy of it.
        return schemeDates
    }

    private fun loadSchemeDates(calendar: Calendar, view: CalendarView) {
        // A copy, because buildSchemeDates moves the day of the calendar it gets, and the caller
        // passes currentDate or chosenDate.
        val cal = Calendar.getInstance()
        cal.time = calendar.time

        // The map is built on one shared background thread, so builds never run at once, and the
        // view gets a copy of it on the main thread. The handle is kept so that onDestroy can
        // dispose it.
        calendarDisposable = Observable.just(cal).map { HashMap(buildSchemeDates(it)) }
            .subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { schemeDates ->
                view.setSchemeDate(schemeDates)
            }
    }

    private fun loadTodos() {
        // The query runs on an io thread and the result is handled on the main thread.
        Observable.create(ObservableOnSubscribe<ArrayList<MemoTodo>> {
            queryTodos(it)
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArrayList<MemoTodo>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    // Added so that onDestroy's dispose stops a pending result from reaching a
                    // destroyed activity.
                    disposables.add(d)
                }

                override fun onNext(value: ArrayList<MemoTodo>) {
                    // Refilled in place because the adapter holds this same list object.
                    todos!!.clear()
                    todos!!.addAll(value)
                    todoAdapter!!.notifyDataSetChanged()
                    // This also empties the scheme cache, so a reload always invalidates the
                    // calendar colors.
                    this@TodoListActivity.updateEmptyTip()
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    private fun queryTodos(emitter: ObservableEmitter<ArrayList<MemoTodo>>) {
        // Emits one list and completes. currentDate, the group id and hideDone are read at the
        // moment the query runs.
        emitter.onNext(DataRepository.getInstance().getTodayTodosExcludingGroups(this, currentDate, currentGroup.id, hideDone))
        emitter.onComplete()
    }

    private fun shareText(text: String) {
        Intent(Intent.ACTION_SEND).run {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.action_share))
            putExtra(Intent.EXTRA_TEXT, text)
            // The chooser is started for the inner intent, which has the new-task flag set.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(Intent.createChooser(this, "Share"))
        }
    }

    private fun copyGroupWithName(dialog: MaterialDialog, charSequence: CharSequence) {
        if (!TextUtils.isEmpty(charSequence)) {
            val newGroup = MemoTodoGroup()
            newGroup.content = charSequence.toString()
            newGroup.createDate = DateUtils2.formatDateTime(Date())
            newGroup.color = currentGroup.color
            newGroup.id = DataRepository.getInstance().insertTodoGroup(newGroup)
            groups!!.add(newGroup)

            val todos = DataRepository.getInstance().getTodosByGroup(this, currentGroup.id, false)
            // The copy gets todos of its own: those the query returns are the ones this list shows.
            for (todo in todos) {
                // Each copy gets id 0, the new group's id, a fresh creation time, and the source's
                // content, detail, order, dates, priority, color, repeat and condition fields.
                DataRepository.getInstance().insertTodo(MemoTodo(0, newGroup.id, todo.content, todo.detail, 0, todo.orderNum,
                    DateUtils2.formatDateTime(Date()), todo.updateDate, todo.startDate, todo.priority, todo.color, todo.repeatType,
                    todo.repeatRule, todo.excuteDate, todo.conditionsType, todo.conditionsTimes, todo.conditionsMinite))
            }

            // Tells other screens listening on EventBus to reload after the copy.
            EventBus.getDefault().post(RefreshEvent2(1))
            showToast("清单复制成功")
        } else {
            showToast("请输出清单名称")
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun showDatePicker() {
        // Reset to now, so confirming without any click or month swipe jumps back to today.
        chosenDate = Calendar.getInstance()
        val view = layoutInflater.inflate(R.layout.dialog_choose_date, null)
        val calendarView = view.findViewById<CalendarView>(R.id.calendarView)
        val tvDateTip = view.findViewById<FontTextView>(R.id.tv_date_tip)
        // Colors the month of the day currently listed.
        loadSchemeDates(currentDate, calendarView)
        calendarView.setOnMonthChangeListener(CalendarView.OnMonthChangeListener { year, month ->
            onMonthChanged(
                tvDateTip,
                calendarView,
                year,
                month
            )
        })
        calendarView.setOnCalendarSelectListener(CalendarSelectListener(tvDateTip, this))
        tvDateTip.setText("今天")
        val typeface = FontUtils.getTypeface(this)
        // Only the positive button applies the choice; cancelling leaves currentDate and the list
        // unchanged.
        MaterialDialog(this).apply { FontUtils.applyTypeface(this.view, typeface) }.customView(view = view, scrollable = true)
            .title(text = "日期").negativeButton(text = "取消").positiveButton(
                text = "确定",
                click = { onDatePicked(it) }).show()
    }

    private fun onMonthChanged(
        tvDateTip: FontTextView,
        calendarView: CalendarView,
        year: Int,
        month: Int
    ) {
        // The month from the library is 1-based, hence the minus one below. The day is set to 1
        // first, so if today is the 31st, switching to a 30-day month cannot roll over into the
        // month after it.
        val cal = Calendar.getInstance()
        cal[Calendar.DATE] = 1
        cal[Calendar.YEAR] = year
        cal[Calendar.MONTH] = month - 1
        // When monthsBetween gives 0, the shown month is the current one, so today's day is kept;
        // any other month starts at its first day.
        if (DateUtils2.monthsBetween(
                DateUtils2.DATE_FORMAT.format(cal.time),
                DateUtils2.DATE_FORMAT.format(Calendar.getInstance().time)
            ) == 0
        ) {
            cal[Calendar.DATE] = Calendar.getInstance()
                .get(Calendar.DATE)
        } else {
            cal[Calendar.DATE] = 1
        }
        tvDateTip.text = SimpleDateFormat("yyyy年MM月dd日").format(cal.time)
        // The swiped month becomes the choice, so confirming right after a swipe picks that
        // month's day without a click.
        chosenDate = cal
        loadSchemeDates(cal, calendarView)
    }

    private fun onDatePicked(it: MaterialDialog) {
        // chosenDate's object is taken over as is; showDatePicker makes a new one on the next
        // opening.
        currentDate = chosenDate
        reloadTodos()
        updateCalendarMenuTitle()
    }

    private fun showMoreMenu(anchor: View) {
        val popupMenu = PopupMenu(this, anchor)
        popupMenu.inflate(R.menu.todo_list_menu)
        // The check mark comes from the stored preference each time the menu opens.
        popupMenu.menu.findItem(R.id.action_hide_done).isChecked = todoStore.isHideDone()
        MenuStyler.stylePopupMenu(this, popupMenu)
        popupMenu.setOnMenuItemClickListener { onMoreMenuItemClick(it) }
        popupMenu.show()
    }

    private fun onMoreMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_copy -> showCopyGroupDialog()
            R.id.action_hide_done -> {
                if (hideDone) {
                    hideDone = false
                    item.isChecked = false
                } else {
                    hideDone = true
                    item.isChecked = true
                }
                todoStore.setHideDone(hideDone)
                reloadTodos()
            }
            R.id.action_history -> ActivityLauncher.start(this, TodoRecordActivity::class.java, null)
            R.id.action_share -> {
                val builder = StringBuilder(currentGroup.content)
                for (i in 0 until todos!!.size) {
                    builder.append("\n")
                    val todo = todos!![i]
                    if (todo.status == 0) {
                        builder.append("\u2717")
                    } else {
                        builder.append("\u2713")
                    }
                    builder.append(todo.content)
                }
                shareText(builder.toString())
            }
        }
        // Returning false for every item leaves the click unconsumed.
        return false
    }

    private fun shouldShowItemShadow(): Boolean {
        return true
    }

    @SuppressLint("SimpleDateFormat")
    private fun updateCalendarMenuTitle() {
        // A result of -1, 0 or 1 gives the three relative words, and any other gap shows month and
        // day.
        val diff = DateUtils2.daysBetween(
            DateUtils2.DATE_FORMAT.format(currentDate.time),
            DateUtils2.DATE_FORMAT.format(Calendar.getInstance().time)
        )
        val label = when (diff) {
            -1 -> "昨天"
            0 -> "今天"
            1 -> "明天"
            else -> SimpleDateFormat("MM月dd日").format(currentDate.time)
        }
        // The safe call leaves the title alone when the menu has no calendar item.
        toolbar.menu.findItem(R.id.action_calendar)?.title = label
    }

    /**
     * Runs after every list change and also empties the scheme cache, so the calendar never shows
     * colors from before the change.
     */
    private fun updateEmptyTip() {
        refreshSchemeDates()
        if (todos!!.isEmpty()) {
            emptyTipView.visibility = View.VISIBLE
        } else {
            emptyTipView.visibility = View.GONE
        }
    }

    /**
     * Visits the whole subtree depth-first, so any TextView subclass nested in a group, buttons
     * included, gets the font.
     */
    private fun applyTypefaceRecursively(view: View) {
        if (view is TextView) {
            view.typeface = FontUtils.getTypeface(this)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                applyTypefaceRecursively(view.getChildAt(i))
            }
        }
    }

    private fun requestDeleteDialog(index: Int, todo: MemoTodo) {
        deletedTodo = todo
        deletedIndex = index
        val typeface = FontUtils.getTypeface(this)
        MaterialDialog(this).apply { FontUtils.applyTypeface(this.view, typeface) }.title(text = "删除")
            .message(text = "确定要删除该待办？").positiveButton(text = "确定", click = {
                deleteTodo(todo, it)
            }).negativeButton(text = "取消", click = { restoreTodoOnCancel(it) }).show()
    }

    private fun deleteTodo(todo: MemoTodo, it: MaterialDialog) {
        DataRepository.getInstance().deleteTodo(todo.id)
        EventBus.getDefault().post(RefreshEvent2(1))
    }

    /**
     * Guarded by deletedTodo, which is nulled after reinsertion, so a second cancel adds nothing.
     * Nothing was deleted from the database, so only the list and the view change.
     */
    private fun restoreTodoOnCancel(it: MaterialDialog) {
        if (deletedTodo != null) {
            todos!!.add(deletedIndex, deletedTodo!!)
            todoAdapter!!.notifyDataSetChanged()
            this.updateEmptyTip()
            deletedTodo = null
            EventBus.getDefault().post(RefreshEvent2(1))
        }
    }

    /**
     * 显示删除待办Snackbar
     */
    private fun showDeletedSnackbar(index: Int, todo: MemoTodo) {
        val reminder = DataRepository.getInstance().getReminder(todo.id, 0)
        DataRepository.getInstance().deleteTodo(todo.id)
        deletedTodo = todo
        deletedIndex = index
        val snackbar = Snackbar.make(coordinatorLayout, "正在删除中...", Snackbar.LENGTH_LONG)
            .setTextColor(ContextCompat.getColor(this, R.color.white))
            .setAction("撤销") { undoDelete(reminder, it) }

        MenuStyler.styleSnackbar(this, snackbar).show()
        EventBus.getDefault().post(RefreshEvent2(1))
    }

    private fun undoDelete(reminder: Reminder?, view: View) {
        if (deletedTodo != null) {
            // 还原待办
            val id = DataRepository.getInstance().insertTodo(deletedTodo!!)
            // 恢复日历待办
            reminder?.let {
                it.ownerId = id
                DataRepository.getInstance().insertReminder(it)
                CalendarSync.addEvent(
                    this@TodoListActivity, it.title, it.content,
                    CalendarSync.computeReminderTime(deletedTodo!!, it),
                    it.priDay, CalendarSync.toRecurrenceRule(deletedTodo!!.repeatRule)
                )
            }
            todos!!.add(deletedIndex, deletedTodo!!)
            todoAdapter!!.notifyDataSetChanged()
            this.updateEmptyTip()
            deletedTodo = null
            EventBus.getDefault().post(RefreshEvent2(1))
        }
    }

    private fun saveTodo(todo: MemoTodo, selectedGroup: MemoTodoGroup) {
        targetGroup = selectedGroup
        if (editing) {
            editing = false
            todo.updateDate = DateUtils2.formatDateTime(Date())
            todo.groupId = targetGroup.id
            DataRepository.getInstance().updateTodo(todo)

            if (DateUtils2.isTodoDueOnDate(this, currentDate, todo, hideDone) && targetGroup.id == currentGroup.id) {
                todoAdapter!!.notifyItemChanged(editingPosition)
            } else {
                // The size check skips the removal when the list no longer reaches
                // editingPosition.
                if (todos!!.size > editingPosition) {
                    todos!!.removeAt(editingPosition)
                }
                todoAdapter!!.notifyDataSetChanged()
            }
            refreshSchemeDates()
        } else {
            todo.groupId = targetGroup.id
            todo.startDate = DateUtils2.formatDateTime(currentDate.time)
            todo.id = DataRepository.getInstance().insertTodo(todo)
            if (DateUtils2.isTodoDueOnDate(this, currentDate, todo, hideDone) && targetGroup.id == currentGroup.id) {
                todos!!.add(0, todo)
            }
            todoAdapter!!.notifyDataSetChanged()
            this.updateEmptyTip()
            EventBus.getDefault().post(RefreshEvent2(1))
        }
        this.targetGroup = currentGroup
        this.editingTodo = todo
    }

    /**
     * 深度查找子View（包含菜单项）
     */
    private fun findViewByIdDeep(viewId: Int): View? {
        // The search covers only the toolbar's subtree.
        return findViewByIdRecursive(toolbar, viewId)
    }

    /**
     * 递归查找View
     */
    private fun findViewByIdRecursive(view: View, viewId: Int): View? {
        if (view.id == viewId) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                val result = findViewByIdRecursive(child, viewId)
                if (result != null) {
                    return result
                }
            }
        }
        return null
    }

    companion object {

        private const val EXTRA_GROUP = "group"

        /**
         * 打开所给Group的详情页
         */
        fun start(context: Context, group: MemoTodoGroup?) {
            val intent = Intent(context, TodoListActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_GROUP, group)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private fun enterSelectionMode() {}

    private fun exitSelectionMode() {}

    /**
     * Callers use this after data changes so the next calendar load recomputes every day of the
     * month.
     */
    fun refreshSchemeDates() {
        schemeDates = newArrayMap()
    }

    fun reloadTodos() {
        // The group id is stored before the query runs.
        todoStore.setTodoGroupId(currentGroup.id)
        loadTodos()
    }

    fun setCalendarDisposable(calendarDisposable: Disposable?) {
        this.calendarDisposable = calendarDisposable
    }

    fun getCalendarDisposable(): Disposable? {
        return calendarDisposable
    }

    @SuppressLint("CheckResult")
    fun showCopyGroupDialog() {
        val typeface = FontUtils.getTypeface(this)
        val dialog = MaterialDialog(this).apply { FontUtils.applyTypeface(this.view, typeface) }.title(text = "复制清单")
        // With allowEmpty false the dialog does not accept an empty name. The prefill is the group
        // name plus a copy suffix, and the entered name goes to copyGroupWithName.
        dialog.input(
            hint = "请输入清单名称",
            prefill = currentGroup.content + "-副本",
            allowEmpty = false,
            callback = { dialog2, charSequence -> copyGroupWithName(dialog2, charSequence) })
        dialog.getInputField().apply {
            setBackgroundColor(Color.WHITE)
            backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        }
        dialog.getInputLayout().apply {
            setBoxBackgroundColor(Color.WHITE)
            setBoxStrokeColor(Color.WHITE)
        }
        dialog.show()
        dialog.lifecycleOwner(this).negativeButton(text = "取消")
            .show()
    }

    /**
     * True hides the overlay and the panel and shows the add button; false does the reverse.
     */
    fun setAddPanelVisible(visible: Boolean) {
        transparentView.visibility = if (visible) View.GONE else View.VISIBLE
        addTodoView.visibility = if (visible) View.GONE else View.VISIBLE
        if (visible) addFab.show() else addFab.hide()
    }

    fun onAddPanelClosed() {

    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultPending = false

        // 语音输入结果
        if (requestCode == 2) {
            var spokenText: String = ""

            if (resultCode == RESULT_OK) {
                val result = data!!.getStringArrayListExtra("results")
                if (result != null && result.size > 0) {
                    spokenText = "" + result[0]
                }
            } else {
                // A cancelled or failed result leaves the text empty, so nothing is saved.
                spokenText = "" + ""
            }

            if (!TextUtils.isEmpty(spokenText)) {
                val todo = MemoTodo()
                todo.content = spokenText
                todo.repeatType = 0
                todo.status = 0
                todo.createDate = DateUtils2.formatDateTime(Date())
                saveTodo(todo, currentGroup)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order matters. disposables must exist before initViews starts loadTodos, hideDone is
        // read so the first query uses it, and currentGroup must be set before initViews and
        // initToolbar read it.
        disposables = CompositeDisposable()
        EventBus.getDefault().register(this)
        hideDone = todoStore.isHideDone()
        setContentView(R.layout.activity_todo_list)
        currentGroup = intent.getSerializableExtra(EXTRA_GROUP) as MemoTodoGroup
        targetGroup = currentGroup
        initViews()
        schemeDates = newArrayMap()
        initToolbar()
    }

    override fun onDestroy() {
        // Posted before anything is released, so listeners hear of the close while this screen
        // still exists.
        EventBus.getDefault().post(ListClosedEvent())
        super.onDestroy()
        // Disposing stops pending loads. Then the managers are released, the adapter is detached,
        // the wrapper chain is released, the calendar load is disposed, and EventBus is
        // unregistered last.
        if (this::disposables.isInitialized && !disposables.isDisposed) {
            disposables.dispose()
        }
        dragManager?.let {
            it.release()
            dragManager = null
        }
        swipeManager?.let {
            it.release()
            swipeManager = null
        }
        touchGuard?.let {
            it.release()
            touchGuard = null
        }
        if (recyclerView != null) {
            recyclerView!!.itemAnimator = null
            recyclerView!!.adapter = null
            recyclerView = null
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter!!)
            wrappedAdapter = null
        }

        todoAdapter = null
        layoutManager = null
        if (calendarDisposable != null && !calendarDisposable!!.isDisposed) {
            calendarDisposable!!.dispose()
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread; loadTodos still moves
     * the query to an io thread and the result to the main thread.
     */
    @Subscribe
    fun onEvent(event: ListChangedEvent?) {
        reloadTodos()
        refreshSchemeDates()
    }

    override fun onPause() {
        // Cancels a drag left unfinished when the screen goes to the background. It relies on
        // initViews having created the manager.
        dragManager!!.cancelDrag()
        KeyboardUtils.hideSoftInput(this)
        super.onPause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * 日期选中
     */
    internal class CalendarSelectListener
    /**
     * 日期选择
     */
    (
        private val textView: FontTextView, private val activity: TodoListActivity
    ) : CalendarView.OnCalendarSelectListener {
        // Dates outside the calendar's range are ignored.
        override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar) {}

        @SuppressLint("SimpleDateFormat")
        override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
            if (isClick) {
                // The library month is 1-based. All three fields are set before the time is read,
                // so the date does not roll over.
                val cal = Calendar.getInstance()
                cal[Calendar.YEAR] = calendar.year
                cal[Calendar.MONTH] = calendar.month - 1
                cal[Calendar.DATE] = calendar.day
                when (DateUtils2.daysBetween(
                    DateUtils2.DATE_FORMAT.format(cal.time),
                    DateUtils2.DATE_FORMAT.format(Calendar.getInstance().time)
                )) {
                    -1 -> textView.text = "昨天"
                    0 -> textView.text = "今天"
                    1 -> textView.text = "明天"
                    else -> textView.text = SimpleDateFormat("yyyy年MM月dd日").format(cal.time)
                }
                // The choice is stored on the activity, where the dialog's confirm button reads
                // it.
                activity.chosenDate = cal
            }
        }
    }
}
