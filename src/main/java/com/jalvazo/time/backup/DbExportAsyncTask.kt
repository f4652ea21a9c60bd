/*
 * Exports databases to JSON files on a background thread. doInBackground runs export for each
 * DbExportTask in order, and onPostExecute hands one success flag to the callback on the main
 * thread. Each export reads every existing table named in BaseDBManager.backUpTables, row by row,
 * and writes a single file.
 */
package com.jalvazo.time.backup

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.util.Log
import com.jalvazo.db.BaseDBManager
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** Writes each DbExportTask's file off the main thread and reports to [callback] on it. */
class DbExportAsyncTask(private val callback: DbExportCallback) :
    AsyncTask<DbExportTask, String, Boolean>() {

    /**
     * Any exception stops the remaining tasks and yields false; files already written by earlier
     * tasks stay on disk.
     */
    override fun doInBackground(vararg tasks: DbExportTask): Boolean = try {
        tasks.forEach { export(it) }
        true
    } catch (e: Exception) {
        Log.e("DbExportAsyncTask", "export failed", e)
        false
    }

    override fun onPostExecute(result: Boolean) {
        callback.onExportResult(result)
    }

    private fun export(task: DbExportTask) {
        val tables = JSONObject()
        for (table in BaseDBManager.backUpTables) {
            // Listed tables that this database lacks are skipped rather than failing the export.
            if (!tableExists(task.db, table)) continue
            val rows = JSONArray()
            task.db.rawQuery("SELECT * FROM \"$table\"", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val row = JSONObject()
                    for (i in 0 until cursor.columnCount) {
                        // Every value is read back with getString, so numbers are stored as JSON
                        // strings; SQL NULL becomes JSON null.
                        row.put(cursor.getColumnName(i), if (cursor.isNull(i)) JSONObject.NULL else cursor.getString(i))
                    }
                    rows.put(row)
                }
            }
            tables.put(table, rows)
        }
        // Creates the target directory, with any missing parents, before the file is written.
        task.directory.mkdirs()
        File(task.directory, task.dbName + ".json").writeText(JSONObject().put(task.dbName, tables).toString())
    }

    companion object {
        /**
         * True when sqlite_master holds at least one table of that exact name; RestoreTask uses it
         * as well.
         */
        fun tableExists(db: SQLiteDatabase, table: String): Boolean =
            DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' AND name = ?", arrayOf(table)) > 0
    }
}
