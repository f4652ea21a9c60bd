package com.jalvazo.time

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.appbar.MaterialToolbar
import com.jalvazo.db.entity.MemoTodoGroup
import com.jalvazo.time.adapter.MemoTodoAdapter
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.ui.TodoDetailActivity
import com.jalvazo.time.ui.TodoListActivity
import com.jalvazo.time.ui.TodoRecordActivity
import com.jalvazo.time.utils.DateUtils2
import com.jalvazo.time.view.MyHeaderFooterAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WallClockSleep::class])
class TodoListTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var group: MemoTodoGroup

    @Before
    fun setUp() {
        TimeTestSupport.setUp()
        group = MemoTodoGroup().apply { content = "工作"; color = "#ff7a8cff" }
        group.id = DataRepository.getInstance().insertTodoGroup(group)
    }

    @After
    fun tearDown() = TimeTestSupport.tearDown()

    private fun open() = Robolectric.buildActivity(TodoListActivity::class.java,
        Intent(app, TodoListActivity::class.java).putExtra("group", group)).setup()

    private fun rows(activity: TodoListActivity): List<View> {
        TimeTestSupport.idle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_todo)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView?>(R.id.tv_todo_content) != null }
    }

    private fun contents(activity: TodoListActivity) = rows(activity).map { it.findViewById<TextView>(R.id.tv_todo_content).text.toString() }

    private fun row(activity: TodoListActivity, text: String) = rows(activity).first { it.findViewById<TextView>(R.id.tv_todo_content).text == text }

    /**
     * The RecyclerView's adapter is a header and footer wrapper around further wrappers.
     * findWrappedAdapter digs out the MemoTodoAdapter that drag calls go to.
     */
    private fun todoAdapter(activity: TodoListActivity): MemoTodoAdapter {
        val wrapped = (activity.findViewById<RecyclerView>(R.id.rv_todo).adapter as MyHeaderFooterAdapter).wrappedAdapter
        return WrapperAdapterUtils.findWrappedAdapter(wrapped, MemoTodoAdapter::class.java)
    }

    @Test
    fun listTakesTodosTicksOneIntoHistoryAndKeepsItsOrder() {
        val controller = open()
        val activity = controller.get()
        for (text in listOf("买菜", "写周报", "跑步")) {
            activity.findViewById<View>(R.id.fab_add).performClick()
            activity.findViewById<EditText>(R.id.et_add_todo).setText(text)
            activity.findViewById<View>(R.id.iv_ok).performClick()
        }
        assertEquals(listOf("跑步", "写周报", "买菜"), contents(activity))

        // A drag from the first row to the second, as the drag manager reports it.
        todoAdapter(activity).onMoveItem(0, 1)
        // The activity is closed and a new one opened, so the new order is read from storage and
        // not from the old adapter.
        controller.pause().stop().destroy()
        val reopened = open().get()
        assertEquals(listOf("写周报", "跑步", "买菜"), contents(reopened))

        row(reopened, "买菜").findViewById<View>(R.id.cb_complete).performClick()
        TimeTestSupport.idle()
        val records = DataRepository.getInstance().getTodoRecordPage(1, 20)
        assertEquals(listOf("买菜"), records.map { it.content })
        val history = Robolectric.buildActivity(TodoRecordActivity::class.java).setup().get()
        val historyItems = (history.findViewById<RecyclerView>(R.id.rv_todo_record).adapter as com.drakeet.multitype.MultiTypeAdapter).items
        // The history adapter mixes item types, so only MemoTodoRecord items are checked for 买菜.
        assertTrue(historyItems.any { it is com.jalvazo.db.entity.MemoTodoRecord && it.content == "买菜" })
    }

    @Test
    fun copiedListKeepsItsOwnTodosWhenTheOriginalIsTicked() {
        val todo = DataRepository.createTodo(group.id, "交房租", 0, DateUtils2.formatDateTime(java.util.Date()))
        todo.id = DataRepository.getInstance().insertTodo(todo)
        val activity = open().get()
        // The more action opens a popup menu. Its copy item asks for confirmation, which the
        // positive button gives.
        activity.findViewById<MaterialToolbar>(R.id.top_tool_bar).menu.performIdentifierAction(R.id.action_more, 0)
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_copy))
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()

        // The original is ticked after the copy has been made.
        row(activity, "交房租").findViewById<View>(R.id.cb_complete).performClick()
        TimeTestSupport.idle()
        // The copy is named after the original with -副本 appended.
        val copy = DataRepository.getInstance().getActiveTodoGroups().single { it.content == "工作-副本" }
        assertEquals(listOf(0), DataRepository.getInstance().getTodosByGroup(app, copy.id, false).map { it.status })
        assertEquals(listOf(todo.id), DataRepository.getInstance().getTodoRecordPage(1, 10).map { it.todoId })
    }

    @Test
    fun reminderIsWrittenToTheSystemCalendar() {
        val calendar = TimeTestSupport.calendar()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val todo = DataRepository.createTodo(group.id, "交房租", 0, DateUtils2.formatDateTime(java.util.Date()))
        todo.id = DataRepository.getInstance().insertTodo(todo)
        val activity = open().get()
        // Tapping a row's container starts the detail screen; its intent is then built into a new
        // activity.
        row(activity, "交房租").findViewById<View>(R.id.container).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        val detail = Robolectric.buildActivity(TodoDetailActivity::class.java, intent).setup().get()
        detail.findViewById<View>(R.id.ll_remind).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        saveButton(detail).performClick()
        TimeTestSupport.idle()

        val event = calendar.tables["events"]!!.single()
        assertEquals("交房租", event.getAsString("title"))
        // 当天 09:00 of the todo's start day, alerting at its start.
        val start = java.util.Calendar.getInstance().apply { timeInMillis = event.getAsLong("dtstart") }
        val today = java.util.Calendar.getInstance()
        // Indices 1, 2, 5 and 11 are Calendar.YEAR, MONTH, DAY_OF_MONTH and HOUR_OF_DAY, so the
        // event starts today at hour 9.
        assertEquals(listOf(today[1], today[2], today[5], 9), listOf(start[1], start[2], start[5], start[11]))
        // A reminder row with minutes 0 alerts at the event's start.
        assertEquals(0, calendar.tables["reminders"]!!.single().getAsInteger("minutes"))
        assertEquals(todo.id, DataRepository.getInstance().getReminder(todo.id, 0).ownerId)
    }

    /**
     * The save button is found by its 保存 text, and the first match is used.
     */
    private fun saveButton(detail: TodoDetailActivity): View {
        val views = java.util.ArrayList<View>()
        detail.window.decorView.findViewsWithText(views, "保存", View.FIND_VIEWS_WITH_TEXT)
        return views.first()
    }
}
