package com.jalvazo.diary.backup

/**
 * 本地各表行数统计；[backupTotalRows] 有值时优先使用。
 */
data class LocalBackupStructuralCounts(
    val mood: Int,
    val moodGroup: Int,
    val moodSticker: Int,
    val moodDiary: Int,
    val memoList: Int,
    val todoList: Int,
    val todoGroup: Int,
    val noteList: Int,
    val dayCard: Int,
    val decDay: Int,
    val reminder: Int,
    /** 有值时优先于各表相加 */
    val backupTotalRows: Int? = null,
) {
    /** 所有表行数之和 */
    fun resolveTotalRows(): Int {
        // When backupTotalRows is set, both totals return it unchanged, so dayCard is not
        // subtracted.
        backupTotalRows?.let { return it }
        return mood + moodGroup + moodSticker + moodDiary + memoList + todoList +
            todoGroup + noteList + dayCard + decDay + reminder
    }

    /** 除 dayCard 外所有表行数之和 */
    fun resolveTotalRowsExcludingDayCard(): Int {
        backupTotalRows?.let { return it }
        // With backupTotalRows null and dayCard = 3, this result is 3 less than resolveTotalRows.
        return mood + moodGroup + moodSticker + moodDiary + memoList + todoList +
            todoGroup + noteList + decDay + reminder
    }
}
