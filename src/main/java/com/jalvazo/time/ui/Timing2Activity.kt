package com.jalvazo.time.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import app.prefs.AppPreferences
import com.jalvazo.db.entity.MemoTodoRecord
import com.jalvazo.time.R
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.service.Timing2Service
import com.jalvazo.time.utils.DateHelper
import com.jalvazo.time.utils.DateUtils2
import com.miroto.mumulibrary.base.BaseFragmentActivity
import event.ListChangedEvent
import org.greenrobot.eventbus.EventBus
import java.util.Date

/**
 * Times one todo. The running timing lives in the preferences (the todo's id and the start time),
 * so it goes on while the screen is closed; TimeController's minute tick keeps its notification
 * up. Finishing writes the minutes as a record of the todo; giving up writes nothing.
 */
class Timing2Activity : BaseFragmentActivity() {
    private val prefs by lazy { AppPreferences(this) }
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var timeView: TextView
    /**
     * The start time is parsed again on every tick, and the tick reposts itself every 1000 ms
     * until onPause removes it. Started 3725 s ago, it formats 3725.
     */
    private val tick = object : Runnable {
        override fun run() {
            val start = DateUtils2.parseDateTime(prefs.timingStartDate)
            timeView.text = DateHelper.formatDuration((Date().time - start.time) / 1000)
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timing2)
        val todoId = intent.getLongExtra(EXTRA_TODO_ID, -1L)
        val todo = DataRepository.getInstance().getTodoById(todoId)
        // An unknown id closes the screen before timeView is assigned.
        if (todo == null) {
            finish()
            return
        }
        if (prefs.timingInvestId != todoId) {
            prefs.setTimingInvestId(todoId)
            prefs.setTimingStartDate(DateUtils2.formatDateTime(Date()))
        }
        findViewById<TextView>(R.id.tv_timing_name).text = todo.content
        timeView = findViewById(R.id.tv_timing)
        findViewById<TextView>(R.id.btn_complete).setOnClickListener {
            val now = Date()
            val record = MemoTodoRecord()
            record.todoId = todo.id
            record.content = todo.content
            record.startDate = prefs.timingStartDate
            record.endDate = DateUtils2.formatDateTime(now)
            record.createDate = record.endDate
            // excuteDate holds only the day, while startDate and endDate hold date and time.
            record.excuteDate = DateUtils2.DATE_FORMAT.format(now)
            // A timing finished within its first minute still records 1 minute.
            record.minites = maxOf(1, DateUtils2.minutesBetween(now, DateUtils2.parseDateTime(prefs.timingStartDate)))
            DataRepository.getInstance().insertTodoRecord(record)
            stopTiming()
        }
        findViewById<TextView>(R.id.btn_delete).setOnClickListener { stopTiming() }
    }

    override fun onResume() {
        super.onResume()
        // Without this check, tick would touch timeView before it is assigned.
        if (::timeView.isInitialized) handler.post(tick)
    }

    override fun onPause() {
        // Ticking stops while the screen is not in front; the timing itself stays in the
        // preferences.
        handler.removeCallbacks(tick)
        super.onPause()
    }

    private fun stopTiming() {
        // -1 is the value Timing2Service reads as "no timing running".
        prefs.setTimingInvestId(-1L)
        Timing2Service.cancel(this)
        EventBus.getDefault().post(ListChangedEvent())
        finish()
    }

    companion object {
        private const val EXTRA_TODO_ID = "todoId"

        /** [newTask] is for callers outside an activity, such as the timing notification. */
        fun start(context: Context, todoId: Long, newTask: Boolean) {
            val intent = Intent(context, Timing2Activity::class.java).putExtra(EXTRA_TODO_ID, todoId)
            if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
