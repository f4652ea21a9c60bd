package com.jalvazo.time

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.db.entity.MemoTodoGroup
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.ui.TodoDayListActivity
import com.jalvazo.time.utils.DateUtils2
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
        val activity = Robolectric.buildActivity(TodoDayListActivity::class.java,
            android.content.Intent(RuntimeEnvironment.getApplication(), TodoDayListActivity::class.java)
                .putExtra("date", DateUtils2.formatDay(Date()))).setup().get()
        assertEquals(listOf("工作", "写周报", "生活", "买菜"), texts(activity))
        assertEquals("今天", activity.title)

        val list = activity.findViewById<RecyclerView>(R.id.rv_todo)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView?>(R.id.tv_todo_content)?.text == "买菜" }
            .findViewById<View>(R.id.cb_complete).performClick()
        TimeTestSupport.idle()
        assertEquals(listOf("买菜"), DataRepository.getInstance().getTodoRecordPage(1, 10).map { it.content })
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
