/*
 * Fingerprints the backup tables of the local database and compares that fingerprint with a server
 * backup manifest to decide whether a backup is current. For each table in
 * BaseDBManager.backUpTables, buildLocalManifest counts the rows whose opType is 2 and that are
 * not soft-deleted, and records the highest rowVersion. It also hashes a sorted list of per-row
 * strings with SHA-256. isUpToDate checks the remote response against the last saved manifest, or
 * against a freshly built one if none is saved. The saved manifest is kept as JSON in a
 * preference, which saveCurrent, saveRemote, clear and clearState overwrite.
 */
package com.jalvazo.diary.backup

import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.jalvazo.db.BaseDBManager
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.extentions.asObject
import com.miroto.newapi.cashback.gen.models.MoodaBackupManifestRsp
import com.miroto.newapi.cashback.gen.models.MoodaBackupTableManifestRsp
import java.security.MessageDigest
import java.util.Locale

object BackupManifestStore {

    private const val VERSION = 2

    private val gson by lazy { Gson() }

    /**
     * JSON of the last saved Manifest, stored under "last_backup_manifest"; getLastManifest treats
     * a blank value as no manifest.
     */
    private var lastBackupManifestJson: String by SPDefault(
        { "last_backup_manifest" },
        String::class.java,
        ""
    )

    data class Manifest(
        val totalActiveRows: Int,
        val tables: List<TableManifest>
    )

    /**
     * activeRowCount counts every row the query returns, while keyedRowCount counts only rows with
     * a non-blank key. Only keyed rows feed rowDigest.
     */
    data class TableManifest(
        val table: String,
        val activeRowCount: Int,
        val keyedRowCount: Int,
        val maxRowVersion: Int,
        val rowDigest: String
    )

    fun getLastManifest(): Manifest? {
        if (lastBackupManifestJson.isBlank()) return null
        return lastBackupManifestJson.asObject<Manifest>()
    }

    fun buildLocalManifest(): Manifest {
        val db = BaseDBManager.getInstance().sqLiteDatabase
        val tables = (BaseDBManager.backUpTables)
            .map { buildTableManifest(db, it) }

        return Manifest(tables.sumOf { it.activeRowCount }, tables)
    }

    fun isUpToDate(manifest: MoodaBackupManifestRsp?): Boolean {
        if (manifest == null || !manifest.hasBackup) return false

        // A stored manifest takes precedence over the database, so local edits made after
        // saveCurrent or saveRemote are not seen here until the stored JSON is cleared.
        val localManifest = getLastManifest() ?: buildLocalManifest()
        if (localManifest.totalActiveRows != manifest.totalActiveRows) return false

        // Only local tables are checked, so extra remote tables are ignored. If two remote entries
        // share a name, associateBy keeps the last one.
        val remoteTables = manifest.tables.orEmpty().associateBy { it.table }
        return localManifest.tables.all { localTable ->
            val remoteTable = remoteTables[localTable.table] ?: return false
            matches(localTable, remoteTable)
        }
    }

    /** Forgets the last backup's manifest (the user logged out). */
    fun clearState() {
        lastBackupManifestJson = ""
    }

    fun saveCurrent() {
        saveJson(gson.toJson(buildLocalManifest()))
    }

    /**
     * Converts the server response into the local Manifest shape, so a later isUpToDate compares
     * the server against its own numbers. Null digests become empty, and entries with a null or
     * blank table name are dropped.
     */
    fun saveRemote(manifest: MoodaBackupManifestRsp?) {
        if (manifest == null || !manifest.hasBackup) return
        saveJson(
            gson.toJson(
                Manifest(
                    totalActiveRows = manifest.totalActiveRows,
                    tables = manifest.tables.orEmpty()
                        .map {
                            TableManifest(
                                table = it.table.orEmpty(),
                                activeRowCount = it.activeRowCount,
                                keyedRowCount = it.keyedRowCount,
                                maxRowVersion = it.maxRowVersion,
                                rowDigest = it.rowDigest.orEmpty()
                            )
                        }
                        .filter { it.table.isNotBlank() }
                )
            )
        )
    }

    fun clear() {
        saveJson("")
    }

    private fun buildTableManifest(db: SQLiteDatabase, table: String): TableManifest {
        if (!tableExists(db, table)) {
            // A missing table gets zero counts and the same digest as an existing table with no
            // keyed rows, because joining an empty row list also gives "".
            return TableManifest(table, 0, 0, 0, sha256Hex(""))
        }

        // Uses the primary key declared in the schema, and falls back to a name-based default when
        // the table declares none.
        val keyColumn = findPrimaryKey(db, table) ?: primaryKeyColumn(table)
        val rows = mutableListOf<String>()
        var activeRowCount = 0
        var keyedRowCount = 0
        var maxRowVersion = 0

        // COALESCE turns a NULL opType into 0, which excludes the row. The table name is
        // interpolated in double quotes rather than bound as a parameter.
        db.rawQuery(
            """
            SELECT * FROM "$table"
            WHERE COALESCE("opType", 0) = 2
            AND NOT (${deletedFilter(table)})
        """.trimIndent(),
            emptyArray()
        ).use { cursor ->
            val keyIndex = cursor.getColumnIndex(keyColumn)
            val rowVersionIndex = cursor.getColumnIndex("rowVersion")
            val opTypeIndex = cursor.getColumnIndex("opType")
            while (cursor.moveToNext()) {
                activeRowCount += 1
                // A missing rowVersion column or a NULL value counts as version 0, so such rows
                // never raise maxRowVersion.
                val rowVersion = if (rowVersionIndex >= 0 && !cursor.isNull(rowVersionIndex)) {
                    cursor.getInt(rowVersionIndex)
                } else {
                    0
                }
                if (rowVersion > maxRowVersion) {
                    maxRowVersion = rowVersion
                }
                if (keyIndex >= 0 && !cursor.isNull(keyIndex)) {
                    // getString gives numeric keys as text. A row whose trimmed key is blank stays
                    // counted as active but is left out of keyedRowCount and the digest.
                    val keyValue = cursor.getString(keyIndex)?.trim()
                    if (!keyValue.isNullOrBlank()) {
                        keyedRowCount += 1
                        // Because the WHERE clause admits only opType 2, every returned row has
                        // opType 2 here.
                        val opType = if (opTypeIndex >= 0 && !cursor.isNull(opTypeIndex)) {
                            cursor.getInt(opTypeIndex)
                        } else {
                            2
                        }
                        // The fields are joined with U+001F so that adjacent values cannot run
                        // together, e.g. table diary, key 12, version 3 gives "diary␟12␟3␟2␟<row
                        // hash>".
                        rows.add(
                            listOf(
                                table,
                                keyValue,
                                rowVersion.toString(),
                                opType.toString(),
                                serializeRow(cursor)
                            ).joinToString("\u001F")
                        )
                    }
                }
            }
        }

        // Sorting makes the digest independent of the order in which the cursor returns rows.
        rows.sort()
        return TableManifest(
            table = table,
            activeRowCount = activeRowCount,
            keyedRowCount = keyedRowCount,
            maxRowVersion = maxRowVersion,
            rowDigest = sha256Hex(rows.joinToString("\n"))
        )
    }

    private fun primaryKeyColumn(table: String): String {
        return when (table) {
            "diary", "mood", "mood_sticker", "mood_group" -> "id"
            else -> "_id"
        }
    }

    private fun serializeRow(cursor: android.database.Cursor): String {
        val values = ArrayList<String>(cursor.columnCount)
        for (i in 0 until cursor.columnCount) {
            // Each column becomes its name, the separator and its text value. A NULL and an empty
            // string encode the same way.
            values.add(cursor.getColumnName(i) + "\u001F" + if (cursor.isNull(i)) "" else cursor.getString(i).orEmpty())
        }
        // Sorting the entries makes the hash independent of column order in the result set.
        values.sort()
        return sha256Hex(values.joinToString("\n"))
    }

    private fun matches(local: TableManifest, remote: MoodaBackupTableManifestRsp): Boolean {
        // The counts must match exactly. The digest comparison ignores case, and the local digest
        // is lowercase hex.
        return local.activeRowCount == remote.activeRowCount &&
            local.keyedRowCount == remote.keyedRowCount &&
            local.maxRowVersion == remote.maxRowVersion &&
            local.rowDigest.equals(remote.rowDigest.orEmpty(), ignoreCase = true)
    }

    private fun tableExists(db: SQLiteDatabase, table: String): Boolean {
        db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", arrayOf(table))
            .use { cursor ->
                return cursor.moveToFirst()
            }
    }

    private fun findPrimaryKey(db: SQLiteDatabase, table: String): String? {
        db.rawQuery("PRAGMA table_info(\"$table\")", emptyArray()).use { cursor ->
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

    // SQL condition that matches soft-deleted rows of the given table
    private fun deletedFilter(table: String): String {
        // The default "0 = 1" is never true, so for unlisted tables NOT(...) keeps every opType-2
        // row.
        return when (table) {
            "mood", "mood_sticker", "mood_group" -> "COALESCE(\"isDelete\", 0) = 1"
            "diary" -> "COALESCE(\"isDeleted\", 0) = 1"
            "NOTE_ITEM", "NOTE_COMMENT", "MEMO_ITEM", "MEMO_TIMELINE_ITEM",
            "MEMO_TIMELINE_NODE", "MOOD_DIARY_COMMENT" -> "COALESCE(\"IS_DELETED\", 0) = 1"
            "DEC_DAY" -> "COALESCE(\"IS_DELETED\", 0) = 1"
            "Memo" -> "COALESCE(\"mStatus\", '') = 'deleted'"
            "HABIT_RECORD", "memotodorecord2", "BREATHING_RECORD" -> "COALESCE(\"is_deleted\", 0) = 1"
            "REMINDER", "HABIT", "HABIT_GROUP", "NOTE2", "memotodogroup", "memotodo2",
            "REWARD_RECORD", "MEDAL_DEF", "GROWTH_PROFILE", "GROWTH_EVENT", "MORNING_CONFIG",
            "MORNING_CHECKIN", "REWARD_RULE", "USER_MEDAL", "SNIFFER_SHORTCUT" ->
                "COALESCE(\"status\", 0) = -1"
            "PERIOD_CONFIG", "PERIOD_DAY_RECORD", "PERIOD_RECORD", "PERIOD_ANALYSIS_STATE" ->
                "COALESCE(\"STATUS\", 0) = -1"
            else -> "0 = 1"
        }
    }

    private fun saveJson(json: String) {
        lastBackupManifestJson = json
    }

    private fun sha256Hex(text: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
        // Each of the 32 digest bytes becomes two lowercase hex digits, giving 64 characters.
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return bytes.joinToString("") { "%02x".format(Locale.US, it) }
    }
}
