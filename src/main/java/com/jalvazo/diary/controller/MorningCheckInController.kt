/*
 * Records morning check-ins and their rewards. Each new check-in stores a row, adds its growth and
 * nut changes to one shared growth profile, logs a growth event, and marks every written row for
 * backup. The automatic path in autoCheckIn checks the config, the current minute of the day and
 * whether today already has a row before calling createCheckIn. createCheckIn computes a streak
 * from earlier dates, derives the rewards from config and then writes the check-in, the profile
 * and the event in that order. A make-up for today or a past date either edits the time of an
 * existing row or creates a new row paid for in nut. showAutoCheckInShare wraps the automatic path
 * in an atomic guard and passes the result to the share screen.
 */
package com.jalvazo.diary.controller

import android.content.Context
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.entity.GrowthEvent
import com.jalvazo.db.entity.GrowthProfile
import com.jalvazo.db.entity.GrowthProfileDao
import com.jalvazo.db.entity.MorningCheckIn
import com.jalvazo.db.entity.MorningCheckInDao
import com.jalvazo.diary.activity.MorningShareActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

object MorningCheckInController {
    /**
     * Mode and source are separate stored columns: mode fixes how the nut reward is derived, and
     * source records where the row came from.
     */
    private const val MODE_AUTO = 0
    private const val MODE_MAKEUP = 1
    private const val SOURCE_AUTO = 1
    private const val SOURCE_MAKEUP = 2
    private const val EVENT_TYPE_CHECKIN = 1
    private const val BIZ_TYPE_CHECKIN = 1
    private const val DEFAULT_PROFILE_KEY = "default"
    /**
     * True while showAutoCheckInShare is running, so calls that overlap it return at once instead
     * of writing a second row.
     */
    private val running = AtomicBoolean(false)

    /**
     * isUpdate is true only for results built by updateCheckIn, which always report both rewards
     * as 0.
     */
    data class AutoCheckInResult(
        val checkInId: Long,
        val checkInDate: String,
        val checkInTime: String,
        val continuityDays: Int,
        val rewardGrowth: Int,
        val rewardNut: Int,
        val levelName: String,
        val isUpdate: Boolean = false
    ) : java.io.Serializable

    fun showAutoCheckInShare(context: Context) {
        // A caller that loses the compare-and-set returns without waiting and is not queued.
        if (!running.compareAndSet(false, true)) return
        try {
            // A null result opens no screen, and the finally block still clears the flag.
            val result = autoCheckIn() ?: return
            MorningShareActivity.start(context, result)
        } finally {
            running.set(false)
        }
    }

    fun autoCheckIn(): AutoCheckInResult? {
        if (!MorningConfigHelper.isAutoCheckInEnabled()) return null
        val calendar = java.util.Calendar.getInstance()
        // Minutes since midnight in local time: 6:45 gives 6*60+45 = 405. The range check includes
        // both ends, so a range of 360 to 480 accepts 360 and 480.
        val nowMinute = calendar.get(java.util.Calendar.HOUR_OF_DAY) * 60 +
            calendar.get(java.util.Calendar.MINUTE)
        val range = MorningConfigHelper.getTimeRange()
        if (nowMinute !in range.first..range.second) return null
        val date = formatDate(calendar.time)
        // A date that already has a row, automatic or make-up, gets no second automatic check-in.
        if (hasCheckInOn(date)) return null
        return createCheckIn(date, nowMinute, MODE_AUTO, SOURCE_AUTO, "auto")
    }

    /**
     * dateText uses yyyy-MM-dd, and checkInMinute counts minutes since midnight under the same
     * range rule as the automatic path.
     */
    fun makeUpCheckIn(dateText: String, checkInMinute: Int): AutoCheckInResult? {
        val config = MorningConfigHelper.getConfig() ?: return null
        if (config.allowMakeup != 1) return null
        val date = parseDate(dateText)
        val today = startOfDay(Calendar.getInstance().time)
        // The date is compared with midnight today, so today is allowed and only later dates are
        // rejected.
        if (date.after(today)) return null
        val range = MorningConfigHelper.getTimeRange()
        if (checkInMinute !in range.first..range.second) return null
        val existing = findCheckInByDate(dateText)
        if (existing != null) {
            // Editing an existing date skips the nut balance check and charges nothing.
            return updateCheckIn(existing, checkInMinute)
        }
        val cost = MorningConfigHelper.resolveMakeupCost(config)
        // The balance must cover the cost: a cost of 20 with 15 nut returns null and writes
        // nothing.
        if (currentNut() < cost) return null
        return createCheckIn(dateText, checkInMinute, MODE_MAKEUP, SOURCE_MAKEUP, "makeup")
    }

    fun getCheckInMinute(dateText: String): Int? {
        // When a date has several rows, this gives the earliest minute, because findCheckInByDate
        // sorts by minute ascending.
        val checkIn = findCheckInByDate(dateText) ?: return null
        return checkIn.checkInMinute
    }

    fun currentNut(): Int {
        // With no profile, the balance reads as 0, so any make-up cost above 0 is refused.
        val profile = findGrowthProfile() ?: return 0
        return profile.totalNut
    }

    private fun createCheckIn(
        dateText: String,
        checkInMinute: Int,
        mode: Int,
        source: Int,
        note: String
    ): AutoCheckInResult? {
        val config = MorningConfigHelper.getConfig() ?: return null
        // The streak includes the date being checked in, so the smallest value is 1.
        val streakDays = countContinuityDays(dateText)
        val growthReward = calculateGrowthReward(
            config.baseGrowth,
            config.continuityGrowthStep,
            config.continuityMaxStep,
            streakDays
        )
        // A make-up stores the negated cost as its nut reward, and upsertGrowthProfile subtracts
        // it from the balance. Growth is still earned at the streak rate.
        val nutReward = if (mode == MODE_MAKEUP) {
            val cost = MorningConfigHelper.resolveMakeupCost(config)
            -cost
        } else {
            calculateNutReward(
                config.baseNut,
                config.continuityNutStep,
                config.continuityMaxStep,
                streakDays
            )
        }
        val now = nowTimestamp()
        val timeText = MorningConfigHelper.formatMinute(checkInMinute)
        val dao = BaseDBManager.getInstance().daoSession.morningCheckInDao
        val entity = MorningCheckIn().apply {
            checkInDate = dateText
            checkInTime = timeText
            this.checkInMinute = checkInMinute
            checkInMode = mode
            this.source = source
            configId = config.id
            continuityDaysSnapshot = streakDays
            rewardGrowth = growthReward
            rewardNut = nutReward
            this.note = note
            status = 0
            createdAt = now
            updatedAt = now
        }
        // The returned row id is used for the backup mark, the event's bizId and the result's
        // checkInId.
        val rowId = dao.insert(entity)
        BaseDBManager.getInstance().markBackupRowInserted("MORNING_CHECKIN", rowId)
        // The profile must be updated before the event is inserted, because the event stores the
        // totals after this change.
        val profile = upsertGrowthProfile(growthReward, nutReward, now)
        insertGrowthEvent(
            rowId,
            dateText,
            growthReward,
            nutReward,
            profile.totalGrowth,
            profile.totalNut,
            if (mode == MODE_MAKEUP) "早起补打卡" else "早起打卡",
            now
        )
        // A blank stored level name falls back to "Lv." plus the numeric level.
        val levelLabel = profile.levelName.ifBlank { formatLevelName(profile.level) }
        return AutoCheckInResult(
            rowId,
            dateText,
            timeText,
            streakDays,
            growthReward,
            nutReward,
            levelLabel
        )
    }

    /**
     * Only the time, source, note and updatedAt change. The streak snapshot, the stored rewards
     * and the profile stay untouched.
     */
    private fun updateCheckIn(entity: MorningCheckIn, checkInMinute: Int): AutoCheckInResult {
        val timeText = MorningConfigHelper.formatMinute(checkInMinute)
        val now = nowTimestamp()
        entity.checkInTime = timeText
        entity.checkInMinute = checkInMinute
        entity.source = SOURCE_MAKEUP
        entity.note = "edit"
        entity.updatedAt = now
        // Any null id throws IllegalArgumentException here, before the update or backup mark runs.
        val rowId = requireNotNull(entity.id)
        BaseDBManager.getInstance().daoSession.morningCheckInDao.update(entity)
        BaseDBManager.getInstance().markBackupRowUpdated("MORNING_CHECKIN", rowId)
        val profile = findGrowthProfile()
        // With no profile, the label defaults to "Lv.1".
        val levelLabel = profile?.levelName?.ifBlank { formatLevelName(profile.level) }
            ?: formatLevelName(1)
        return AutoCheckInResult(
            rowId,
            entity.checkInDate ?: "",
            timeText,
            entity.continuityDaysSnapshot,
            0,
            0,
            levelLabel,
            true
        )
    }

    private fun hasCheckInOn(dateText: String): Boolean {
        val dao = BaseDBManager.getInstance().daoSession.morningCheckInDao
        return dao.queryBuilder()
            .where(MorningCheckInDao.Properties.CheckInDate.eq(dateText))
            .count() > 0L
    }

    private fun findCheckInByDate(dateText: String): MorningCheckIn? {
        val dao = BaseDBManager.getInstance().daoSession.morningCheckInDao
        val list = dao.queryBuilder()
            .where(MorningCheckInDao.Properties.CheckInDate.eq(dateText))
            .orderAsc(MorningCheckInDao.Properties.CheckInMinute)
            .limit(1)
            .list()
        return list.firstOrNull()
    }

    /**
     * Several rows with the default key can exist; the one with the highest Id is used.
     */
    private fun findGrowthProfile(): GrowthProfile? {
        val dao = BaseDBManager.getInstance().daoSession.growthProfileDao
        val list = dao.queryBuilder()
            .where(GrowthProfileDao.Properties.ProfileKey.eq(DEFAULT_PROFILE_KEY))
            .orderDesc(GrowthProfileDao.Properties.Id)
            .limit(1)
            .list()
        return list.firstOrNull()
    }

    private fun upsertGrowthProfile(deltaGrowth: Int, deltaNut: Int, now: String): GrowthProfile {
        val dao = BaseDBManager.getInstance().daoSession.growthProfileDao
        // This repeats the lookup in findGrowthProfile but keeps the entity, so the same instance
        // is changed and saved.
        var profile = dao.queryBuilder()
            .where(GrowthProfileDao.Properties.ProfileKey.eq(DEFAULT_PROFILE_KEY))
            .orderDesc(GrowthProfileDao.Properties.Id)
            .limit(1)
            .list()
            .firstOrNull()
        val isNew = profile == null
        // A first check-in creates the profile with zero totals at level 1 and sets createdAt
        // once.
        if (profile == null) {
            profile = GrowthProfile().apply {
                profileKey = DEFAULT_PROFILE_KEY
                totalGrowth = 0
                totalNut = 0
                totalRecordGrowth = 0
                totalEventGrowth = 0
                level = 1
                levelName = formatLevelName(1)
                status = 0
                createdAt = now
            }
        }
        val updated = profile.apply {
            totalGrowth += deltaGrowth
            totalNut += deltaNut
            totalEventGrowth += deltaGrowth
            // The level is recomputed from the running total: 250 growth gives level 3.
            level = levelForGrowth(totalGrowth)
            levelName = formatLevelName(level)
            updatedAt = now
        }
        // An insert returns the new id. An update reuses the stored id, which must not be null.
        val savedId = if (isNew) {
            dao.insert(updated)
        } else {
            dao.update(updated)
            requireNotNull(updated.id)
        }
        if (isNew) {
            BaseDBManager.getInstance().markBackupRowInserted("GROWTH_PROFILE", savedId)
        } else {
            BaseDBManager.getInstance().markBackupRowUpdated("GROWTH_PROFILE", savedId)
        }
        return updated
    }

    /**
     * The event links back to the check-in through bizId and bizDate, and records the balances
     * after the change.
     */
    private fun insertGrowthEvent(
        bizId: Long,
        bizDate: String,
        deltaGrowth: Int,
        deltaNut: Int,
        balanceGrowth: Int,
        balanceNut: Int,
        remark: String,
        now: String
    ) {
        val dao = BaseDBManager.getInstance().daoSession.growthEventDao
        val event = GrowthEvent().apply {
            eventType = EVENT_TYPE_CHECKIN
            bizType = BIZ_TYPE_CHECKIN
            this.bizId = bizId
            this.bizDate = bizDate
            this.deltaGrowth = deltaGrowth
            this.deltaNut = deltaNut
            balanceGrowthAfter = balanceGrowth
            balanceNutAfter = balanceNut
            this.remark = remark
            extraJson = ""
            status = 0
            createdAt = now
            updatedAt = now
        }
        val rowId = dao.insert(event)
        BaseDBManager.getInstance().markBackupRowInserted("GROWTH_EVENT", rowId)
    }

    /**
     * Every check-in row is loaded, newest date first. The yyyy-MM-dd strings sort in date order,
     * so string order works as date order.
     */
    private fun countContinuityDays(dateText: String): Int {
        val dao = BaseDBManager.getInstance().daoSession.morningCheckInDao
        val all = dao.queryBuilder()
            .orderDesc(MorningCheckInDao.Properties.CheckInDate)
            .list()
        val calendar = java.util.Calendar.getInstance()
        calendar.time = parseDate(dateText)
        // The calendar starts one day before the target date and moves back one day for each
        // match.
        calendar.add(java.util.Calendar.DAY_OF_YEAR, -1)
        val existing = HashSet<String>()
        var days = 1
        // Walk earlier dates newest first and stop at the first gap
        for (item in all) {
            val date = item.checkInDate ?: continue
            // Dates on or after the target are skipped, so a make-up for a past day counts only
            // earlier days. Dates that repeat are counted once.
            if (date >= dateText || !existing.add(date)) continue
            // Example: rows exist for the two days before the target and the day before those is
            // missing, so the count reaches 3 and the loop stops at the next older row.
            if (date != formatDate(calendar.time)) {
                break
            }
            days += 1
            calendar.add(java.util.Calendar.DAY_OF_YEAR, -1)
        }
        return days
    }

    private fun calculateGrowthReward(
        baseGrowth: Int,
        step: Int,
        maxStep: Int,
        streakDays: Int
    ): Int {
        // A negative base that the bonus cannot lift gives a reward of 0, never a negative one.
        return max(0, baseGrowth + continuityBonus(step, maxStep, streakDays))
    }

    private fun calculateNutReward(
        baseNut: Int,
        step: Int,
        maxStep: Int,
        streakDays: Int
    ): Int {
        return max(0, baseNut + continuityBonus(step, maxStep, streakDays))
    }

    // Bonus grows per extra day of the streak, only up to a positive maxStep
    private fun continuityBonus(step: Int, maxStep: Int, streakDays: Int): Int {
        val effectiveDays = streakDays - 1
        if (step <= 0 || effectiveDays <= 0) return 0
        // With step 2 and maxStep 5, a streak of 4 gives 3 extra days and a bonus of 6. A streak
        // of 10 caps at 5 days for a bonus of 10. A maxStep of 0 or less gives no bonus.
        val cappedDays = if (maxStep > 0) min(effectiveDays, maxStep) else 0
        return step * cappedDays
    }

    private fun levelForGrowth(totalGrowth: Int): Int {
        // Each 100 growth adds one level, so totals from 0 to 99 stay at level 1. A negative total
        // such as -150 gives -1+1 = 0, and the max lifts it to 1.
        val level = totalGrowth / 100 + 1
        return max(1, level)
    }

    private fun formatLevelName(level: Int): String {
        return "Lv." + level
    }

    /**
     * The timestamp uses the device's local time zone, the same zone the date strings use.
     */
    private fun nowTimestamp(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
    }

    private fun formatDate(date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
    }

    private fun parseDate(dateText: String): Date {
        // A null parse result falls back to the current time.
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateText) ?: Date()
    }

    /**
     * The result is midnight at the start of the given day, used so that a date equal to today
     * counts as not after it.
     */
    private fun startOfDay(date: Date): Date {
        val calendar = java.util.Calendar.getInstance()
        calendar.time = date
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0)
        calendar.set(java.util.Calendar.MINUTE, 0)
        calendar.set(java.util.Calendar.SECOND, 0)
        calendar.set(java.util.Calendar.MILLISECOND, 0)
        return calendar.time
    }
}
