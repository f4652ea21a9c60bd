/*
 * Keeps a fixed set of flower medals in the database and awards them to the user based on mood
 * diary entries and active habits. syncMedalDefs first merges duplicate definitions and user
 * medals, then inserts or updates one active definition (medalType 1, status 0) per seed code.
 * grantMedals and buildMedalStates call it before reading, so every later read sees the merged
 * rows. Progress stats are computed once per call and shared by every definition evaluated in it.
 * Conditions live as Gson JSON on each definition, and each insert or update is reported to
 * BaseDBManager's backup marking.
 */
package com.jalvazo.diary.controller

import android.os.SystemClock
import com.google.gson.Gson
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.entity.MedalDef
import com.jalvazo.db.entity.MedalDefDao
import com.jalvazo.db.entity.MoodaDiaryDao
import com.jalvazo.db.entity.UserMedal
import com.jalvazo.db.entity.UserMedalDao
import com.jalvazo.db.entity.HabitDao
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds no mutable state apart from the lazily built Gson; all medal data is read from and written
 * to the DAOs on each call.
 */
object FlowerMedalController {

    const val SCHEMA_VERSION = 1
    /**
     * Stored as earnedBizType: grantMedals picks RUNTIME_CHECK only when its source is exactly
     * "runtime_check", and SCHEDULED for any other source, including the default "compat_init".
     */
    const val BIZ_TYPE_SCHEDULED = 1
    const val BIZ_TYPE_RUNTIME_CHECK = 2
    private const val DEFAULT_PROGRESS = 0
    private val gson by lazy { createGson() }

    /**
     * Values of FlowerMedalCondition.type that evaluateCondition and describeCondition match on;
     * any other value never unlocks and gets an empty description.
     */
    const val TYPE_SINGLE_HABIT_STREAK = "single_habit_streak"
    const val TYPE_MOOD_RECORD_DAYS = "mood_record_days"
    const val TYPE_MULTI_HABIT_STREAK = "multi_habit_streak"

    /**
     * For every type, target is a day count; habitCount is read only by the multi-habit type, as
     * the number of habits that must each reach target.
     */
    data class FlowerMedalCondition(
        val type: String, val target: Int = 0, val habitCount: Int = 0
    )

    /**
     * isUnlocked is true when an earned row exists or the current stats meet the condition, so
     * with syncDefs false a medal can show unlocked before any row is stored.
     */
    data class FlowerMedalState(
        val definition: MedalDef, val earned: UserMedal?, val condition: FlowerMedalCondition, val isUnlocked: Boolean, val progress: Int, val target: Int, val conditionText: String
    )

    data class FlowerMedalUnlockItem(val def: MedalDef, val earned: UserMedal, val conditionText: String)

    /**
     * Serialized into UserMedal.snapshotJson to record the stats that held at the moment the medal
     * was granted.
     */
    data class FlowerMedalSnapshot(
        val source: String, val moodRecordDays: Int, val maxSingleHabitStreak: Int, val qualifiedHabitCount: Int, val condition: FlowerMedalCondition
    )

    /**
     * With syncDefs true, grantMedals runs first, which also syncs definitions, so newly met
     * conditions are stored before the earned rows are read; with false, only definitions are
     * synced and nothing is awarded.
     */
    fun buildMedalStates(syncDefs: Boolean = true): List<FlowerMedalState> {
        if (syncDefs) {
            grantMedals()
        } else {
            syncMedalDefs()
        }
        val defs = loadActiveFlowerMedals()
        val earnedMap = loadUserMedalsFor(defs).associateBy { it.medalId }
        /**
         * Built after granting, so progress reflects the same database state that the grant step
         * used.
         */
        val stats = buildProgressStats()

        return defs.map { def ->
            val condition = parseCondition(def.conditionJson)
            val evaluation = evaluateCondition(condition, stats)
            val earned = earnedMap[def.id]
            // For the multi-habit type, progress and target count habits rather than days: they
            // are the number of qualifying habits and habitCount.
            FlowerMedalState(
                definition = def, earned = earned, condition = condition, isUnlocked = earned != null || evaluation.unlocked, progress = evaluation.progress, target = evaluation.target, conditionText = describeCondition(condition)
            )
        }
    }

    /**
     * Returns only the medals inserted by this call; medals that already have an active row are
     * skipped and are not returned.
     */
    fun grantMedals(source: String = "compat_init"): List<UserMedal> {
        syncMedalDefs()
        val defs = loadActiveFlowerMedals()
        if (defs.isEmpty()) return emptyList()

        val dao = BaseDBManager.getInstance().daoSession.userMedalDao
        val existing = loadUserMedalsFor(defs).map { it.medalId }.toHashSet()
        val progressStats = buildProgressStats()
        val nowString = timestampNow()
        val earnedDate = todayDate()
        val newMedals = mutableListOf<UserMedal>()

        defs.forEach { def ->
            if (def.id in existing) return@forEach
            val condition = parseCondition(def.conditionJson)
            val evaluation = evaluateCondition(condition, progressStats)
            if (evaluation.unlocked) {
                val snapshot = FlowerMedalSnapshot(
                    source = source, moodRecordDays = progressStats.moodRecordDays, maxSingleHabitStreak = progressStats.maxStreak, qualifiedHabitCount = progressStats.countStreaksAtLeast(condition.target), condition = condition
                )
                val earned = UserMedal().apply {
                    // nextUniqueId sleeps one millisecond, so granting n medals in one pass costs
                    // at least n milliseconds.
                    id = nextUniqueId()
                    medalId = def.id
                    this.earnedAt = nowString
                    this.earnedDate = earnedDate
                    earnedBizType = if (source == "runtime_check") BIZ_TYPE_RUNTIME_CHECK else BIZ_TYPE_SCHEDULED
                    // Holds the progress value, not a row reference; for example, a single-habit
                    // medal earned at a 9-day streak stores 9.
                    earnedBizId = evaluation.progress.toLong()
                    snapshotJson = gson.toJson(snapshot)
                    status = 0
                    createdAt = nowString
                    updatedAt = nowString
                }
                // Inserted with status 0, which is the status that loadUserMedalsFor and the
                // duplicate merge filter on.
                dao.insert(earned)
                BaseDBManager.getInstance().markBackupRowInserted("USER_MEDAL", earned.id)
                existing += def.id
                newMedals += earned
            }
        }
        return newMedals
    }

    /**
     * Builds UserMedal objects in memory without inserting them, for the first count active
     * definitions in sort order; count values below 1 are raised to 1. It still calls
     * syncMedalDefs, which can write definitions.
     */
    fun buildDebugPreviewMedals(count: Int = 1): List<UserMedal> {
        syncMedalDefs()
        val defs = loadActiveFlowerMedals()
        val nowString = timestampNow()
        val earnedDate = todayDate()

        return defs
            .take(count.coerceAtLeast(1))
            .map { def ->
                UserMedal().apply {
                    id = nextUniqueId()
                    medalId = def.id
                    earnedAt = nowString
                    this.earnedDate = earnedDate
                    earnedBizType = BIZ_TYPE_RUNTIME_CHECK
                    // The definition's sortOrder fills earnedBizId here, where grantMedals stores
                    // a progress value.
                    earnedBizId = def.sortOrder.toLong()
                    snapshotJson = "{\"source\":\"debug_preview\"}"
                    status = 0
                    createdAt = nowString
                    updatedAt = nowString
                }
            }
    }

    /**
     * If two given medals share a medalId, associateBy keeps the last one. Definitions are
     * reloaded and filtered to active flower medals, ordered by sortOrder.
     */
    fun toUnlockItems(userMedals: List<UserMedal>): List<FlowerMedalUnlockItem> {
        if (userMedals.isEmpty()) return emptyList()
        val earnedByMedalId = userMedals.associateBy { it.medalId }
        val defs = BaseDBManager.getInstance().daoSession.medalDefDao
            .queryBuilder()
            .where(
                MedalDefDao.Properties.Id.`in`(earnedByMedalId.keys),
                MedalDefDao.Properties.MedalType.eq(1),
                MedalDefDao.Properties.Status.eq(0)
            )
            .orderAsc(MedalDefDao.Properties.SortOrder)
            .list()

        // Medals whose definition is missing, inactive or of another type return no item, so the
        // result can be shorter than the input.
        return defs.mapNotNull { def ->
            val earned = earnedByMedalId[def.id] ?: return@mapNotNull null
            FlowerMedalUnlockItem(
                def = def, earned = earned, conditionText = describeCondition(parseCondition(def.conditionJson))
            )
        }
    }

    /**
     * Merging runs first so that each seed lookup normally finds a single row. Active definitions
     * whose codes are not in the seed list are neither updated nor deleted here.
     */
    fun syncMedalDefs() {
        val dao = BaseDBManager.getInstance().daoSession.medalDefDao
        mergeDuplicateMedals()

        val nowString = timestampNow()
        flowerSeeds().forEach { seed ->
            val existing = dao.queryBuilder()
                .where(
                    MedalDefDao.Properties.Code.eq(seed.code),
                    MedalDefDao.Properties.MedalType.eq(1),
                    MedalDefDao.Properties.Status.eq(0)
                )
                .list()
                .minWithOrNull(medalDefComparator())
            // The seed condition is compared as JSON text with the stored conditionJson, so stored
            // JSON that differs only in formatting still triggers an update.
            val json = gson.toJson(seed.condition)
            if (existing == null) {
                // The id passed to markBackupRowInserted is the key returned by insert.
                val newId = dao.insert(
                    MedalDef().apply {
                        id = nextUniqueId()
                        code = seed.code
                        title = seed.title
                        content = seed.content
                        icon = seed.icon
                        medalType = 1
                        conditionJson = json
                        sortOrder = seed.sortOrder
                        rarity = seed.rarity
                        status = 0
                        createdAt = nowString
                        updatedAt = nowString
                    })
                BaseDBManager.getInstance().markBackupRowInserted("MEDAL_DEF", newId, 9)
            } else if (
                existing.title != seed.title ||
                existing.content != seed.content ||
                existing.icon != seed.icon ||
                existing.medalType != 1 ||
                existing.conditionJson != json ||
                existing.sortOrder != seed.sortOrder ||
                existing.rarity != seed.rarity ||
                existing.status != 0
            ) {
                // Every seed-owned field is overwritten, so editing a seed in flowerSeeds changes
                // the stored row on the next sync. Renaming a seed code creates a new definition
                // instead.
                existing.title = seed.title
                existing.content = seed.content
                existing.icon = seed.icon
                existing.medalType = 1
                existing.conditionJson = json
                existing.sortOrder = seed.sortOrder
                existing.rarity = seed.rarity
                existing.status = 0
                existing.updatedAt = nowString
                dao.update(existing)
                BaseDBManager.getInstance().markBackupRowUpdated("MEDAL_DEF", existing.id)
            }
        }
    }

    /**
     * Deduplicates by code, and a null code groups with the empty code. For example, two rows
     * coded "flower_01_daisy" with rowVersion 3 and 5 keep the one with 5, unless that one has
     * opType 9. The result is re-sorted by sortOrder, then id.
     */
    fun loadActiveFlowerMedals(): List<MedalDef> {
        val defs = BaseDBManager.getInstance().daoSession.medalDefDao
            .queryBuilder()
            .where(
                MedalDefDao.Properties.MedalType.eq(1),
                MedalDefDao.Properties.Status.eq(0)
            )
            .orderAsc(MedalDefDao.Properties.SortOrder)
            .list()

        return defs
            .groupBy { it.code.orEmpty() }
            .mapNotNull { (_, medals) -> medals.minWithOrNull(medalDefComparator()) }
            .sortedWith(compareBy<MedalDef> { it.sortOrder }.thenBy { it.id })
    }

    /**
     * Counts non-deleted diary entries that are not emptyMood and whose id passes validDateKey.
     * For example, an id of 12345678 counts and 1234567 does not; distinct ids are counted once.
     */
    fun countMoodDays(): Int {
        return BaseDBManager.getInstance().daoSession.moodaDiaryDao
            .queryBuilder()
            .where(MoodaDiaryDao.Properties.IsDeleted.eq(false))
            .list()
            .asSequence()
            .filterNot { it.emptyMood }
            .mapNotNull { validDateKey(it.id) }
            .toSet()
            .size
    }

    private data class ConditionEvaluation(
        val unlocked: Boolean, val progress: Int, val target: Int
    )

    /**
     * Holds one streak value per active habit; maxStreak is 0 when there are no habits.
     */
    private data class FlowerProgressStats(
        val moodRecordDays: Int, val habitStreaks: List<Int>
    ) {
        val maxStreak: Int = habitStreaks.maxOrNull() ?: 0

        fun countStreaksAtLeast(target: Int): Int {
            return habitStreaks.count { it >= target }
        }
    }

    /**
     * Only habits with archiveStatus 0 and status 0 count. Each habit's value is the larger of its
     * current streak and its check-in day count: a current streak of 2 with 9 check-in days counts
     * as 9.
     */
    private fun buildProgressStats(): FlowerProgressStats {
        val activeHabits = BaseDBManager.getInstance().daoSession.habitDao
            .queryBuilder()
            .where(
                HabitDao.Properties.ArchiveStatus.eq(0),
                HabitDao.Properties.Status.eq(0)
            )
            .list()
        val moodRecordDays = countMoodDays()

        val streaks = activeHabits.map { habit ->
            maxOf(
                HabitController.calculateStreak(habit).currentStreak, HabitController.countCheckInDays(habit.id)
            )
        }

        return FlowerProgressStats(
            moodRecordDays = moodRecordDays, habitStreaks = streaks
        )
    }

    /**
     * Example for the multi-habit type with target 21 and habitCount 3: streaks [25, 21, 4] give
     * progress 2 against target 3, so the medal stays locked. An unknown type always returns
     * locked with progress 0.
     */
    private fun evaluateCondition(
        condition: FlowerMedalCondition, stats: FlowerProgressStats
    ): ConditionEvaluation {
        return when (condition.type) {
            TYPE_SINGLE_HABIT_STREAK -> {
                ConditionEvaluation(
                    unlocked = stats.maxStreak >= condition.target, progress = stats.maxStreak, target = condition.target
                )
            }

            TYPE_MOOD_RECORD_DAYS -> {
                ConditionEvaluation(
                    unlocked = stats.moodRecordDays >= condition.target, progress = stats.moodRecordDays, target = condition.target
                )
            }

            TYPE_MULTI_HABIT_STREAK -> {
                val progress = stats.countStreaksAtLeast(condition.target)
                ConditionEvaluation(
                    unlocked = progress >= condition.habitCount, progress = progress, target = condition.habitCount
                )
            }

            else -> ConditionEvaluation(false, DEFAULT_PROGRESS, condition.target)
        }
    }

    private data class FlowerMedalSeed(
        val code: String,
        val title: String,
        val content: String,
        val icon: String,
        val sortOrder: Int,
        val rarity: Int,
        val condition: FlowerMedalCondition
    )

    /**
     * sortOrder runs 1 to 12 in list order, and rarity equals sortOrder for every seed. The code
     * string is the identity that syncMedalDefs matches stored rows on.
     */
    private fun flowerSeeds(): List<FlowerMedalSeed> {
        return listOf(
            FlowerMedalSeed(
                "flower_01_daisy", "小雏菊", "保持初心", "ic_flower_01_daisy", 1, 1, FlowerMedalCondition(TYPE_SINGLE_HABIT_STREAK, 3)
            ),
            FlowerMedalSeed(
                "flower_02_cosmos", "格桑花", "向阳而生", "ic_flower_02_cosmos", 2, 2, FlowerMedalCondition(TYPE_MOOD_RECORD_DAYS, 3)
            ),
            FlowerMedalSeed(
                "flower_03_calendula", "金盏菊", "心怀希望", "ic_flower_03_calendula", 3, 3, FlowerMedalCondition(TYPE_MOOD_RECORD_DAYS, 10)
            ),
            FlowerMedalSeed(
                "flower_04_honeysuckle", "金银花", "厚积薄发", "ic_flower_04_honeysuckle", 4, 4, FlowerMedalCondition(TYPE_SINGLE_HABIT_STREAK, 7)
            ),
            FlowerMedalSeed(
                "flower_05_larkspur", "飞燕草", "勇往直前", "ic_flower_05_larkspur", 5, 5, FlowerMedalCondition(TYPE_MOOD_RECORD_DAYS, 25)
            ),
            FlowerMedalSeed(
                "flower_06_narcissus", "水仙", "自我超越", "ic_flower_06_narcissus", 6, 6, FlowerMedalCondition(TYPE_SINGLE_HABIT_STREAK, 14)
            ),
            FlowerMedalSeed(
                "flower_07_sweet_pea", "香豌豆", "温柔坚定", "ic_flower_07_sweet_pea", 7, 7, FlowerMedalCondition(TYPE_MOOD_RECORD_DAYS, 50)
            ),
            FlowerMedalSeed(
                "flower_08_lily_of_the_valley", "铃兰", "静待花开", "ic_flower_08_lily_of_the_valley", 8, 8, FlowerMedalCondition(TYPE_SINGLE_HABIT_STREAK, 21)
            ),
            FlowerMedalSeed(
                "flower_09_iris", "鸢尾花", "志存高远", "ic_flower_09_iris", 9, 9, FlowerMedalCondition(TYPE_MOOD_RECORD_DAYS, 100)
            ),
            FlowerMedalSeed(
                "flower_10_poppy", "虞美人", "熠熠生辉", "ic_flower_10_poppy", 10, 10, FlowerMedalCondition(TYPE_MULTI_HABIT_STREAK, 21, 3)
            ),
            FlowerMedalSeed(
                "flower_11_rose", "玫瑰", "不负时光", "ic_flower_11_rose", 11, 11, FlowerMedalCondition(TYPE_MOOD_RECORD_DAYS, 365)
            ),
            FlowerMedalSeed(
                "flower_12_lotus", "荷花", "心有光明", "ic_flower_12_lotus", 12, 12, FlowerMedalCondition(TYPE_MULTI_HABIT_STREAK, 100, 3)
            ))
    }

    /**
     * Builds the text shown for a condition; an unknown type yields an empty string, as does the
     * fallback from parseCondition.
     */
    private fun describeCondition(condition: FlowerMedalCondition): String {
        return when (condition.type) {
            TYPE_SINGLE_HABIT_STREAK -> "单个习惯坚持${condition.target}天"
            TYPE_MOOD_RECORD_DAYS -> "坚持心情记录${condition.target}天"
            TYPE_MULTI_HABIT_STREAK -> "${condition.habitCount}个习惯各坚持${condition.target}天"
            else -> ""
        }
    }

    /**
     * Returns at most one active user medal per definition id, chosen by userMedalComparator; an
     * empty input skips the query.
     */
    private fun loadUserMedalsFor(defs: List<MedalDef>): List<UserMedal> {
        if (defs.isEmpty()) return emptyList()
        val ids = defs.map { it.id }
        return BaseDBManager.getInstance().daoSession.userMedalDao
            .queryBuilder()
            .where(UserMedalDao.Properties.MedalId.`in`(ids), UserMedalDao.Properties.Status.eq(0))
            .list()
            .groupBy { it.medalId }
            .mapNotNull { (_, userMedals) -> userMedals.minWithOrNull(userMedalComparator()) }
    }

    // Rows with opType 9 sort last, then the highest row version, then the lowest id.
    private fun medalDefComparator(): Comparator<MedalDef> = compareBy({ if (it.opType == 9) 1 else 0 }, { -it.rowVersion }, { it.id })

    // Rows with opType 9 sort last, then rows with an earn time, earliest first, then the lowest id.
    private fun userMedalComparator(): Comparator<UserMedal> = compareBy({ if (it.opType == 9) 1 else 0 }, { it.earnedAt.isNullOrBlank() }, { it.earnedAt.orEmpty() }, { it.id })

    // Keeps one medal definition per code and one user medal per definition, moving user medals off removed definitions.
    private fun mergeDuplicateMedals() {
        val daoSession = BaseDBManager.getInstance().daoSession
        val medalDao = daoSession.medalDefDao
        val userMedalDao = daoSession.userMedalDao
        val allDefs = medalDao.queryBuilder()
            .where(MedalDefDao.Properties.MedalType.eq(1), MedalDefDao.Properties.Status.eq(0))
            .orderAsc(MedalDefDao.Properties.SortOrder)
            .list()
        val allUserMedals = userMedalDao.queryBuilder()
            .where(UserMedalDao.Properties.Status.eq(0))
            .list()
        // Maps each deleted duplicate definition id to the id of the definition kept for its code.
        val duplicateDefIdMap = mutableMapOf<Long, Long>()

        allDefs
            .groupBy { it.code.orEmpty() }
            .values
            .forEach { list ->
                val keep = list.minWithOrNull(medalDefComparator()) ?: return@forEach
                list.filter { it.id != keep.id }.forEach { duplicate ->
                    duplicateDefIdMap[duplicate.id] = keep.id
                    // Duplicates are deleted by key, not marked with a status.
                    medalDao.deleteByKey(duplicate.id)
                }
            }

        if (duplicateDefIdMap.isNotEmpty()) {
            // allUserMedals was loaded before the deletes, so medals that pointed at a removed
            // definition are repointed to the kept one and recorded as updated.
            allUserMedals
                .filter { userMedal -> duplicateDefIdMap.containsKey(userMedal.medalId) }
                .forEach { userMedal ->
                    userMedal.medalId = duplicateDefIdMap[userMedal.medalId] ?: userMedal.medalId
                    userMedal.updatedAt = timestampNow()
                    userMedalDao.update(userMedal)
                    BaseDBManager.getInstance().markBackupRowUpdated("USER_MEDAL", userMedal.id)
                }
        }

        // Re-queried after repointing so that moved medals join the kept definition's group. For
        // example, two medals on one definition keep the one with the earliest non-blank earnedAt.
        userMedalDao.queryBuilder()
            .where(UserMedalDao.Properties.Status.eq(0))
            .list()
            .groupBy { it.medalId }
            .values
            .forEach { list ->
                val keep = list.minWithOrNull(userMedalComparator()) ?: return@forEach
                list.filter { it.id != keep.id }.forEach { duplicate ->
                    userMedalDao.deleteByKey(duplicate.id)
                }
            }
    }

    /**
     * JSON that is malformed or parses to null falls back to an empty type, which evaluates as
     * locked with progress 0.
     */
    private fun parseCondition(json: String): FlowerMedalCondition {
        return runCatching { gson.fromJson(json, FlowerMedalCondition::class.java) }.getOrNull() ?: FlowerMedalCondition(type = "")
    }

    /**
     * Uses local time and the default locale; the same format is used for earnedAt, which
     * userMedalComparator sorts as text.
     */
    private fun timestampNow(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
    }

    /**
     * Day-only form stored as earnedDate.
     */
    private fun todayDate(): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    // Only ids made of exactly eight digits count as a day key.
    private fun validDateKey(value: Long): String? {
        val text = value.toString()
        return text.takeIf { it.length == 8 && it.all(Char::isDigit) }
    }

    // Waits one millisecond so that ids taken in a row differ.
    private fun nextUniqueId(): Long {
        SystemClock.sleep(1)
        return System.currentTimeMillis()
    }

    /**
     * Plain Gson, used for both condition JSON and snapshots, so both use its default field
     * naming.
     */
    private fun createGson(): Gson {
        return Gson()
    }
}
