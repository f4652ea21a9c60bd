/*
 * Shows one habit's check-in calendar and its statistics. It also lets the user toggle past
 * check-ins, clear them, or archive, edit or delete the habit. The habit id arrives as an intent
 * extra. refreshData reloads the habit through HabitController, rebuilds the calendar marks and
 * streak counts in refreshSchemes, and then redraws the calendar and the stats list. The streak
 * fields and the scheme map are shared state: refreshSchemes writes them and the list adapter
 * reads them, so every path that changes data ends with refreshData. Each write also posts a
 * DataChangedEvent on the default EventBus.
 */
package com.jalvazo.diary.activity.habit

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.Calendar as CalendarDay
import com.jalvazo.db.entity.Habit
import com.jalvazo.db.util.HabitDateHelper
import com.jalvazo.db.util.HabitNeedShowHelper
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.sniffer.applyToolbarInsets
import com.jalvazo.diary.controller.FlowerMedalRuntimeChecker
import com.jalvazo.diary.controller.HabitController
import com.jalvazo.time.utils.HabitEvents
import com.miroto.mumulibrary.base.BaseFragmentActivity
import events.DataChangedEvent
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HabitDetailActivity : BaseFragmentActivity(), CalendarView.OnCalendarSelectListener {
    /**
     * Read from HABIT_ID_EXTRA in onCreate; it is 0 when the extra is missing.
     */
    private var habitId: Long = 0L
    /**
     * Null until loadHabit first returns a habit; the click handler and the dialogs change nothing
     * while it is null.
     */
    private var habit: Habit? = null
    /**
     * Blank when the habit has no start date, in which case refreshSchemes marks no days and both
     * streaks stay 0.
     */
    private var startDate: String = ""
    /**
     * These counters are written by refreshSchemes and shown by the HistoryViewHolder row on its
     * next bind.
     */
    private var currentStreak: Int = 0
    private var longestStreak: Int = 0
    private var checkInCount: Int = 0
    private lateinit var calendarView: CalendarView
    private lateinit var tvMonth: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: DetailRecyclerAdapter
    /**
     * Calendar marks keyed by each day's toString(), so each day has at most one entry; the map is
     * cleared, refilled on every refresh and handed to the calendar whole.
     */
    private val schemes = linkedMapOf<String, CalendarDay>()
    private lateinit var toolbar: MaterialToolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarContainer: View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_habit_detail)
        habitId = intent.getLongExtra(HABIT_ID_EXTRA, 0L)
        toolbar = findViewById(R.id.habit_toolbar)
        toolbarTitle = findViewById(R.id.habit_toolbar_title)
        toolbarContainer = findViewById(R.id.habit_toolbar_container)
        tvMonth = findViewById(R.id.tv_month)
        calendarView = findViewById(R.id.calendarView)
        recyclerView = findViewById(R.id.recyclerView)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbarContainer.applyToolbarInsets()
        toolbar.tintToolbarIcons()
        // Only the clear-data item is handled here; any other item returns false.
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_clear_data) {
                showClearDialog()
                true
            } else {
                false
            }
        }
        calendarView.setOnCalendarSelectListener(this)
        calendarView.setOnMonthChangeListener { year, month -> updateMonthTitle(year, month) }
        adapter = DetailRecyclerAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        // onCreate has just called refreshData, so the first launch loads twice; later resumes
        // reload changes made in the edit screen opened by openEditPage.
        refreshData()
    }

    // The toolbar is the support action bar, which fills its menu here; its item clicks still
    // reach the listener set in onCreate.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_habit_detail, menu)
        return true
    }

    /**
     * The up arrow closes the screen; every other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCalendarOutOfRange(calendar: CalendarDay) {
    }

    /**
     * Non-click selections only move the month title. A click on a past or present day toggles its
     * check-in: a checked day is undone, an unchecked day is checked in only if needShowForDetail
     * says it is due, and any other day is ignored.
     */
    override fun onCalendarSelect(calendar: CalendarDay, isClick: Boolean) {
        if (!isClick) {
            updateMonthTitle(calendar.year, calendar.month)
            return
        }
        val currentHabit = habit ?: return
        // java.util.Calendar months are 0-based while the calendar view's are 1-based, hence month
        // - 1; the time is zeroed to midnight for the future-day test.
        val clickedDate = Calendar.getInstance().apply {
            set(calendar.year, calendar.month - 1, calendar.day, 0, 0, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Zero-padded key used by the check-in store; for example year 7, month 3, day 5 gives
        // "0007-03-05".
        val clickedDateString = String.format(
            Locale.getDefault(),
            "%04d-%02d-%02d",
            calendar.year,
            calendar.month,
            calendar.day
        )
        // Future days cannot be checked in
        if (clickedDate.after(Calendar.getInstance())) {
            // Today's midnight is never after the current moment, so today passes; any later day
            // returns here.
            return
        }
        val isChecked = HabitNeedShowHelper.isCheckedIn(currentHabit.id, clickedDateString)
        val isCompensatePrompt = HabitNeedShowHelper.needShowForDetail(currentHabit, clickedDate)
        if (!isChecked) {
            if (!isCompensatePrompt) {
                return
            }
        }
        // Toggle the check-in state of the clicked day
        if (isChecked) {
            HabitController.undoCheckIn(currentHabit.id, clickedDateString)
            HabitEvents.postCheckInChanged(-1)
        } else {
            // The medal check runs only when a record comes back, while the +1 event is posted
            // either way.
            val record = HabitController.checkInOnDate(currentHabit.id, clickedDateString)
            HabitEvents.postCheckInChanged(1)
            if (record != null) {
                FlowerMedalRuntimeChecker.checkAndShow(this)
            }
        }
        // Other listeners are notified first; then this screen reloads so the calendar colours and
        // streaks reflect the toggle.
        EventBus.getDefault().post(DataChangedEvent())
        refreshData()
    }

    private fun refreshData() {
        // If the habit cannot be loaded, the screen keeps whatever it showed before.
        val currentHabit = HabitController.loadHabit(habitId) ?: return
        habit = currentHabit
        startDate = currentHabit.startDate ?: ""
        // Falls back to a fixed title when the habit has none.
        toolbarTitle.text = currentHabit.title ?: "习惯详情"
        applyHabitColor(currentHabit)
        // Must run before notifyDataSetChanged, because the stats row reads the counters it sets.
        refreshSchemes(currentHabit)
        calendarView.setSchemeDate(schemes)
        updateMonthTitle()
        adapter.notifyDataSetChanged()
    }

    private fun applyHabitColor(habit: Habit) {
        // A colour that fails to parse falls back to a fixed green; refreshSchemes repeats the
        // same fallback.
        val themeColor = habit.color.runCatching {
            Color.parseColor(this)
        }.getOrDefault(Color.parseColor("#53A949"))
        toolbarContainer.setBackgroundColor(themeColor)
        toolbar.navigationIcon?.setTint(Color.WHITE)
        toolbar.overflowIcon?.setTint(Color.WHITE)
        calendarView.setSelectedColor(Color.WHITE, themeColor, themeColor)
    }

    // Marks every scheduled day from the start date up to today and computes the streaks
    private fun refreshSchemes(habit: Habit) {
        schemes.clear()
        // The total is copied from the habit rather than counted here; only the streaks are
        // recounted from scratch.
        checkInCount = habit.checkInCount
        currentStreak = 0
        longestStreak = 0
        if (startDate.isBlank()) {
            return
        }
        val today = Calendar.getInstance().time
        val start = Calendar.getInstance().apply {
            time = HabitDateHelper.stringToDate(startDate)
        }
        val endTime = start.time
        // The day span between today and the start date sets how far the loop runs; a negative
        // result leaves no marks and both streaks at zero.
        val countDays = HabitDateHelper.getDaySpace(
            HabitDateHelper.converToString(today),
            HabitDateHelper.converToString(endTime)
        )
        if (countDays < 0) {
            return
        }
        var temporaryCurrent = 0
        var temporaryLongest = 0
        val themeColor = habit.color.runCatching {
            Color.parseColor(this)
        }.getOrDefault(Color.parseColor("#53A949"))
        val defaultColor = Color.parseColor("#667D6D")
        // The range is inclusive, so countDays + 1 consecutive days are visited, starting at the
        // start date, which is moved forward one day in place on each pass.
        for (i in 0..countDays) {
            val dateString = HabitDateHelper.converToString(start.time)
            // Days that needShowForDetail rejects get no mark and neither extend nor break a
            // streak. For example, due days marked checked, checked, unchecked, checked give
            // running counts of 1, 2, 0, 1, so the longest streak is 2 and the current one is 1.
            if (HabitNeedShowHelper.needShowForDetail(habit, start)) {
                val checked = HabitNeedShowHelper.isCheckedIn(habit.id, dateString)
                val scheme = CalendarDay().apply {
                    year = start.get(Calendar.YEAR)
                    month = start.get(Calendar.MONTH) + 1
                    day = start.get(Calendar.DAY_OF_MONTH)
                    // Checked days get the habit colour and one scheme text; unchecked due days
                    // get a grey colour and the other text.
                    schemeColor = if (checked) themeColor else defaultColor
                    this.scheme = if (checked) "\u7b7e" else "\u8865"
                }
                schemes[scheme.toString()] = scheme
                if (checked) {
                    temporaryCurrent++
                    if (temporaryCurrent > temporaryLongest) {
                        temporaryLongest = temporaryCurrent
                    }
                } else {
                    temporaryCurrent = 0
                }
            }
            start.add(Calendar.DATE, 1)
        }
        // The current streak is the run still open at the last visited day, which is 0 if the last
        // due day is unchecked.
        currentStreak = temporaryCurrent
        longestStreak = maxOf(temporaryLongest, temporaryCurrent)
    }

    private fun openEditPage() {
        val currentHabit = habit ?: return
        // When the user returns from the edit screen, onResume reloads the edited habit.
        AddHabitActivity.startEdit(this, currentHabit.id)
    }

    private fun showClearDialog() {
        AlertDialog.Builder(this)
            .setTitle("清除打卡数据")
            .setMessage("确定清除这条习惯的全部打卡记录吗？")
            .setPositiveButton("确定") { _, _ ->
                val currentHabit = habit
                if (currentHabit != null) {
                    // refreshData runs after confirmation even when no habit is loaded.
                    HabitController.clearCheckIns(currentHabit.id)
                    EventBus.getDefault().post(DataChangedEvent())
                }
                refreshData()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun showCompleteDialog() {
        AlertDialog.Builder(this)
            .setTitle("完成习惯")
            .setMessage("确定完成该习惯？完成后将不再在每日习惯中显示，可在已完成习惯中重新激活。")
            .setPositiveButton("确定") { _, _ ->
                habit?.let {
                    // The screen closes after confirmation whether or not a habit was loaded; the
                    // same holds for deletion.
                    HabitController.archiveHabit(it.id)
                    EventBus.getDefault().post(DataChangedEvent())
                }
                finish()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun showDeleteDialog() {
        AlertDialog.Builder(this)
            .setTitle("删除习惯")
            .setMessage("确定要删除该习惯吗？")
            .setPositiveButton("删除") { _, _ ->
                habit?.let {
                    HabitController.deleteHabit(it.id)
                    EventBus.getDefault().post(DataChangedEvent())
                }
                finish()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * With no arguments it shows the calendar view's curYear and curMonth; otherwise it shows the
     * given month, 1-based as the view reports it.
     */
    private fun updateMonthTitle(
        year: Int = calendarView.curYear,
        month: Int = calendarView.curMonth
    ) {
        tvMonth.text = String.format(Locale.getDefault(), "%d年%d月", year, month)
    }

    private inner class DetailRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Three fixed rows (title, statistics, action buttons), with the view type equal to the
         * position.
         */
        override fun getItemCount(): Int = 3

        override fun getItemViewType(position: Int): Int = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Only view types 0 to 2 can arise because of the fixed row count; any other type
            // throws.
            return when (viewType) {
                0 -> TitleViewHolder(
                    inflater.inflate(R.layout.provider_common_title, parent, false)
                )
                1 -> HistoryViewHolder(
                    inflater.inflate(R.layout.item_habit_history, parent, false)
                )
                2 -> ActionViewHolder(
                    inflater.inflate(R.layout.provider_delete_archive, parent, false)
                )
                else -> throw IllegalStateException("Unknown viewType: $viewType")
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is TitleViewHolder -> holder.titleText.text = "打卡统计"
                is HistoryViewHolder -> {
                    holder.dayText.text = "${checkInCount}天"
                    holder.currentContinueText.text = "${currentStreak}天"
                    holder.historyContinueText.text = "${longestStreak}天"
                    // If the start date cannot be parsed or formatted, the raw string is shown
                    // instead.
                    holder.createTimeText.text = kotlin.runCatching {
                        val date = HabitDateHelper.stringToDate(startDate)
                        SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(date)
                    }.getOrElse { startDate }
                }
                is ActionViewHolder -> {
                    // Listeners are set again on each bind, and all three actions act on the habit
                    // that is loaded when they run.
                    holder.archiveButton.setOnClickListener { showCompleteDialog() }
                    holder.editButton.setOnClickListener { openEditPage() }
                    holder.deleteButton.setOnClickListener { showDeleteDialog() }
                }
            }
        }
    }

    private class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById(R.id.title)
    }

    private class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dayText: TextView = view.findViewById(R.id.playCardDayText)
        val currentContinueText: TextView = view.findViewById(R.id.currentContinueText)
        val historyContinueText: TextView = view.findViewById(R.id.historyContinueText)
        val createTimeText: TextView = view.findViewById(R.id.createTime)
    }

    private class ActionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val archiveButton: View = view.findViewById(R.id.archiveBtn)
        val editButton: View = view.findViewById(R.id.edit)
        val deleteButton: View = view.findViewById(R.id.deleteBtn)
    }

    companion object {
        const val HABIT_ID_EXTRA = "habitId"

        /**
         * Launch helper; the id is stored under HABIT_ID_EXTRA for onCreate to read.
         */
        fun start(context: Context, habitId: Long) {
            context.startActivity(Intent(context, HabitDetailActivity::class.java).apply {
                putExtra(HABIT_ID_EXTRA, habitId)
            })
        }
    }
}
