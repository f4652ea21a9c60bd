package com.jalvazo.diary.backup

/**
 * 本地各表行数统计；[backupRowCountOverride] 有值时优先使用。
 */
data class LocalBackupStructuralCounts(
    val moodCount: Int,
    val moodGroupCount: Int,
    val moodStickerCount: Int,
    val diaryCount: Int,
    val memoCount: Int,
    val memoTodoCount: Int,
    val memoTodoGroupCount: Int,
    val noteCount: Int,
    val dayCardCount: Int,
    val decDayCount: Int,
    val reminderCount: Int,
    /** 有值时优先于各表相加 */
    val backupRowCountOverride: Int? = null,
) {
    /** 所有表行数之和 */
    fun resolveTotalRows(): Int {
        // When backupRowCountOverride is set, both totals return it unchanged, so dayCardCount is
        // not subtracted.
        backupRowCountOverride?.let { return it }
        return moodCount + moodGroupCount + moodStickerCount + diaryCount + memoCount + memoTodoCount +
            memoTodoGroupCount + noteCount + dayCardCount + decDayCount + reminderCount
    }

    /** 除 dayCard 外所有表行数之和 */
    fun resolveTotalRowsExcludingDayCard(): Int {
        backupRowCountOverride?.let { return it }
        // With backupRowCountOverride null and dayCardCount = 3, this result is 3 less than
        // resolveTotalRows.
        return moodCount + moodGroupCount + moodStickerCount + diaryCount + memoCount + memoTodoCount +
            memoTodoGroupCount + noteCount + decDayCount + reminderCount
    }
}
