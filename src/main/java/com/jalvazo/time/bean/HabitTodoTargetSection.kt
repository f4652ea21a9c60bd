package com.jalvazo.time.bean

import com.jalvazo.db.entity.Habit

/**
 * 习惯目标列表的 Section 数据
 *
 * @property habits 该 Section 下属的习惯列表
 */
data class HabitTodoTargetSection(
    val habits: List<Habit>
)
