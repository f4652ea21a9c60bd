package com.jalvazo.diary.backup

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.jalvazo.db.BaseDBManager
import com.jalvazo.diary.util.AppInfoHelper
import com.jalvazo.diary.util.DeviceIdProvider
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.newapi.cashback.gen.models.IncrementalBackUp2Change
import com.miroto.newapi.cashback.gen.models.IncrementalBackUp2Req
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object IncrementalBackupBuilder {
    /**
     * The limit is checked only after each whole table is read, so a request holds at most 200
     * changes. With 150 rows from one table and 60 from the next, 210 exceeds it and buildRequest
     * returns null.
     */
    private const val MAX_ROWS = 200

    data class ChangeRef(val table: String, val rowKey: String)

    /**
     * syncedRows names the same rows as the request's change list, one entry per collected key, in
     * the same order.
     */
    data class BuildResult(
        val request: IncrementalBackUp2Req,
        val syncedRows: List<ChangeRef>
    )
    /** 待上传行数：按「表:主键」去重，不统计 opType 为 9 的行 */
    fun countPendingRows(): Int {
        val db = BaseDBManager.getInstance().sqLiteDatabase
        val keys = linkedSetOf<String>()
        for (table in BaseDBManager.backUpTables) {
            collectRowKeys(db, table, keys)
        }
        return keys.size
    }

    fun buildRequest(baseVersion: String?): BuildResult? {
        if (baseVersion.isNullOrBlank()) return null

        val db = BaseDBManager.getInstance().sqLiteDatabase
        val collected = linkedMapOf<String, IncrementalBackUp2Change>()
        val syncedRows = mutableListOf<ChangeRef>()

        for (table in BaseDBManager.backUpTables) {
            collectChanges(db, table, collected, syncedRows)
            if (collected.size > MAX_ROWS) {
                return null  // 变更行数过多时不构建增量请求
            }
        }

        if (collected.isEmpty()) return null

        val context = ActivityStackManager.getApplicationContext()
        val req = IncrementalBackUp2Req(
            UUID.randomUUID().toString(),
            DeviceIdProvider.getDeviceId(context),
            0L,
            baseVersion,
            currentTimestamp(),
            AppInfoHelper.getVersionCode(context).toString(),
            readUserVersion(db),
            collected.values.toList()
        )
        return BuildResult(request = req, syncedRows = syncedRows)
    }

    private fun collectRowKeys(db: SQLiteDatabase, table: String, out: MutableSet<String>) {
        val pkColumn = findPrimaryKeyColumn(db, table) ?: return
        // Uses the collectChanges filter plus the opType 9 exclusion, so this count can be lower
        // than the number of changes buildRequest sends. A NULL opType or rowVersion counts as 0,
        // so such a row matches only when the other column qualifies.
        val query = """
            SELECT "$pkColumn" FROM "$table"
            WHERE (
                COALESCE("rowVersion", 0) > 0
                OR COALESCE("opType", 0) IN (-1, 1, 9)
            )
            AND COALESCE("opType", 0) != 2
            AND COALESCE("opType", 0) != 9
        """.trimIndent()
        db.rawQuery(query, arrayOf()).use { cursor ->
            while (cursor.moveToNext()) {
                if (cursor.isNull(0)) continue
                out.add("$table:${cursor.getString(0)}")
            }
        }
    }

    private fun collectChanges(
        db: SQLiteDatabase,
        table: String,
        out: MutableMap<String, IncrementalBackUp2Change>,
        syncedRows: MutableList<ChangeRef>
    ) {
        // With no primary key column the table is left out of the request, as it is left out of
        // the count.
        val pkColumn = findPrimaryKeyColumn(db, table) ?: return
        val query = """
            SELECT * FROM "$table"
            WHERE (
                COALESCE("rowVersion", 0) > 0
                OR COALESCE("opType", 0) IN (-1, 1, 9)
            )
            AND COALESCE("opType", 0) != 2
        """.trimIndent()
        db.rawQuery(query, arrayOf()).use { cursor ->
            val pkIndex = cursor.getColumnIndex(pkColumn)
            val opIndex = cursor.getColumnIndex("opType")
            val versionIndex = cursor.getColumnIndex("rowVersion")
            while (cursor.moveToNext()) {
                // Rows are skipped when the table has no key or opType column, or when the key is
                // NULL; a missing rowVersion column or NULL value becomes 0.
                if (pkIndex < 0 || opIndex < 0 || cursor.isNull(pkIndex)) continue
                val rowKey = cursor.getString(pkIndex)
                val opType = cursor.getInt(opIndex)
                val rowVersion = if (versionIndex >= 0 && !cursor.isNull(versionIndex)) {
                    cursor.getInt(versionIndex)
                } else {
                    0
                }
                val key = "$table:$rowKey"
                // The first row for a key wins, and later rows add nothing to either out or
                // syncedRows, which keeps the two in step.
                if (out.containsKey(key)) continue
                // opType 为 -1 的行不带数据
                val data = if (opType == -1) null else readRow(cursor)
                out[key] = IncrementalBackUp2Change(
                    table,
                    rowKey,
                    opType,
                    rowVersion,
                    data
                )
                syncedRows.add(ChangeRef(table = table, rowKey = rowKey))
            }
        }
    }

    /**
     * Every column of the current row becomes text in column order, and SQL NULL stays null, so
     * the data also carries opType and rowVersion.
     */
    private fun readRow(cursor: Cursor): Map<String, String?> {
        val row = linkedMapOf<String, String?>()
        for (i in 0 until cursor.columnCount) {
            row[cursor.getColumnName(i)] = if (cursor.isNull(i)) null else cursor.getString(i)
        }
        return row
    }

    /**
     * Returns the first column in table_info order that belongs to the primary key; for a
     * composite key only that column forms the row key.
     */
    private fun findPrimaryKeyColumn(db: SQLiteDatabase, table: String): String? {
        db.rawQuery("PRAGMA table_info(\"$table\")", arrayOf()).use { cursor ->
            val nameIndex = cursor.getColumnIndex("name")
            val pkIndex = cursor.getColumnIndex("pk")
            while (cursor.moveToNext()) {
                if (pkIndex >= 0 && cursor.getInt(pkIndex) > 0 && nameIndex >= 0) {
                    return cursor.getString(nameIndex)
                }
            }
        }
        return null
    }

    private fun readUserVersion(db: SQLiteDatabase): Int {
        db.rawQuery("PRAGMA user_version", arrayOf()).use { cursor ->
            return if (cursor.moveToFirst() && !cursor.isNull(0)) {
                cursor.getInt(0)
            } else {
                0
            }
        }
    }

    /**
     * Formatted to the second in the device's default time zone and locale.
     */
    private fun currentTimestamp(): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return formatter.format(Date())
    }
}
