package com.jalvazo.time.backup

import android.database.sqlite.SQLiteDatabase
import java.io.File

/**
 * What RestoreTask reads: [directory]/[dbName].json (an export's layout) into [db], for the tables
 * added here; [defaultValues] fill columns that a row of an older backup lacks.
 */
class RestoreParams(
    val db: SQLiteDatabase,
    val dbName: String,
    val directory: File,
    val defaultValues: Map<String, Map<String, Any?>>
) {
    val tables = ArrayList<String>()

    fun addTable(table: String) {
        tables.add(table)
    }
}
