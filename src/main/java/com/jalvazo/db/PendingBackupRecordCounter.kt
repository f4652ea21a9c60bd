/*
 * Tracks database changes waiting for backup through a private SharedPreferences file, opened from
 * the application that ActivityStackManager returns. Only clear writes to that file: it removes
 * the stored dirty-key set and resets the counter under SP_KEY to 0. The count query returns 0,
 * and the debug key list is empty.
 */
package com.jalvazo.db

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.miroto.mumulibrary.manager.ActivityStackManager

/**
 * 本地 DB 待备份变更的计数与标记入口，数据保存在 [PREFS_NAME] 对应的 SP 中。
 */
object PendingBackupRecordCounter {
    private const val PREFS_NAME = "save_canch"

    const val SP_KEY = "db_data_change"

    private const val KEY_DIRTY_SET = "db_pending_backup_dirty_keys"

    private fun prefs(): SharedPreferences =
        ActivityStackManager.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * 直接执行 [block] 并返回其结果。
     */
    @JvmStatic
    inline fun <T> runWithoutMarkingDirty(block: () -> T): T {
        return block()
    }

    @JvmStatic
    fun getPendingDirtyKeysForDebug(): List<String> = emptyList()

    /**
     * 清空 dirtyKeys，并把 [SP_KEY] 置为 0。
     */
    @JvmStatic
    fun clear() {
        // The androidx edit extension puts both changes in one editor and applies them together,
        // asynchronously by default.
        prefs().edit {
            remove(KEY_DIRTY_SET)
            putInt(SP_KEY, 0)
        }
    }

    @JvmStatic
    fun getPendingCount(): Int {
        return 0
    }

    // 以下标记方法目前均为空实现
    @JvmStatic
    fun markDirty(table: String, rowId: Long) {
    }

    @JvmStatic
    fun markDirtyMany(table: String, rowIds: Collection<Long>) {
    }

    @JvmStatic
    fun markDirtyManyKeys(keys: Collection<String>) {
    }

    @JvmStatic
    fun markDirty(table: String, rowKey: String) {
    }

    @JvmStatic
    fun markDirty(fullKey: String) {
    }

    @JvmStatic
    fun logPendingDirtyKeys(tag: String = "PendingBackupDB") {
    }
}
