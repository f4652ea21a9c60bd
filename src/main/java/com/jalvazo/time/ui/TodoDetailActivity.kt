package com.jalvazo.time.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.aigestudio.wheelpicker.WheelPicker
import com.alibaba.fastjson.JSON
import com.jalvazo.db.data.RepeatRule
import com.jalvazo.db.entity.MemoTodo
import com.jalvazo.db.entity.Reminder
import com.jalvazo.time.R
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.utils.CalendarSync
import com.jalvazo.time.utils.DateUtils2
import com.jalvazo.time.utils.RepeatRuleDialog
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.extentions.newArrayMap
import com.miroto.mumulibrary.manager.PermissionController
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.utillibrary.widget.TopToolBar
import event.ListChangedEvent
import org.greenrobot.eventbus.EventBus

/**
 * Edits one todo: text, note, repeat rule and a reminder. Saving a reminder asks for the calendar
 * permission and writes the reminder into the system calendar through CalendarSync.
 */
class TodoDetailActivity : BaseFragmentActivity() {
    private lateinit var todo: MemoTodo
    private lateinit var repeatView: TextView
    private lateinit var remindView: TextView
    private var rule: RepeatRule? = null
    /** The reminder being edited; null means none. */
    private var reminder: Reminder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_todo_detail)
        // Edits are made on this object and written only by save.
        todo = intent.getSerializableExtra(EXTRA_TODO) as MemoTodo
        // Without a date extra, today's date is used as the start day for a new rule.
        val day = intent.getStringExtra(EXTRA_DATE) ?: DateUtils2.formatDay(java.util.Date())
        // Only repeatType 1 carries a rule, stored as JSON that fastjson maps onto RepeatRule.
        rule = if (todo.repeatType == 1) JSON.parseObject(todo.repeatRule, RepeatRule::class.java) else null
        reminder = DataRepository.getInstance().getReminder(todo.id, 0)

        val contentView = findViewById<EditText>(R.id.et_todo_content)
        val detailView = findViewById<EditText>(R.id.et_todo_detail)
        contentView.setText(todo.content)
        detailView.setText(todo.detail)
        repeatView = findViewById(R.id.tv_repeat)
        remindView = findViewById(R.id.tv_remind)
        showRepeat()
        showReminder()

        findViewById<View>(R.id.ll_repeat).setOnClickListener {
            val edited = rule ?: RepeatRule().apply { startDate = day; weekCheckList = ArrayList(); monthCheckList = ArrayList() }
            RepeatRuleDialog(this, object : RepeatRuleDialog.RepeatListener {
                override fun onRepeatSet(which: Int, rule: RepeatRule?) {
                    // 0 confirms the rule, 2 turns repeating off, 1 cancels.
                    when (which) {
                        // The callback parameter shadows the field, so the field is written
                        // through the qualified this.
                        0 -> this@TodoDetailActivity.rule = rule
                        2 -> this@TodoDetailActivity.rule = null
                    }
                    showRepeat()
                }
            }).showRepeatDialog(edited, true)
        }
        findViewById<View>(R.id.ll_remind).setOnClickListener { showReminderDialog() }

        val toolBar = findViewById<TopToolBar>(R.id.top_tool_bar)
        toolBar.setTitle("待办详情")
        toolBar.setOnTopBarClickListener(object : TopToolBar.OnTopBarClickListener {
            override fun onLeftClick(v: View) {
                finish()
            }
        })
        toolBar.setOnTopBarRightTxt2ClickListener {
            // An emptied text keeps the old content, while the detail is saved even when empty.
            todo.content = contentView.text.toString().trim().ifEmpty { todo.content }
            todo.detail = detailView.text.toString()
            save()
        }
    }

    private fun showRepeat() {
        repeatView.text = rule?.let { DateUtils2.buildRepeatText(it) } ?: "不重复"
    }

    private fun showReminder() {
        // Example: priDay 2, hour 9, minite 5 gives "提前2天 09:05"; priDay 0 gives "当天 09:05".
        remindView.text = reminder?.let {
            (if (it.priDay == 0) "当天" else "提前${it.priDay}天") + String.format(" %02d:%02d", it.hour, it.minite)
        } ?: "不提醒"
    }

    private fun showReminderDialog() {
        val view = layoutInflater.inflate(R.layout.layout_remind_rule, null)
        val dayPicker = view.findViewById<WheelPicker>(R.id.wp_priday)
        val hourPicker = view.findViewById<WheelPicker>(R.id.wp_time_hour)
        val minutePicker = view.findViewById<WheelPicker>(R.id.wp_time_minute)
        // Each wheel's item position equals its value (days 0–7, hours 0–23, minutes 0–59).
        // Positions are set from the reminder and read back without conversion.
        dayPicker.setData((0..7).map { if (it == 0) "当天" else "提前${it}天" })
        hourPicker.setData((0..23).map { String.format("%02d", it) })
        minutePicker.setData((0..59).map { String.format("%02d", it) })
        // With no reminder, the wheels start at the same day, 09:00.
        val current = reminder ?: Reminder().apply { hour = 9 }
        dayPicker.setSelectedItemPosition(current.priDay)
        hourPicker.setSelectedItemPosition(current.hour)
        minutePicker.setSelectedItemPosition(current.minite)
        val font = FontUtils.getTypeface(this)
        MaterialDialog(this).apply { FontUtils.applyTypeface(this.view, font) }
            .customView(null, view, true)
            .title(null, "提醒")
            .positiveButton(null, "确定") {
                // A new Reminder held only in memory; it is written in save.
                reminder = Reminder().apply {
                    priDay = dayPicker.currentItemPosition
                    hour = hourPicker.currentItemPosition
                    minite = minutePicker.currentItemPosition
                }
                showReminder()
            }
            .neutralButton(null, "不提醒") {
                reminder = null
                showReminder()
            }
            .negativeButton(null, "取消")
            .show()
    }

    private fun save() {
        // The 0/1 flag matches the check onCreate uses to decode the rule.
        todo.repeatType = if (rule == null) 0 else 1
        // ruleType is set to 1 on the rule object itself before it is serialized.
        todo.repeatRule = rule?.let { JSON.toJSONString(it.apply { ruleType = 1 }) }
        todo.updateDate = DateUtils2.formatDateTime(java.util.Date())
        DataRepository.getInstance().updateTodo(todo)
        val wanted = reminder
        // The stored reminder is read again at save time, so the comparison uses the database, not
        // the state at opening.
        val stored = DataRepository.getInstance().getReminder(todo.id, 0)
        // With no reminder before or after, no permission is requested.
        if (wanted == null && stored == null) {
            done()
            return
        }
        PermissionController(this).requestPermissionGroup(
            "为了设置日历的待办，我们",
            newArrayMap(android.Manifest.permission.WRITE_CALENDAR to "写日历", android.Manifest.permission.READ_CALENDAR to "读日历"),
            {
                // The old reminder and its calendar events go first, so an edit never leaves two.
                if (stored != null) DataRepository.getInstance().cancelReminder(todo.id)
                // A kept reminder is also deleted and written again, because the stored one is
                // always cancelled first.
                if (wanted != null) writeReminder(wanted)
                done()
            },
            { done() }
        )
    }

    private fun writeReminder(reminder: Reminder) {
        reminder.id = 0
        reminder.type = 0
        reminder.ownerId = todo.id
        reminder.title = todo.content
        reminder.content = todo.detail ?: ""
        reminder.repeatRule = todo.repeatRule
        reminder.status = 0
        DataRepository.getInstance().insertReminder(reminder)
        CalendarSync.addEvent(this, reminder.title, reminder.content, CalendarSync.computeReminderTime(todo, reminder),
            reminder.priDay, CalendarSync.toRecurrenceRule(todo.repeatRule))
    }

    private fun done() {
        EventBus.getDefault().post(ListChangedEvent())
        finish()
    }

    companion object DetailStarter {
        private const val EXTRA_TODO = "todo"
        private const val EXTRA_DATE = "date"

        /** [date] is the day the list shows (yyyy年MM月dd日); a new repeat rule starts on it. */
        fun start(context: Context, todo: MemoTodo, date: String) {
            val intent = Intent(context, TodoDetailActivity::class.java)
            intent.putExtra(EXTRA_TODO, todo)
            intent.putExtra(EXTRA_DATE, date)
            context.startActivity(intent)
        }
    }
}
