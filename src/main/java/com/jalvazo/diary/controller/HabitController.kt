/*
 * Stores habit groups, habits, their dated check-in records and one growth profile through the DAO
 * session from BaseDBManager. Each insert or update is followed by a markBackupRow call naming its
 * table, and habit changes post a DataChangedEvent on the default EventBus. checkIn and
 * checkInOnDate share one lock: each writes a HabitRecord, then updates the habit's count and last
 * date, and checkIn also adds one growth point with a matching event row. Undo and clear flag
 * records as deleted instead of removing them, and the record queries here skip flagged rows.
 */
package com.jalvazo.diary.controller

import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.entity.GrowthEvent
import com.jalvazo.db.entity.GrowthProfile
import com.jalvazo.db.entity.GrowthProfileDao
import com.jalvazo.db.entity.Habit
import com.jalvazo.db.entity.HabitDao
import com.jalvazo.db.entity.HabitGroup
import com.jalvazo.db.entity.HabitGroupDao
import com.jalvazo.db.entity.HabitRecord
import com.jalvazo.db.entity.HabitRecordDao
import com.jalvazo.db.util.HabitDateHelper
import com.jalvazo.db.util.HabitNeedShowHelper
import events.DataChangedEvent
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A Kotlin object, so the check-in lock below is one instance shared by every caller in the
 * process.
 */
object HabitController {

    /**
     * recordGrowth looks up the profile by this key, so all growth goes into a single row.
     */
    private const val DEFAULT_PROFILE_KEY = "default"
    /** event_type=1 表示打卡 */
    const val EVENT_TYPE_CHECK_IN = 1
    /** biz_type=2 表示习惯 */
    const val BIZ_TYPE_HABIT = 2
    /** 状态：生效中 */
    const val STATUS_ACTIVE = 0
    /** 状态：归档 */
    const val STATUS_ARCHIVED = 1

    /**
     * checkIn, checkInOnDate and undoCheckIn take this lock with compareAndSet. A call that
     * overlaps another does not wait: it returns null or false at once. Each finally block resets
     * the lock. clearCheckIns does not take it.
     */
    private val checkInLock = AtomicBoolean(false)

    /**
     * Both counts are in scheduled days, as computed by calculateStreak.
     */
    data class StreakInfo(
        val currentStreak: Int,
        val maxStreak: Int,
    )

    // ═════════════════════════════════════════════════
    // 习惯组管理
    // ═════════════════════════════════════════════════

    fun getHabitGroups(): List<HabitGroup> {
        // Only groups with status 0 are returned, lowest OrderNum first.
        return BaseDBManager.getInstance().daoSession.habitGroupDao
            .queryBuilder()
            .where(HabitGroupDao.Properties.Status.eq(0))
            .orderAsc(HabitGroupDao.Properties.OrderNum)
            .list()
    }

    /** 获取排序最前的习惯组，不存在则创建"任意时间"组 */
    fun getOrCreateDefaultGroup(): HabitGroup {
        val dao = BaseDBManager.getInstance().daoSession.habitGroupDao
        val now = currentTimestamp()
        // Uses the same filter and order as getHabitGroups, limited to one row, so the result is
        // the first group that list would show.
        val existing = dao.queryBuilder()
            .where(HabitGroupDao.Properties.Status.eq(0))
            .orderAsc(HabitGroupDao.Properties.OrderNum)
            .limit(1)
            .list()
            .firstOrNull()
        if (existing != null) return existing

        // A group is created only when no active group exists. orderNum 0 places it at the front.
        val group = HabitGroup().apply {
            name = "任意时间"
            color = "#FFCCCCCC"
            orderNum = 0
            status = 0
            createdAt = now
            updatedAt = now
        }
        val id = dao.insert(group)
        BaseDBManager.getInstance().markBackupRowInserted("HABIT_GROUP", id)
        // The key is copied back after the insert so the returned object can be used for later
        // updates.
        group.id = id
        return group
    }

    fun insertHabitGroup(group: HabitGroup): Long {
        val now = currentTimestamp()
        // A createdAt the caller already set is kept, but updatedAt is always overwritten. Unlike
        // habit writes, no DataChangedEvent is posted.
        if (group.createdAt.isNullOrEmpty()) group.createdAt = now
        group.updatedAt = now
        val id = BaseDBManager.getInstance().daoSession.habitGroupDao.insert(group)
        BaseDBManager.getInstance().markBackupRowInserted("HABIT_GROUP", id)
        return id
    }

    private fun currentTimestamp(): String {
        // A new formatter is made on each call, and it uses the default locale and time zone.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
    }

    /** 每步 +1 成长值，同步维护 GrowthProfile + GrowthEvent */
    private fun recordGrowth(habitId: Long, dateStr: String, now: String) {
        val dao = BaseDBManager.getInstance().daoSession.growthProfileDao
        val list = dao.queryBuilder()
            .where(GrowthProfileDao.Properties.ProfileKey.eq(DEFAULT_PROFILE_KEY))
            .limit(1)
            .list()
        // With no row yet, a zeroed profile at level 1 is built. The list stays empty, so the
        // branch below inserts it.
        val profile = list.firstOrNull() ?: GrowthProfile().apply {
            profileKey = DEFAULT_PROFILE_KEY
            totalGrowth = 0
            totalNut = 0
            totalRecordGrowth = 0
            totalEventGrowth = 0
            level = 1
            levelName = "Lv.1"
            status = 0
            createdAt = now
        }

        profile.totalGrowth = profile.totalGrowth + 1
        profile.totalNut = profile.totalNut
        profile.totalRecordGrowth = profile.totalRecordGrowth + 1
        // The level is derived from totalGrowth: 99 gives 99/100+1 = 1, reaching 100 gives 2, and
        // 250 gives 3. maxOf keeps the level at least 1.
        profile.level = maxOf(1, profile.totalGrowth / 100 + 1)
        profile.levelName = "Lv.${profile.level}"
        profile.updatedAt = now

        // The same isEmpty test picks between insert and update and between the two backup marks.
        // The update path relies on the loaded profile having its id.
        val id = if (list.isEmpty()) {
            dao.insert(profile)
        } else {
            dao.update(profile)
            profile.id!!
        }
        if (list.isEmpty()) {
            BaseDBManager.getInstance().markBackupRowInserted("GROWTH_PROFILE", id)
        } else {
            BaseDBManager.getInstance().markBackupRowUpdated("GROWTH_PROFILE", id)
        }

        // 记流水
        val event = GrowthEvent().apply {
            // This is built after the increment, so balanceGrowthAfter equals the profile's new
            // totalGrowth.
            eventType = EVENT_TYPE_CHECK_IN
            bizType = BIZ_TYPE_HABIT
            bizId = habitId
            bizDate = dateStr
            deltaGrowth = 1
            deltaNut = 0
            balanceGrowthAfter = profile.totalGrowth
            balanceNutAfter = profile.totalNut
            remark = "习惯打卡"
            extraJson = ""
            status = 0
            createdAt = now
            updatedAt = now
        }
        val evtId = BaseDBManager.getInstance().daoSession.growthEventDao.insert(event)
        BaseDBManager.getInstance().markBackupRowInserted("GROWTH_EVENT", evtId)
    }

    // ═════════════════════════════════════════════════
    // 习惯 CRUD
    // ═════════════════════════════════════════════════

    fun insertHabit(habit: Habit): Long {
        val now = currentTimestamp()
        if (habit.createdAt.isNullOrEmpty()) habit.createdAt = now
        habit.updatedAt = now
        val id = BaseDBManager.getInstance().daoSession.habitDao.insert(habit)
        BaseDBManager.getInstance().markBackupRowInserted("HABIT", id)
        // Each single insert posts its own event, so insertHabits posts once per habit.
        postDataChanged()
        return id
    }

    fun loadHabit(habitId: Long): Habit? {
        return BaseDBManager.getInstance().daoSession.habitDao.load(habitId)
    }

    fun updateHabit(habit: Habit) {
        // Every update posts a DataChangedEvent, including each archive toggle and each changed
        // position in reorderHabits.
        habit.updatedAt = currentTimestamp()
        BaseDBManager.getInstance().daoSession.habitDao.update(habit)
        BaseDBManager.getInstance().markBackupRowUpdated("HABIT", habit.id)
        postDataChanged()
    }

    /** 硬删除习惯 */
    fun deleteHabit(habitId: Long) {
        // Only the habit row is removed here; its check-in records are not touched. The backup
        // mark is made with markBackupRowInserted and a third argument of -1.
        BaseDBManager.getInstance().daoSession.habitDao.deleteByKey(habitId)
        BaseDBManager.getInstance().markBackupRowInserted("HABIT", habitId, -1)
        postDataChanged()
    }

    fun unarchiveHabit(habitId: Long) {
        // An unknown id is ignored. Status 0 is what the default queries treat as active.
        val habit = loadHabit(habitId) ?: return
        habit.archiveStatus = 0
        updateHabit(habit)
    }

    fun archiveHabit(habitId: Long) {
        // An unknown id is ignored. Habits set to 1 drop out of every query here that filters
        // ArchiveStatus 0.
        val habit = loadHabit(habitId) ?: return
        habit.archiveStatus = 1
        updateHabit(habit)
    }

    /** 查询指定组下所有习惯 */
    fun getHabitsByGroup(groupId: Long, archiveStatus: Int = 0): List<Habit> {
        // With the default 0 this returns active habits; passing 1 lists archived ones.
        return BaseDBManager.getInstance().daoSession.habitDao
            .queryBuilder()
            .where(
                HabitDao.Properties.GroupId.eq(groupId),
                HabitDao.Properties.ArchiveStatus.eq(archiveStatus),
            )
            .orderAsc(HabitDao.Properties.OrderNum)
            .list()
    }

    /** 批量插入习惯，返回各自的 id */
    fun insertHabits(habits: List<Habit>): List<Long> {
        // Each habit goes through insertHabit in list order, so each gets its own timestamp,
        // backup mark and event.
        return habits.map { insertHabit(it) }
    }

    // ═════════════════════════════════════════════════
    // 打卡核心逻辑
    // ═════════════════════════════════════════════════

    fun getHabitRecords(habitId: Long): List<HabitRecord> {
        // Newest first by CheckInDate. The order comes from comparing the date strings.
        return BaseDBManager.getInstance().daoSession.habitRecordDao
            .queryBuilder()
            .where(
                HabitRecordDao.Properties.HabitId.eq(habitId),
                HabitRecordDao.Properties.IsDeleted.eq(0),
            )
            .orderDesc(HabitRecordDao.Properties.CheckInDate)
            .list()
    }

    /** 今天打卡，成功返回新记录 */
    fun checkIn(habitId: Long): HabitRecord? {
        // ── 防重复打卡锁 ──
        if (!checkInLock.compareAndSet(false, true)) return null // 已在处理中
        // Every exit, including the early null returns, passes through finally, which releases the
        // lock.
        try {
            val habit = loadHabit(habitId) ?: return null

            val calendar = Calendar.getInstance()
            // The date string comes from HabitDateHelper and is used both for the duplicate check
            // and as the stored date. The time is stored separately as hours and minutes.
            val dateStr = HabitDateHelper.converToString(calendar.time)
            val timeStr = SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.time)
            val now = currentTimestamp()

            // 双重防御：查数据库确保当天未打卡
            if (HabitNeedShowHelper.isCheckedIn(habitId, dateStr)) return null

            // This point is reached only when the habit exists and has no live record today.
            // source 0 marks a same-day check-in; checkInOnDate uses 1.
            val record = HabitRecord().apply {
                this.habitId = habitId
                this.checkInDate = dateStr
                this.checkInTime = timeStr
                this.createdAt = now
                this.source = 0
                this.isDeleted = 0
            }
            val recordId = BaseDBManager.getInstance().daoSession.habitRecordDao.insert(record)
            BaseDBManager.getInstance().markBackupRowInserted("HABIT_RECORD", recordId)
            // The generated key is copied back so the caller receives a complete record.
            record.id = recordId

            habit.lastCheckInDate = dateStr
            habit.checkInCount = habit.checkInCount + 1
            // updateHabit stamps and posts the habit change. The growth step that follows runs
            // only on this same-day path; checkInOnDate adds none.
            updateHabit(habit)

            // 每步打卡自动 +1 成长值
            recordGrowth(habitId, dateStr, now)

            return record
        } finally {
            checkInLock.set(false)
        }
    }

    /** 补签指定日期 */
    fun checkInOnDate(habitId: Long, dateStr: String): HabitRecord? {
        // ── 防重复打卡锁 ──
        if (!checkInLock.compareAndSet(false, true)) return null
        try {
            // Returns null when the lock is busy, the habit is missing, or dateStr already has a
            // live record.
            val habit = loadHabit(habitId) ?: return null

            // 双重防御：查数据库确保该日期未打卡
            if (HabitNeedShowHelper.isCheckedIn(habitId, dateStr)) return null

            val now = currentTimestamp()
            val record = HabitRecord().apply {
                this.habitId = habitId
                this.checkInDate = dateStr
                // The time is the current clock time, not a time on dateStr.
                this.checkInTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
                this.createdAt = now
                this.source = 1 // 补签
                this.isDeleted = 0
            }
            val recordId = BaseDBManager.getInstance().daoSession.habitRecordDao.insert(record)
            BaseDBManager.getInstance().markBackupRowInserted("HABIT_RECORD", recordId)
            record.id = recordId

            habit.checkInCount = habit.checkInCount + 1
            // 补签不覆盖 lastCheckInDate，除非本次日期更晚
            if (habit.lastCheckInDate.isNullOrEmpty() || habit.lastCheckInDate.compareTo(dateStr) < 0) {
                // The dates are compared as strings, so lastCheckInDate only advances when the
                // backfilled string sorts after the stored one. An empty or null value is always
                // replaced.
                habit.lastCheckInDate = dateStr
            }
            updateHabit(habit)
            return record
        } finally {
            checkInLock.set(false)
        }
    }

    /** 撤销指定日期的打卡 */
    fun undoCheckIn(habitId: Long, dateStr: String): Boolean {
        // ── 防重复操作锁 ──
        if (!checkInLock.compareAndSet(false, true)) return false
        try {
            // A day can hold more than one live record, and all of them are flagged.
            val records = BaseDBManager.getInstance().daoSession.habitRecordDao
                .queryBuilder()
                .where(
                    HabitRecordDao.Properties.HabitId.eq(habitId),
                    HabitRecordDao.Properties.CheckInDate.eq(dateStr),
                    HabitRecordDao.Properties.IsDeleted.eq(0),
                )
                .list()

            // Returns false when there is nothing to undo, so no habit update or event follows.
            if (records.isEmpty()) return false
            records.forEach {
                it.isDeleted = 1
                BaseDBManager.getInstance().daoSession.habitRecordDao.update(it)
                BaseDBManager.getInstance().markBackupRowUpdated("HABIT_RECORD", it.id)
            }

            val habit = loadHabit(habitId) ?: return false
            // The count drops by the number of records flagged, floored at 0. For example, a count
            // of 1 with 2 records becomes 0. Growth added at check-in is not subtracted.
            habit.checkInCount = maxOf(0, habit.checkInCount - records.size)
            // 如果 last_check_in_date 正是撤销的日期，则清空
            if (habit.lastCheckInDate == dateStr) {
                // The field is left empty rather than set to an earlier date. checkInOnDate treats
                // empty as unset, so a later backfill sets it again.
                habit.lastCheckInDate = "" // 撤后由下次打卡重新设置
            }
            updateHabit(habit)
            return true
        } finally {
            checkInLock.set(false)
        }
    }

    // ═════════════════════════════════════════════════
    // 查询方法
    // ═════════════════════════════════════════════════

    /** 清除习惯的所有打卡记录 + 重置计数 */
    fun clearCheckIns(habitId: Long) {
        // Runs without the check-in lock and flags every live record of the habit.
        val records = BaseDBManager.getInstance().daoSession.habitRecordDao
            .queryBuilder()
            .where(
                HabitRecordDao.Properties.HabitId.eq(habitId),
                HabitRecordDao.Properties.IsDeleted.eq(0),
            )
            .list()

        records.forEach {
            it.isDeleted = 1
            BaseDBManager.getInstance().daoSession.habitRecordDao.update(it)
            BaseDBManager.getInstance().markBackupRowUpdated("HABIT_RECORD", it.id)
        }
        // One event is posted here, and updateHabit posts a second after the reset. If the habit
        // row is missing, the records stay flagged and no reset happens.
        postDataChanged()

        val habit = loadHabit(habitId) ?: return
        habit.checkInCount = 0
        habit.lastCheckInDate = ""
        updateHabit(habit)
    }

    fun getHabitsToShowToday(groupId: Long): List<Habit> {
        val today = Calendar.getInstance()
        HabitDateHelper.converToString(today.time)

        val habits = BaseDBManager.getInstance().daoSession.habitDao
            .queryBuilder()
            .where(
                HabitDao.Properties.GroupId.eq(groupId),
                HabitDao.Properties.ArchiveStatus.eq(0),
            )
            .list()
        // Loads every active habit in the group, filters in memory with needShow against the
        // current Calendar, then sorts by orderNum.
        return habits.filter { HabitNeedShowHelper.needShow(it, today, true) }
            .sortedBy { it.orderNum }
    }

    /** 计算连续天数（当前连击 + 历史最大连击） */
    fun calculateStreak(habit: Habit): StreakInfo {
        // Records come back newest first, but they are only searched with any(), so the order does
        // not matter here.
        val records = getHabitRecords(habit.id)
        if (records.isEmpty()) return StreakInfo(0, 0)

        // A habit without a start date, or without live records, yields zero for both counts.
        val startDate = habit.startDate ?: return StreakInfo(0, 0)
        val today = Calendar.getInstance()
        val todayStr = HabitDateHelper.converToString(today.time)

        val daysFromStart = HabitDateHelper.getDaySpace(todayStr, startDate)
        // A start date after today also yields zeros.
        if (daysFromStart < 0) return StreakInfo(0, 0)

        var currentStreak = 0
        var maxStreak = 0
        var runningStreak = 0

        val iterDate = Calendar.getInstance().apply {
            time = HabitDateHelper.stringToDate(startDate)
        }
        // The inclusive range visits every day from the start date through today. Unscheduled days
        // are skipped, so they neither extend nor break a run.
        for (i in 0..daysFromStart) {
            val currentDateStr = HabitDateHelper.converToString(iterDate.time)
            if (HabitNeedShowHelper.isScheduledOnDate(habit, iterDate)) {
                val hasRecord = records.any { it.checkInDate == currentDateStr }
                if (hasRecord) {
                    runningStreak += 1
                    maxStreak = maxOf(maxStreak, runningStreak)
                } else {
                    // 断开时按距今天数决定是否把累计值记为当前连击: only today, still open, keeps the
                    // run up to yesterday; an earlier gap ends the current run.
                    currentStreak = if (HabitDateHelper.getDaySpace(todayStr, currentDateStr) == 0) runningStreak else 0
                    runningStreak = 0
                }
            }
            iterDate.add(Calendar.DATE, 1)
        }
        // A run that is still open at the end becomes the current streak. For a daily habit with
        // records on the first two days, none on the third, and one on the fourth (today): the gap
        // sets current to 0, the run restarts at 1, and the result is current 1, max 2. If today
        // is the unrecorded gap instead, current keeps the run before it.
        if (runningStreak > 0 && currentStreak == 0) {
            maxStreak = maxOf(maxStreak, runningStreak)
            currentStreak = runningStreak
        }
        return StreakInfo(currentStreak = currentStreak, maxStreak = maxStreak)
    }

    fun countCheckInDays(habitId: Long): Int {
        val records = getHabitRecords(habitId)
        // Counts distinct dates among live records. Duplicates on one day count once, and null
        // dates are dropped.
        return records.mapNotNull { it.checkInDate }.distinct().size
    }

    // ═════════════════════════════════════════════════
    // 排序
    // ═════════════════════════════════════════════════

    fun findFirstHabitInGroup(groupId: Long): Habit? {
        // Ordered by StartDate rather than OrderNum, so the result can differ from the first entry
        // of getHabitsByGroup.
        return BaseDBManager.getInstance().daoSession.habitDao
            .queryBuilder()
            .where(
                HabitDao.Properties.GroupId.eq(groupId),
                HabitDao.Properties.ArchiveStatus.eq(0),
            )
            .orderAsc(HabitDao.Properties.StartDate)
            .limit(1)
            .list()
            .firstOrNull()
    }

    /**
     * Returns every live record on that date string, which may be more than one.
     */
    fun getRecordsOnDate(habitId: Long, dateStr: String): List<HabitRecord> {
        return BaseDBManager.getInstance().daoSession.habitRecordDao
            .queryBuilder()
            .where(
                HabitRecordDao.Properties.HabitId.eq(habitId),
                HabitRecordDao.Properties.CheckInDate.eq(dateStr),
                HabitRecordDao.Properties.IsDeleted.eq(0),
            )
            .list()
    }

    fun reorderHabits(habits: List<Habit>) {
        // The list position becomes orderNum. Only habits whose number changes are written, each
        // with its own update and event.
        habits.forEachIndexed { index, habit ->
            if (habit.orderNum != index) {
                habit.orderNum = index
                updateHabit(habit)
            }
        }
    }

    private fun postDataChanged() {
        // A new event object is posted each time, with no payload.
        EventBus.getDefault().post(DataChangedEvent())
    }
}
