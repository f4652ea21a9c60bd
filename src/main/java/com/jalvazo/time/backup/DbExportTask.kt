package com.jalvazo.time.backup

import android.database.sqlite.SQLiteDatabase
import java.io.File

/**
 * One export of [db]: every backup table into [directory]/[dbName].json, as
 * {"[dbName]": {table: [row, ...]}} with each column's value as text (null stays null).
 */
class DbExportTask(
    val db: SQLiteDatabase,
    val dbName: String,
    val directory: File,
    val format: Format
) {
    enum class Format { JSON }
}
