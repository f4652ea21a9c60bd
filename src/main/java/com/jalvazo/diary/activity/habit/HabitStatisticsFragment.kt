/*
 * Shows, for each habit in the default group, the total check-in days and the current and longest
 * streak, plus a headline count and a sum of days. All figures are computed once in onViewCreated
 * and kept in rows, which both the list and shareStatistics read.
 */
package com.jalvazo.diary.activity.habit

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.db.entity.Habit
import com.jalvazo.diary.R
import com.jalvazo.diary.controller.HabitController

/**
 * 习惯统计：每个进行中习惯的累计打卡天数、当前连续和最长连续天数
 */
class HabitStatisticsFragment : Fragment(R.layout.fragment_statistic_habit) {

    /**
     * One habit with its figures, computed once so that binding and sharing do not query the
     * controller again.
     */
    private data class Row(val habit: Habit, val days: Int, val streak: HabitController.StreakInfo)

    private var rows: List<Row> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val groupId = HabitController.getOrCreateDefaultGroup().id
        /**
         * Every habit's day count and streak are computed here on the main thread before the list
         * is shown.
         */
        rows = HabitController.getHabitsByGroup(groupId, 0).map {
            Row(it, HabitController.countCheckInDays(it.id), HabitController.calculateStreak(it))
        }
        view.findViewById<TextView>(R.id.tv_habit_sum).text = "${rows.size}个习惯"
        view.findViewById<TextView>(R.id.tv_total_day).text = "累计打卡${rows.sumOf { it.days }}天"
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        /**
         * Binds straight from rows; the list does not change after this, so no notify calls are
         * needed.
         */
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = rows.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_statistic_habit, parent, false)
            ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val row = rows[position]
                holder.itemView.findViewById<TextView>(R.id.tv_title).text = row.habit.title
                holder.itemView.findViewById<TextView>(R.id.tv_desc).text = describe(row)
            }
        }
    }

    private fun describe(row: Row) =
        "累计${row.days}天 · 当前连续${row.streak.currentStreak}天 · 最长连续${row.streak.maxStreak}天"

    /** Shares the statistics as text through the system share sheet. */
    fun shareStatistics() {
        // Uses the rows from onViewCreated; before that, the text holds only the heading line.
        val text = rows.joinToString("\n", prefix = "我的习惯统计\n") { "${it.habit.title}：${describe(it)}" }
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(intent, "分享习惯统计"))
    }
}
