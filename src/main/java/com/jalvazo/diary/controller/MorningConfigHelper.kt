/*
 * Reads and writes one morning check-in configuration row, stored under a fixed key, and falls
 * back to built-in constants when no row exists or stored values are unusable. Each getter calls
 * getConfig on its own, so every call runs a fresh query for the newest matching row. saveConfig
 * updates that row or inserts a new one, then flags it for backup as inserted or updated. Times
 * are minutes since midnight and are kept within 0 to 1439.
 */
package com.jalvazo.diary.controller

import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.entity.MorningConfig
import com.jalvazo.db.entity.MorningConfigDao
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MorningConfigHelper {
    private const val CONFIG_KEY_DEFAULT = "default"

    const val DEFAULT_START_MINUTE = 4 * 60
    const val DEFAULT_END_MINUTE = 10 * 60
    const val DEFAULT_REFERENCE_LINE_ENABLED = 0
    const val DEFAULT_REFERENCE_LINE_MINUTE = 8 * 60
    private const val ALLOW_MAKEUP = 1
    const val DEFAULT_MAKEUP_COST = 5
    private const val BASE_GROWTH = 1
    private const val BASE_NUT = 1
    private const val CONTINUITY_GROWTH_STEP = 0
    private const val CONTINUITY_NUT_STEP = 0
    private const val CONTINUITY_MAX_STEP = 0
    const val STATUS_ACTIVE = 0

    /**
     * Clamps before splitting, so 485 prints "08:05", and 1500 becomes 1439 and prints "23:59".
     */
    fun formatMinute(minute: Int): String {
        val safeMinute = clampMinute(minute)
        val hour = safeMinute / 60
        val min = safeMinute % 60
        return String.format(Locale.getDefault(), "%02d:%02d", hour, min)
    }

    /**
     * If several rows share the key, the one with the highest id wins; null means no row, and
     * callers then use the defaults.
     */
    fun getConfig(): MorningConfig? {
        return BaseDBManager.getInstance().daoSession.morningConfigDao.queryBuilder()
            .where(MorningConfigDao.Properties.ConfigKey.eq(CONFIG_KEY_DEFAULT))
            .orderDesc(MorningConfigDao.Properties.Id)
            .limit(1)
            .list()
            .firstOrNull()
    }

    fun formatTimeRange(): String {
        val (start, end) = getTimeRange()
        return formatMinute(start) + " - " + formatMinute(end)
    }

    /**
     * Each null field falls back on its own, and then the whole pair is checked, so one bad bound
     * resets both.
     */
    fun getTimeRange(): Pair<Int, Int> {
        val config = getConfig()
        val start = config?.startMinute ?: DEFAULT_START_MINUTE
        val end = config?.endMinute ?: DEFAULT_END_MINUTE
        return validRangeOrDefault(start, end)
    }

    fun resolveMakeupCost(config: MorningConfig? = getConfig()): Int {
        val value = config?.makeupCostNut ?: DEFAULT_MAKEUP_COST
        // A stored zero or negative cost, such as 0, resolves to 5.
        return if (value > 0) value else DEFAULT_MAKEUP_COST
    }

    fun getReferenceLine(): Pair<Boolean, Int> {
        val config = getConfig()
        // Only the stored value 1 counts as enabled; any other number reads as disabled.
        val enabled = (config?.referenceLineEnabled ?: DEFAULT_REFERENCE_LINE_ENABLED) == 1
        val minute = clampMinute(config?.referenceLineMinute ?: DEFAULT_REFERENCE_LINE_MINUTE)
        return enabled to minute
    }

    fun isAutoCheckInEnabled(): Boolean {
        val config = getConfig()
        return config != null && config.autoCheckInEnabled == 1
    }

    /**
     * The default arguments call getReferenceLine, so leaving them out keeps the current reference
     * line, at the cost of two extra queries.
     */
    fun saveConfig(
        startMinute: Int,
        endMinute: Int,
        autoCheckIn: Boolean,
        referenceLineEnabled: Boolean = getReferenceLine().first,
        referenceLineMinute: Int = getReferenceLine().second
    ): MorningConfig {
        val dao = BaseDBManager.getInstance().daoSession.morningConfigDao
        val now = currentTimestamp()
        val existing = getConfig()
        val config = existing ?: MorningConfig()
        // On an update, createdAt keeps its first value and only updatedAt moves forward.
        if (config.createdAt.isNullOrBlank()) {
            config.createdAt = now
        }
        config.configKey = CONFIG_KEY_DEFAULT
        config.startMinute = startMinute
        config.endMinute = endMinute
        config.autoCheckInEnabled = if (autoCheckIn) 1 else 0
        // The makeup, growth, nut and continuity fields are overwritten with the constants on
        // every save, whatever was stored before.
        config.allowMakeup = ALLOW_MAKEUP
        config.makeupCostNut = DEFAULT_MAKEUP_COST
        config.baseGrowth = BASE_GROWTH
        config.baseNut = BASE_NUT
        config.continuityGrowthStep = CONTINUITY_GROWTH_STEP
        config.continuityNutStep = CONTINUITY_NUT_STEP
        config.continuityMaxStep = CONTINUITY_MAX_STEP
        config.referenceLineEnabled = if (referenceLineEnabled) 1 else 0
        config.referenceLineMinute = clampMinute(referenceLineMinute)
        config.validFrom = ""
        config.validTo = ""
        config.status = STATUS_ACTIVE
        config.updatedAt = now
        // On insert the row id comes from the DAO; on update it is the existing id. The backup
        // marker below uses that id.
        val rowId = if (existing == null) dao.insert(config) else {
            dao.update(config)
            config.id
        }
        if (existing == null) {
            BaseDBManager.getInstance().markBackupRowInserted("MORNING_CONFIG", rowId)
        } else {
            BaseDBManager.getInstance().markBackupRowUpdated("MORNING_CONFIG", rowId)
        }
        return config
    }

    fun setAutoCheckIn(enabled: Boolean) {
        // Does nothing when no row exists yet, so it cannot create a config; saveConfig has to run
        // first.
        val config = getConfig() ?: return
        // An unchanged value returns early, which skips both the write and the backup mark.
        if (config.autoCheckInEnabled == (if (enabled) 1 else 0)) return
        config.autoCheckInEnabled = if (enabled) 1 else 0
        config.updatedAt = currentTimestamp()
        BaseDBManager.getInstance().daoSession.morningConfigDao.update(config)
        BaseDBManager.getInstance()
            .markBackupRowUpdated("MORNING_CONFIG", config.id)
    }

    /**
     * Example: start 600 and end 300 fail the order check and yield (240, 600). A start of 1300
     * with an end of 1400 passes unchanged.
     */
    private fun validRangeOrDefault(start: Int, end: Int): Pair<Int, Int> {
        if (start < 0 || start > 23 * 60 + 59) return DEFAULT_START_MINUTE to DEFAULT_END_MINUTE
        if (end < 0 || end > 23 * 60 + 59) return DEFAULT_START_MINUTE to DEFAULT_END_MINUTE
        if (end <= start) return DEFAULT_START_MINUTE to DEFAULT_END_MINUTE
        return start to end
    }

    private fun clampMinute(minute: Int): Int {
        return minute.coerceIn(0, 23 * 60 + 59)
    }

    private fun currentTimestamp(): String {
        // A new formatter is built on each call, in the device's default locale.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return formatter.format(Date())
    }
}
