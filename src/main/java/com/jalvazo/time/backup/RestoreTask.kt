package com.jalvazo.time.backup

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.util.Log
import org.json.JSONObject
import java.io.File

/**
 * Inserts the rows of a backup file into the database off the main thread, in one transaction, and
 * reports to [callback] on it. A table's rows come from its own array and its "_TEMP" copy; only the
 * columns the table has are written. MERGE keeps a local row whose key the backup repeats,
 * OVERWRITE replaces it.
 */
class RestoreTask(
    private val callback: DbExportCallback,
    private val restoreMode: RestoreMode
) : AsyncTask<RestoreParams, String, Boolean>() {

    override fun doInBackground(vararg params: RestoreParams): Boolean = try {
        params.forEach { restore(it) }
        true
    } catch (e: Exception) {
        Log.e("RestoreTask", "restore failed", e)
        false
    }

    override fun onPostExecute(result: Boolean) {
        callback.onRestoreFinished(result)
    }

    private fun restore(params: RestoreParams) {
        val data = JSONObject(File(params.directory, params.dbName + ".json").readText())
            .getJSONObject(params.dbName)
        val conflict = if (restoreMode == RestoreMode.MERGE) {
            SQLiteDatabase.CONFLICT_IGNORE
        } else {
            SQLiteDatabase.CONFLICT_REPLACE
        }
        val db = params.db
        db.beginTransaction()
        try {
            for (table in params.tables) {
                if (!DbExportAsyncTask.tableExists(db, table)) continue
                val columns = HashSet<String>()
                db.rawQuery("PRAGMA table_info(\"$table\")", null).use { cursor ->
                    while (cursor.moveToNext()) columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")))
                }
                for (name in listOf(table, table + "_TEMP")) {
                    val rows = data.optJSONArray(name) ?: continue
                    for (i in 0 until rows.length()) {
                        val row = rows.getJSONObject(i)
                        val values = ContentValues()
                        params.defaultValues[table]?.forEach { (column, value) ->
                            if (column in columns && value != null) values.put(column, value.toString())
                        }
                        row.keys().forEach { column ->
                            if (column !in columns) return@forEach
                            if (row.isNull(column)) values.putNull(column) else values.put(column, row.get(column).toString())
                        }
                        db.insertWithOnConflict("\"$table\"", null, values, conflict)
                    }
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
