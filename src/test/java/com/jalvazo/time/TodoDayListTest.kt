package com.jalvazo.time

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
import com.jalvazo.db.entity.MemoTodoGroup
import com.jalvazo.db.entity.Reminder
import com.jalvazo.time.adapter.MemoTodoDayAdapter
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.ui.TodoDayListActivity
import com.jalvazo.time.utils.DateUtils2
import com.jalvazo.time.view.MyHeaderFooterAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WallClockSleep::class])
class TodoDayListTest {
    @Before
    fun setUp() = TimeTestSupport.setUp()

    @After
    fun tearDown() = TimeTestSupport.tearDown()

    private fun texts(activity: TodoDayListActivity): List<String> {
        TimeTestSupport.idle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_todo)
        // Without an exact measure and layout the RecyclerView creates no children in the test,
        // and the list would read as empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        return (0 until list.childCount).mapNotNull { i ->
            val row = list.getChildAt(i)
            (row.findViewById<TextView?>(R.id.tv_group_title) ?: row.findViewById<TextView?>(R.id.tv_todo_content))?.text?.toString()
        }
    }

    @Test
    fun dayShowsEachListsTodosUnderItsHeaderAndTicksOne() {
        val now = DateUtils2.formatDateTime(Date())
        for ((name, todo) in listOf("工作" to "写周报", "生活" to "买菜")) {
            val group = MemoTodoGroup().apply { content = name; createDate = now }
            group.id = DataRepository.getInstance().insertTodoGroup(group)
            DataRepository.getInstance().insertTodo(DataRepository.createTodo(group.id, todo, 0, now))
        }
        // The date extra is today's day string, which is why the title reads 今天.
        val activity = Robolectric.buildActivity(TodoDayListActivity::class.java,
            android.content.Intent(RuntimeEnvironment.getApplication(), TodoDayListActivity::class.java)
                .putExtra("date", DateUtils2.formatDay(Date()))).setup().get()
        assertEquals(listOf("工作", "写周报", "生活", "买菜"), texts(activity))
        assertEquals("今天", activity.title)

        // Ticks 买菜 by clicking the check box in its laid-out row.
        val list = activity.findViewById<RecyclerView>(R.id.rv_todo)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView?>(R.id.tv_todo_content)?.text == "买菜" }
            .findViewById<View>(R.id.cb_complete).performClick()
        TimeTestSupport.idle()
        // The tick writes exactly one history record, for 买菜.
        assertEquals(listOf("买菜"), DataRepository.getInstance().getTodoRecordPage(1, 10).map { it.content })
        // Ticking stays on the page: no other activity is started.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun undoOfASwipedTodoBringsItBackWithItsReminder() {
        val app = RuntimeEnvironment.getApplication()
        // The reminder involves the system calendar, so the fake provider and both calendar
        // permissions are set before any screen opens.
        TimeTestSupport.calendar()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val now = DateUtils2.formatDateTime(Date())
        val group = MemoTodoGroup().apply { content = "生活"; createDate = now }
        group.id = DataRepository.getInstance().insertTodoGroup(group)
        val todo = DataRepository.createTodo(group.id, "交房租", 0, now)
        todo.id = DataRepository.getInstance().insertTodo(todo)
        DataRepository.getInstance().insertReminder(Reminder().apply { ownerId = todo.id; title = "交房租" })
        fun open() = Robolectric.buildActivity(TodoDayListActivity::class.java,
            Intent(app, TodoDayListActivity::class.java).putExtra("date", DateUtils2.formatDay(Date()))).setup().get()
        val activity = open()
        assertEquals(listOf("生活", "交房租"), texts(activity))

        // A swipe to the left on the todo, as the swipe manager reports it, then the snackbar's undo.
        val list = activity.findViewById<RecyclerView>(R.id.rv_todo)
        val adapter = WrapperAdapterUtils.findWrappedAdapter((list.adapter as MyHeaderFooterAdapter).wrappedAdapter, MemoTodoDayAdapter::class.java)
        adapter.onSwipeItem(list.findViewHolderForAdapterPosition(1)!!, 1, SwipeableItemConstants.RESULT_SWIPED_LEFT)!!.performAction()
        TimeTestSupport.idle()
        val undo = ArrayList<View>()
        // The snackbar's undo button is found by its text 撤销 and must be the only such view.
        activity.window.decorView.findViewsWithText(undo, "撤销", View.FIND_VIEWS_WITH_TEXT)
        undo.single().performClick()

        assertEquals(listOf("生活", "交房租"), texts(open()))
        val restored = DataRepository.getInstance().getTodayTodos(app, Calendar.getInstance(), false).single()
        assertEquals(todo.id, restored.id)
        assertEquals("交房租", DataRepository.getInstance().getReminder(restored.id, 0).title)
    }
}
