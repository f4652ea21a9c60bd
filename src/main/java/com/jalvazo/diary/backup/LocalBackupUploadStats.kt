/*
 * Counts rows in the live SQLite database and entries in a backup JSON file, packs both into
 * LocalBackupStructuralCounts, and compares a local total with a cloud total from
 * UserMoodaInfoRsp. localCounts and parseLocalBackup build the counts. The comparison methods read
 * local.resolveTotalRowsExcludingDayCard() and cloudCount. A blank backUpFileUpdatedAt on the
 * cloud side means the cloud has no backup file.
 */
package com.jalvazo.diary.backup

import android.database.sqlite.SQLiteDatabase
import com.jalvazo.db.BaseDBManager
import com.miroto.newapi.cashback.gen.models.UserMoodaInfoRsp
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * 备份上传对比统计：统计本地数据库与本地备份文件的条数，并与云端统计比较。
 */
object LocalBackupUploadStats {

  /**
   * Sums the counts of every table in BaseDBManager.backUpTables. A null entry in that list throws
   * at the !! operator.
   */
  private fun countBackupRows(db: SQLiteDatabase): Int =
    BaseDBManager.backUpTables.sumOf { countTableRows(db, it!!) }

  private fun countTableRows(db: SQLiteDatabase, tableName: String): Int =
    try {
      // Backticks are removed from the name before it goes into the SQL. Any failure, such as a
      // missing table, gives 0, so one bad table does not stop the other counts.
      db.rawQuery(
        "SELECT COUNT(*) FROM ${tableName.replace("`", "")}",
        null
      ).use { cursor ->
        if (cursor.moveToFirst()) cursor.getInt(0) else 0
      }
    } catch (_: Exception) {
      0
    }

  fun localCounts(): LocalBackupStructuralCounts {
    // Throws if the shared database is not open.
    val db = BaseDBManager.getInstance().sqLiteDatabase!!
    // Only this path sets backupRowCountOverride, from the backUpTables sum. parseLocalBackup
    // leaves it at its default.
    return LocalBackupStructuralCounts(
      moodCount = countTableRows(db, "mood"),
      moodGroupCount = countTableRows(db, "mood_group"),
      moodStickerCount = countTableRows(db, "mood_sticker"),
      diaryCount = countTableRows(db, "diary"),
      memoCount = countTableRows(db, "Memo"),
      memoTodoCount = countTableRows(db, "memotodo2"),
      memoTodoGroupCount = countTableRows(db, "memotodogroup"),
      noteCount = countTableRows(db, "NOTE2"),
      dayCardCount = countTableRows(db, "DAY_CARD"),
      decDayCount = countTableRows(db, "DEC_DAY"),
      reminderCount = countTableRows(db, "REMINDER"),
      backupRowCountOverride = countBackupRows(db)
    )
  }

  fun parseLocalBackup(file: File): LocalBackupStructuralCounts? {
    // A missing path or a directory gives null, so callers can tell "no backup" apart from a
    // backup with zero rows.
    if (!file.isFile) return null
    return try {
      // Unreadable text, bad JSON or a missing "my_time_db" object all end in the catch and give
      // null. A key missing inside that object counts as 0.
      val root = JSONObject(file.readText()).getJSONObject("my_time_db")
      LocalBackupStructuralCounts(
        moodCount = countJsonArray(root, "mood"),
        moodGroupCount = countJsonArray(root, "mood_group"),
        moodStickerCount = countJsonArray(root, "mood_sticker"),
        diaryCount = countJsonArray(root, "diary"),
        memoCount = countJsonArray(root, "Memo"),
        memoTodoCount = countJsonArray(root, "memotodo2"),
        memoTodoGroupCount = countJsonArray(root, "memotodogroup"),
        noteCount = countJsonArray(root, "NOTE2"),
        dayCardCount = countJsonArray(root, "DAY_CARD"),
        decDayCount = countJsonArray(root, "DEC_DAY"),
        reminderCount = countJsonArray(root, "REMINDER")
      )
    } catch (_: Exception) {
      null
    }
  }

  /**
   * 本地业务数据条数是否超过云端统计「多 N 条」以上。
   * 云端有备份文件记录时比较条数；无云端备份文件记录时返回 true。
   */
  fun localExceedsCloudWithTolerance(
    cloud: UserMoodaInfoRsp,
    local: LocalBackupStructuralCounts,
    minExtraResources: Int
  ): Boolean {
    // Example: local 120, cloud 100, tolerance 10 gives 120 > 110, so true. A local total of 110
    // gives false.
    val localTotal = local.resolveTotalRowsExcludingDayCard()
    // An empty local side never counts as exceeding, even when the cloud has no backup record.
    if (localTotal <= 0) return false
    val cloudFileUpdatedAt = cloud.backUpFileUpdatedAt
    if (cloudFileUpdatedAt.isNullOrBlank()) return true
    val cloudTotal = cloudCount(cloud)
    return localTotal > cloudTotal + minExtraResources
  }

  /** 云端有备份文件记录且其总条数大于本地合计 */
  fun cloudAheadOfLocal(cloud: UserMoodaInfoRsp, local: LocalBackupStructuralCounts): Boolean {
    val cloudFileUpdatedAt = cloud.backUpFileUpdatedAt
    // Without a cloud backup record the cloud can never be ahead.
    if (cloudFileUpdatedAt.isNullOrBlank()) return false
    val localTotal = local.resolveTotalRowsExcludingDayCard()
    return cloudCount(cloud) > localTotal
  }

  /**
   * Behaves like localExceedsCloudWithTolerance with a tolerance of 0.
   */
  fun localExceedsCloud(cloud: UserMoodaInfoRsp, local: LocalBackupStructuralCounts): Boolean {
    val localTotal = local.resolveTotalRowsExcludingDayCard()
    if (localTotal <= 0) return false
    val cloudFileUpdatedAt = cloud.backUpFileUpdatedAt
    if (cloudFileUpdatedAt.isNullOrBlank()) return true
    return localTotal > cloudCount(cloud)
  }

  /** 优先使用云端合计字段 totalCount，缺省时按分项求和。 */
  fun cloudTotalCount(cloud: UserMoodaInfoRsp): Int =
    if (cloud.totalCount > 0) {
      // Any positive totalCount wins. A value of 0 or less falls back to the sum of the eleven
      // per-type fields, which includes dayCard.
      cloud.totalCount
    } else {
      cloud.mood +
        cloud.moodGroup +
        cloud.moodSticker +
        cloud.moodDiary +
        cloud.memoList +
        cloud.todoList +
        cloud.todoGroup +
        cloud.noteList +
        cloud.dayCard +
        cloud.decDay +
        cloud.reminder
    }

  /**
   * Delegates to cloudTotalCount with no further change.
   */
  fun cloudCount(cloud: UserMoodaInfoRsp): Int = cloudTotalCount(cloud)

  /**
   * opt gives null for a missing key, which returns 0. A value that is present but is not an
   * array, such as an object or a string, also counts as 0.
   */
  private fun countJsonArray(root: JSONObject, key: String): Int =
    when (val value = root.opt(key) ?: return 0) {
      is JSONArray -> value.length()
      else -> 0
    }
}
