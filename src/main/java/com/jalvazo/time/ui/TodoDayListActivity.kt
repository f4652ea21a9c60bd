package com.jalvazo.time.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.NinePatchDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.collection.ArrayMap
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager
import com.jalvazo.db.entity.MemoTodo
import com.jalvazo.db.entity.MemoTodoGroup
import com.jalvazo.db.entity.MemoTodoRecord
import com.jalvazo.db.entity.Reminder
import com.jalvazo.time.R
import com.jalvazo.time.adapter.MemoTodoDayAdapter
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.utils.ActivityLauncher
import com.jalvazo.time.utils.CalendarSync
import com.jalvazo.time.utils.DateUtils2
import com.jalvazo.time.utils.MenuStyler
import com.jalvazo.time.view.AddTodoView
import com.jalvazo.time.view.AdjustSizeLinearLayout
import com.jalvazo.time.view.MyHeaderFooterAdapter
import com.jalvazo.time.utils.MainThreadUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.extentions.newArrayMap
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.extentions.showToast
import com.miroto.mumulibrary.manager.PermissionController
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.utillibrary.util.ItemList
import com.miroto.utillibrary.util.KeyboardUtils
import app.prefs.AppPreferences
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import event.RefreshEvent2
import event.ListClosedEvent
import event.ListChangedEvent

/**
 * Hosts the day list; the extras written by Launcher decide the group, the day and whether the add
 * panel opens right after start.
 */
class TodoDayListActivity : BaseFragmentActivity() {
    /**
     * Holds MemoTodoGroup headers, each followed by its MemoTodo rows; it is cleared and refilled
     * in place because the adapter keeps this same instance.
     */
    private var items: ItemList? = null
    private var adapter: MemoTodoDayAdapter? = null
    private var layoutManager: LinearLayoutManager? =
        null
    private var draggableManager: RecyclerViewDragDropManager? = null
    private var swipeableManager: RecyclerViewSwipeManager? = null
    private var touchGuardManager: RecyclerViewTouchActionGuardManager? = null

    private var schemeMap: Map<String, com.haibin.calendarview.Calendar>? =
        null

    /**
     * Preferences read lazily; they hold the hide-done flag, the id of a running timing and the
     * target group id written by reloadItems.
     */
    private val presenter: AppPreferences by lazy { AppPreferences(this) }

    private var headerFooterAdapter: MyHeaderFooterAdapter? = null

    private var wrappedAdapter: RecyclerView.Adapter<*>? = null
    private var todoGroup: MemoTodoGroup? = null
    private var selectedTodo: MemoTodo? = null


    /**
     * Switches saveTodo between updating and inserting; onItemEdit sets it, and showAddTodo, a
     * long click on the add button and saveTodo itself clear it.
     */
    private var editingExisting = false

    private var editPosition = 0

    private var todoList: RecyclerView? = null
    private var groups: List<MemoTodoGroup?>? = null

    private var pickedGroup: MemoTodoGroup? = null

    private var transView: View? = null
    private var emptyTip: TextView? = null
    private var addTodoView: AddTodoView? = null
    private var contentLayout: AdjustSizeLinearLayout? = null
    private var disposables: CompositeDisposable? = null


    private var coordinatorLayout: CoordinatorLayout? = null
    private var pendingDeleteTodo: MemoTodo? = null
    private var pendingDeletePosition = 0

    var loadDisposable: Disposable? = null
    private var refreshLayout: SmartRefreshLayout? = null

    private val calendar = Calendar.getInstance()

    private var addButton: FloatingActionButton? = null

    /**
     * Read from EXTRA_DO_ADD; when true, setupViews opens the add panel after a delay.
     */
    private var openAddOnStart = false
    private var hideDone = false

    /**
     * Token for the delayed open-add callback, so onDestroy can cancel it if the screen closes
     * first.
     */
    private val startHandleToken = "addStartHandleToken"
    /**
     * Runs queryTodos on the IO scheduler and delivers its single list on the main thread; the
     * subscription goes into disposables so onDestroy can dispose it.
     */
    private fun loadItems() {
        Observable.create { emitter: ObservableEmitter<ItemList> ->
            queryTodos(
                this,
                emitter
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Observer<ItemList> {
                    override fun onNext(newItems: ItemList) {
                        // Clears and refills rather than reassigning, because the adapter built in
                        // setupViews holds this exact list.
                        items!!.clear()
                        items!!.addAll(newItems)
                        adapter!!.notifyDataSetChanged()
                        toggleEmptyTip()
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables!!.add(d)
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    private fun queryTodos(activity: TodoDayListActivity, observableEmitter: ObservableEmitter<ItemList>) {
        val newItems = ItemList()
        val todayTodos = DataRepository.getInstance()
            .getTodayTodos(activity, activity.calendar, activity.hideDone)
        if (todayTodos.size > 0) {
            var group =
                DataRepository.getInstance().getTodoGroupById(todayTodos[0].groupId)
            newItems.add(group)
            for (todo in todayTodos) {
                if (group != null && todo.groupId != group.id) {
                    group =
                        DataRepository.getInstance().getTodoGroupById(todo.groupId)
                    newItems.add(group)
                }
                todo.memoTodoGroup = group //加入分组
                newItems.add(todo)
            }
        }
        // Emits exactly one list and then completes, so each loadItems call replaces the list
        // once.
        observableEmitter.onNext(newItems)
        observableEmitter.onComplete()
    }

    /**
     * Opens a chooser for a plain-text ACTION_SEND carrying the given text.
     */
    private fun shareText(result: String) {
        val send = Intent(Intent.ACTION_SEND)
        send.type = "text/plain" // 纯文本
        send.putExtra(Intent.EXTRA_SUBJECT, R.string.action_share) // 设置邮件标题
        send.putExtra(Intent.EXTRA_TEXT, result) // 设置邮件默认内容
        send.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(Intent.createChooser(send, "Share"))
    }

    /**
     * The check mark on the hide-done item is taken from the stored preference, not from the
     * hideDone field.
     */
    @SuppressLint("NonConstantResourceId")
    private fun showMenu(view: View) {
        val popupMenu = PopupMenu(this, view)
        popupMenu.inflate(R.menu.todo_day_list_menu)
        popupMenu.menu.findItem(R.id.action_hide_done).isChecked = presenter.isHideDone
        MenuStyler.stylePopupMenu(this, popupMenu)
        popupMenu.setOnMenuItemClickListener { item ->
            handleMenuItem(
                this,
                item
            )
        }
        popupMenu.show()
    }

    @SuppressLint("NonConstantResourceId")
    private fun handleMenuItem(activity: TodoDayListActivity, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_hide_done -> {
                if (activity.hideDone) {
                    activity.hideDone = false
                    item.isChecked = false
                } else {
                    activity.hideDone = true
                    item.isChecked = true
                }
                activity.presenter.setHideDone(activity.hideDone)
                activity.reloadItems()
            }
            R.id.action_history -> {
                ActivityLauncher.start(activity, TodoRecordActivity::class.java, null)
            }
            R.id.action_share -> {
                val result = StringBuilder()
                // Any row that is not a MemoTodo is cast to MemoTodoGroup.
                for (i in activity.items!!.indices) {
                    if (activity.items!![i] is MemoTodo) {
                        val todoShare = activity.items!![i] as MemoTodo?
                        if (todoShare!!.status == 0) {
                            result.append("✗")
                        } else {
                            result.append("✓")
                        }
                        result.append(todoShare.content)
                    } else {
                        result.append("-")
                        val classShare = activity.items!![i] as MemoTodoGroup?
                        result.append(classShare!!.content)
                        result.append("-")
                    }
                    result.append("\n")
                }
                activity.shareText(result.toString())
            }
        }
        return false
    }


    /**
     * Clears the editing state first so the next save inserts, then opens an empty add panel and
     * hides the add button.
     */
    private fun showAddTodo() {
        editingExisting = false
        addTodoView!!.setEditingTodo(null)
        addTodoView!!.expand()
        addTodoView!!.visibility = View.VISIBLE
        addButton!!.hide()
    }

    /**
     * The getter returns true, so setupViews never adds the item shadow decoration.
     */
    private val isShadowDisabled: Boolean
        get() = true

    private fun toggleEmptyTip() {
        if (items!!.size == 0) {
            emptyTip!!.visibility = View.VISIBLE
        } else {
            emptyTip!!.visibility = View.GONE
        }
    }

    /**
     * Walks the view tree depth-first and sets the app font on every TextView, including TextViews
     * nested inside view groups.
     */
    private fun applyTypeface(view: View) {
        if (view is TextView) {
            view.typeface = FontUtils.getTypeface(this)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                applyTypeface(view.getChildAt(i))
            }
        }
    }

    /**
     * Deletes in the repository at once and only offers undo while the long Snackbar is visible;
     * letting it time out needs no further step. Expects the row to be out of items already, since
     * undo puts it back at position.
     */
    private fun deleteTodoWithUndo(position: Int, todo: MemoTodo) {
        val reminder =
            DataRepository.getInstance().getReminder(todo.id, 0)
        // deleteTodo marks this same todo and reminder invalid: undo gives back what they had.
        val statuses = todo.status to reminder?.status
        val updateDate = todo.updateDate
        DataRepository.getInstance().deleteTodo(todo.id)
        pendingDeleteTodo = todo
        pendingDeletePosition = position
        val snackbar: Snackbar =
            Snackbar.make(coordinatorLayout!!, "正在删除中...", Snackbar.LENGTH_LONG)
                .setTextColor(ContextCompat.getColor(this, R.color.white))
                .setAction(
                    "撤销"
                ) { v: View ->
                    todo.status = statuses.first
                    todo.updateDate = updateDate
                    // Only runs when a reminder existed at delete time, so the !! cannot meet null
                    // here.
                    statuses.second?.let { reminder!!.status = it }
                    undoDelete(this, reminder, v)
                }
        MenuStyler.styleSnackbar(this, snackbar).show()
        EventBus.getDefault().post(RefreshEvent2(1))
    }

    private fun undoDelete(activity: TodoDayListActivity, reminder: Reminder?, v: View) {
        val planId: Long
        if (activity.pendingDeleteTodo != null) {
            // The row comes back under its own id, so its records stay with it.
            planId = activity.pendingDeleteTodo!!.id
            DataRepository.getInstance().updateTodo(activity.pendingDeleteTodo!!)
            if (reminder != null) {
                reminder.ownerId = planId
                DataRepository.getInstance().insertReminder(reminder)

                CalendarSync.addEvent(activity, reminder.title, reminder.content, CalendarSync.computeReminderTime(
                    activity.pendingDeleteTodo!!, reminder), reminder.priDay, CalendarSync.toRecurrenceRule(
                    activity.pendingDeleteTodo!!.repeatRule))
            }
            // Restores the row at the index it was swiped from.
            activity.items!!.add(activity.pendingDeletePosition, activity.pendingDeleteTodo!!)
            activity.adapter!!.notifyDataSetChanged()
            activity.toggleEmptyTip()
            activity.pendingDeleteTodo = null
            EventBus.getDefault().post(RefreshEvent2(1))
        }
    }


    private fun saveTodo(memoTodo: MemoTodo, memoTodoGroup: MemoTodoGroup?) {
        pickedGroup = memoTodoGroup
        if (editingExisting) {
            editingExisting = false // 编辑原有的
            memoTodo.updateDate = DateUtils2.formatDateTime(Date())
            memoTodo.groupId = pickedGroup!!.id
            DataRepository.getInstance().updateTodo(memoTodo)
            reloadItems()
        } else {
            memoTodo.groupId = memoTodoGroup!!.id // 设置
            memoTodo.startDate = DateUtils2.formatDateTime(calendar.time)
            memoTodo.id = DataRepository.getInstance().insertTodo(memoTodo)
            EventBus.getDefault().post(RefreshEvent2(1))
            if (DateUtils2.isTodoDueOnDate(this, calendar, memoTodo, hideDone)) {
                reloadItems()
            }
        }
        pickedGroup = todoGroup
        selectedTodo = memoTodo
    }

    /**
     * Used to anchor the popup menu on the overflow action's own view inside the toolbar.
     */
    private fun findToolbarViewById(@IdRes id: Int): View? {
        return findViewByIdRecursive(toolbar, id)
    }

    /**
     * Depth-first; it checks the view itself before its children and returns the first match, or
     * null when none is found.
     */
    private fun findViewByIdRecursive(view: View, @IdRes id: Int): View? {
        return if (view.id == id) {
            view
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val target = findViewByIdRecursive(view.getChildAt(i), id)
                if (target != null) {
                    return target
                }
            }
            null
        } else {
            null
        }
    }

    /**
     * Looked up again on each access; nothing caches it.
     */
    private val toolbar: MaterialToolbar
        get() = findViewById(R.id.top_tool_bar)

    /**
     * Copies the activity title, which setupViews assigns, so this must run after setupViews;
     * onCreate calls it last.
     */
    @SuppressLint("NonConstantResourceId")
    private fun setupToolbar() {
        toolbar.title = title.toString()
        toolbar.setNavigationOnClickListener { v: View -> onNavigateUp(this, v) }

        toolbar.setOnMenuItemClickListener { item: MenuItem ->
            onToolbarMenuItem(
                this,
                item
            )
        }
        // Posted so the font is applied after the current setup, reaching toolbar children that
        // exist by then.
        toolbar.post { applyToolbarTypeface(this) }
    }

    private fun onNavigateUp(activity: TodoDayListActivity, v: View) {
        KeyboardUtils.hideSoftInput(activity)
        activity.finish()
    }

    /**
     * Falls back to the whole toolbar as anchor when the overflow view cannot be found; it
     * consumes only the overflow item.
     */
    private fun onToolbarMenuItem(activity: TodoDayListActivity, item: MenuItem): Boolean {
        if (item.itemId == R.id.action_more) {
            var anchor : View? = activity.findToolbarViewById(R.id.action_more)
            if (anchor == null) {
                anchor = activity.toolbar
            }
            activity.showMenu(anchor)
            return true
        }
        return false
    }
    private fun applyToolbarTypeface(activity: TodoDayListActivity) {
        val toolbar = activity.toolbar
        activity.applyTypeface(toolbar)
    }

    /**
     * Builds the title from the day difference DateUtils2 computes between the viewed date and
     * now: -1, 0 and 1 get fixed labels for yesterday, today and tomorrow, and any other
     * difference shows month and day, so the 5th of March shows as 03月05日. It then wires the add
     * panel, the list stack and the adapter callbacks.
     */
    @SuppressLint("SimpleDateFormat")
    private fun setupViews() {
        val dtf = DateUtils2.DATE_FORMAT
        val dateText = dtf.format(calendar.time)
        val nowText = dtf.format(Calendar.getInstance().time)
        val days = DateUtils2.daysBetween(dateText, nowText)

        title = when (days) {
            -1 -> {
                "昨天"
            }
            0 -> {
                "今天"
            }

            1 -> {
                "明天"
            }
            else -> {
                val formatter = SimpleDateFormat("MM月dd日")
                formatter.format(calendar.time)
            }
        }
        addTodoView = findViewById(R.id.include_add_todo)
        val addTodoInput = addTodoView?.findViewById<EditText>(R.id.et_add_todo)
        if (addTodoInput != null) {
            addTodoInput.typeface = FontUtils.getTypeface(this)
        }
        addTodoView!!.setOperationListener(object : AddTodoView.OperationListener {
            override fun onClose() {
                setAddTodoVisible(true)
            }

            override fun onSave(memoTodo: MemoTodo, memoTodoGroup: MemoTodoGroup) {
                saveTodo(memoTodo, memoTodoGroup)
            }
        })
        emptyTip = findViewById(R.id.tv_empty_tip)
        addTodoView!!.bind(this, todoGroup!!)
        contentLayout = findViewById(R.id.all_content)
        transView = findViewById(R.id.trans_view)
        todoList = findViewById(R.id.rv_todo)
        coordinatorLayout = findViewById(R.id.coordinator)
        layoutManager = LinearLayoutManager(this)

        // touch guard manager
        touchGuardManager = RecyclerViewTouchActionGuardManager()
        touchGuardManager!!.setInterceptVerticalScrollingWhileAnimationRunning(true)
        touchGuardManager!!.setEnabled(true)

        // drag & drop manager
        draggableManager = RecyclerViewDragDropManager()
        draggableManager!!.setDraggingItemShadowDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.material_shadow_z3
            ) as NinePatchDrawable
        )
        // Drag starts only on a long press, not on a plain move, so vertical scrolling is not
        // taken over.
        draggableManager!!.setInitiateOnLongPress(true)
        draggableManager!!.setInitiateOnMove(false)

        // swipe manager
        swipeableManager = RecyclerViewSwipeManager()
        // The list must exist before loadItems; the result arrives on a later main-thread pass,
        // after the adapter below is set.
        items = ItemList()
        loadItems()
        adapter = MemoTodoDayAdapter(
            items, this
        )

        // 使用WrapperAdapter包裹原有的 Adapter
        wrappedAdapter = draggableManager!!.createWrappedAdapter(adapter!!)
        wrappedAdapter = swipeableManager!!.createWrappedAdapter(wrappedAdapter!!)

        //动画
        val animator: SimpleItemAnimator = DraggableItemAnimator()
        // Turns off change animations, so notifyDataSetChanged after a status change does not
        // cross-fade rows.
        animator.supportsChangeAnimations = false
        headerFooterAdapter = MyHeaderFooterAdapter(wrappedAdapter)
        todoList!!.layoutManager = layoutManager
        todoList!!.adapter = headerFooterAdapter
        todoList!!.itemAnimator = animator
        if (!isShadowDisabled) {
            val shadow = ContextCompat.getDrawable(
                this,
                R.drawable.material_shadow_z1
            ) as NinePatchDrawable
            todoList!!.addItemDecoration(ItemShadowDecorator(shadow))
        }
        val divider = ContextCompat.getDrawable(this, R.drawable.list_divider_h)
        todoList!!.addItemDecoration(SimpleListDividerDecorator(divider, true))

        touchGuardManager!!.attachRecyclerView(todoList!!)
        swipeableManager!!.attachRecyclerView(todoList!!)
        draggableManager!!.attachRecyclerView(todoList!!)
        refreshLayout = findViewById(R.id.refreshLayout)
        addButton = findViewById(R.id.fab_add)
        addButton!!.setOnClickListener { view: View -> onFabClick(this, view) }
        addButton!!.setOnLongClickListener { view: View -> onFabLongClick(this, view) }
        // Pull-to-refresh and load-more are both switched off, so the layout only acts as a
        // container here.
        refreshLayout!!.setEnableRefresh(false)
        refreshLayout!!.setEnableLoadMore(false)
        adapter!!.setOnTodoActionListener(object : MemoTodoDayAdapter.Listener {
            // Rewrites orderNum to the list index for every todo of the list and saves each one:
            // rows outside the moved range may hold the 0 a new todo gets.
            override fun onItemMoved(orderNum: Int, i: Int) {
                for (j in items!!.indices) {
                    val todo = items!![j] as? MemoTodo ?: continue
                    todo.orderNum = j
                    DataRepository.getInstance().updateTodo(todo)
                }
                refreshLayout!!.setEnableLoadMore(false)
            }

            override fun onStatusChanged(memoTodo: MemoTodo) {
                if (memoTodo.status == 0) {
                    val records: MutableList<MemoTodoRecord> =
                        DataRepository.getInstance().getTodoRecordsByDate(
                            memoTodo.id,
                            DateUtils2.DATE_FORMAT.format(calendar.time)
                        )
                    for (record in records) {
                        DataRepository.getInstance().deleteTodoRecord(record)
                    }
                    memoTodo.updateDate = DateUtils2.DATE_FORMAT.format(calendar.time)
                    DataRepository.getInstance().updateTodo(memoTodo)
                    reloadItems()
                    return
                }
                val dtf = DateUtils2.DATE_FORMAT
                memoTodo.excuteDate = dtf.format(calendar.time)
                memoTodo.updateDate = dtf.format(calendar.time)
                DataRepository.getInstance().updateTodo(memoTodo)
                val record = MemoTodoRecord()
                record.todoId = memoTodo.id
                record.content = memoTodo.content
                record.createDate = DateUtils2.formatDateTime(Date())
                record.excuteDate = dtf.format(calendar.time)
                DataRepository.getInstance().insertTodoRecord(record)
                reloadItems()
            }

            override fun onDragStarted() {
                refreshLayout!!.setEnableLoadMore(false)
            }


            // Asks for calendar read and write access before deleting, since the delete touches
            // calendar events. Granting runs deleteTodoWithUndo; refusing puts the row back at i
            // and refreshes.
            override fun onItemRemoved(i: Int, memoTodo: MemoTodo) {
                toggleEmptyTip()
                val permissionController = PermissionController(this@TodoDayListActivity)
                val permissions: ArrayMap<String, String> =
                    newArrayMap(
                        android.Manifest.permission.WRITE_CALENDAR to "写日历",
                        android.Manifest.permission.READ_CALENDAR to "读日历"
                    )
                permissionController.requestPermissionGroup(
                    "为了设置日历的待办，我们",
                    permissions,
                    { deleteTodoWithUndo(i, memoTodo) },
                    {
                        items!!.add(i, memoTodo)
                        adapter!!.notifyDataSetChanged()
                        toggleEmptyTip()
                    }
                )
            }


            // 更新 todo 事项
            override fun onItemEdit(i: Int, todo: MemoTodo) {
                editingExisting = true
                editPosition = i
                selectedTodo = todo
                todoGroup = selectedTodo!!.memoTodoGroup
                TodoDetailActivity.DetailStarter.start(
                    this@TodoDayListActivity,
                    todo,
                    DateUtils2.formatDay(calendar.time)
                )
            }

            override fun onStartTiming(i: Int, memoTodo: MemoTodo) {
                val oldTimingTask = presenter.timingInvestId
                if (oldTimingTask == -1L || oldTimingTask == memoTodo.id) {
                    Timing2Activity.start(this@TodoDayListActivity, memoTodo.id, false)
                } else {
                    showText("不可以一心二用哦...")
                }
            }
        })
        // Showing the keyboard hides the add button and reveals the panel; hiding it collapses the
        // panel only if the panel is on screen.
        contentLayout!!.setSoftKeyBoardListener(object : AdjustSizeLinearLayout.SoftKeyboardListener {
            override fun onKeyboardShow(i: Int) {
                setAddTodoVisible(false)
                addTodoView!!.onKeyboardShown()
            }

            override fun onKeyboardHide(i: Int) {
                if (addTodoView!!.isShown) {
                    addTodoView!!.collapse()
                    setAddTodoVisible(true)
                }
            }
        })
        // Tapping the overlay hides the keyboard, collapses the panel and removes the overlay.
        transView!!.setOnClickListener { view -> onTransViewClick(this, view) }
        headerFooterAdapter!!.setupHeaderFooter()

        if (openAddOnStart) {
            // Delayed by 500 ms under the token so onDestroy can cancel it.
            MainThreadUtils.postDelayedWithToken({ openAddTodoDelayed(this) }, startHandleToken, 500)
        }
    }

    private fun onFabClick(activity: TodoDayListActivity, view: View) {
        activity.showAddTodo()
    }

    /**
     * Returns false so the long press is not consumed; its only effect is clearing the edit flag.
     */
    private fun onFabLongClick(activity: TodoDayListActivity, view: View): Boolean {
        activity.editingExisting = false
        return false
    }

    private fun onTransViewClick(activity: TodoDayListActivity, v: View) {
        KeyboardUtils.hideSoftInput(activity)
        activity.addTodoView!!.collapse()
        activity.transView!!.visibility = View.GONE
    }

    private fun openAddTodoDelayed(activity: TodoDayListActivity) {
        activity.showAddTodo()
    }

    /**
     * true hides the overlay and the panel and shows the add button; false does the reverse.
     */
    fun setAddTodoVisible(isG: Boolean) {
        transView!!.visibility = if (isG) View.GONE else View.VISIBLE
        addTodoView!!.visibility = if (!isG) View.VISIBLE else View.GONE
        if (isG) {
            addButton!!.show()
        } else {
            addButton!!.hide()
        }
    }

    private var waitingResult = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        waitingResult = false
        when (requestCode) {
            2                                  -> {
                var result = ""
                if (resultCode == RESULT_OK) {
                    // The !! expects data to be present whenever the result is RESULT_OK.
                    val results = data!!.getStringArrayListExtra("results")
                    if (results != null && results.size > 0) {
                        result += results[0]
                    }
                } else {
                    result += "" + ""
                }
                if (!TextUtils.isEmpty(result)) {
                    val memoTodo = MemoTodo()
                    memoTodo.content = result
                    memoTodo.repeatType = 0
                    memoTodo.status = 0
                    memoTodo.createDate =
                        DateUtils2.formatDateTime(Date())
                    saveTodo(memoTodo, todoGroup)
                }
            }
        }
    }

    /**
     * The order matters: disposables must exist before setupViews calls loadItems, and hideDone
     * must come from preferences before the first query. Without a group extra, the first active
     * group is used; with no groups at all it shows a toast and finishes, yet setupToolbar still
     * runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposables = CompositeDisposable()
        EventBus.getDefault().register(this)
        hideDone = presenter.isHideDone

        setContentView(R.layout.activity_todo_day_list)
        // Group and date come from the extras written by Launcher.
        todoGroup = intent.getSerializableExtra(EXTRA_GROUP) as MemoTodoGroup?
        calendar.time = DateUtils2.parseDate(intent.getStringExtra(EXTRA_DATE))
        openAddOnStart = intent.getBooleanExtra(EXTRA_DO_ADD, false)
        groups = DataRepository.getInstance().activeTodoGroups
        if (todoGroup == null) {
            if (!groups!!.isEmpty()) {
                pickedGroup = groups!![0]
                todoGroup = pickedGroup
            }
        }
        if (todoGroup != null) {
            setupViews()
            schemeMap = newArrayMap()
        } else {
            showToast("你还没创建清单，请先创建一个哦~", 0)
            finish()
        }

        setupToolbar()
    }

    /**
     * Posts ListClosedEvent first, then disposes the subscriptions, releases the drag, swipe and
     * touch-guard managers before detaching the adapter, releases the wrapper chain, cancels the
     * delayed open and unregisters from EventBus. The null checks cover the early-finish path
     * where setupViews never ran.
     */
    override fun onDestroy() {
        EventBus.getDefault().post(ListClosedEvent())
        super.onDestroy()
        if (disposables != null) {
            if (!disposables!!.isDisposed) {
                disposables!!.dispose()
            }
        }
        if (draggableManager != null) {
            draggableManager!!.release()
            draggableManager = null
        }
        if (swipeableManager != null) {
            swipeableManager!!.release()
            swipeableManager = null
        }
        if (touchGuardManager != null) {
            touchGuardManager!!.release()
            touchGuardManager = null
        }
        if (todoList != null) {
            todoList!!.itemAnimator = null
            todoList!!.adapter = null
            todoList = null
        }
        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter!!)
            wrappedAdapter = null
        }
        adapter = null
        layoutManager = null
        if (loadDisposable != null) {
            if (!loadDisposable!!.isDisposed) {
                loadDisposable!!.dispose()
            }
        }
        MainThreadUtils.cancelCallbacks(startHandleToken)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: ListChangedEvent?) {
        reloadItems()
    }

    override fun onPause() {
        // Cancels a drag in progress so no row is left lifted while the screen is away.
        draggableManager!!.cancelDrag()
        KeyboardUtils.hideSoftInput(this)
        super.onPause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        KeyboardUtils.hideSoftInput(this)
    }

    fun reloadItems() {
        presenter.setTodoTargetDecdayId(todoGroup!!.id)
        loadItems()
    }

    /**
     * start leaves EXTRA_DO_ADD unset, so onCreate reads false; startWithAdd sets it explicitly.
     * The date string is parsed by DateUtils2.parseDate in onCreate.
     */
    companion object Launcher {
        private const val EXTRA_GROUP = "group"
        private const val EXTRA_DATE = "date"
        private const val EXTRA_DO_ADD = "doAdd"

        fun start(context: Context, group: MemoTodoGroup?, date: String?) {
            val intent = Intent(
                context, TodoDayListActivity::class.java
            )
            val extras = Bundle().apply {
                putSerializable(EXTRA_GROUP, group)
                putString(EXTRA_DATE, date)
            }
            intent.putExtras(extras)
            context.startActivity(intent)
        }

        fun startWithAdd(context: Context, group: MemoTodoGroup?, date: String?, openAdd: Boolean) {
            val intent = Intent(
                context, TodoDayListActivity::class.java
            )
            val extras = Bundle().apply {
                putSerializable(EXTRA_GROUP, group)
                putString(EXTRA_DATE, date)
                putBoolean(EXTRA_DO_ADD, openAdd)
            }
            intent.putExtras(extras)
            context.startActivity(intent)
        }
    }
}
