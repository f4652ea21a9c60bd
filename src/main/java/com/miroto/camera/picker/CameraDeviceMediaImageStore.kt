/*
 * Caches, in a local SQLite table, whether each media image is a Live Photo. Rows are keyed by id,
 * date modified and length together, so a stored flag matches a key only when all three values are
 * equal. insertRecords writes a batch in one transaction and replaces any row that has the same
 * key. queryRecords reads the whole table back into a map. A version bump drops the table and
 * recreates it, which clears every cached flag.
 */
package com.miroto.camera.picker

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The helper keeps the application context, not the context passed in, so holding the store does
 * not hold an activity alive.
 */
class CameraDeviceMediaImageStore(
    context: Context
) : SQLiteOpenHelper(context.applicationContext, DATABASE_NAME, null, DATABASE_VERSION) {
    // 以 (id, dateModified, length) 复合键缓存每个媒体是否为 Live Photo。
    fun queryRecords(): Map<CameraMediaImageKey, Boolean> {
        // linkedMapOf keeps cursor row order. The primary key means no key appears twice, so no
        // entry is overwritten.
        val records = linkedMapOf<CameraMediaImageKey, Boolean>()
        readableDatabase.query(
            TABLE_NAME,
            arrayOf(COLUMN_IS_LIVE_PHOTO, COLUMN_ID, COLUMN_DATE_MODIFIED, COLUMN_LENGTH),
            null,
            null,
            null,
            null,
            null
        ).use { cursor ->
            val liveFlagColumn = cursor.getColumnIndexOrThrow(COLUMN_IS_LIVE_PHOTO)
            val idColumn = cursor.getColumnIndexOrThrow(COLUMN_ID)
            val dateModifiedColumn = cursor.getColumnIndexOrThrow(COLUMN_DATE_MODIFIED)
            val lengthColumn = cursor.getColumnIndexOrThrow(COLUMN_LENGTH)
            // Flags are stored as 0 or 1, and any nonzero value reads back as true.
            while (cursor.moveToNext()) {
                records[
                    CameraMediaImageKey(
                        cursor.getLong(idColumn),
                        cursor.getLong(dateModifiedColumn),
                        cursor.getLong(lengthColumn)
                    )
                ] = cursor.getInt(liveFlagColumn) != 0
            }
        }
        // An empty table yields an empty map.
        return records
    }

    // 写入前按 key 去重。
    fun insertRecords(records: List<CameraDeviceMediaImageRecord>) {
        // An empty batch returns before the writable database is opened or a transaction begins.
        if (records.isEmpty()) {
            return
        }
        // The whole batch commits together. If an insert throws, endTransaction runs without
        // setTransactionSuccessful and rolls back every row.
        writableDatabase.beginTransaction()
        try {
            // distinctBy keeps the first record for each key. For example, if the same key arrives
            // as true and then as false, only true is written.
            val uniqueRecords = records.distinctBy(CameraDeviceMediaImageRecord::key)
            uniqueRecords.forEach { record ->
                val values = ContentValues().apply {
                    put(COLUMN_IS_LIVE_PHOTO, if (record.isLivePhoto) 1 else 0)
                    put(COLUMN_ID, record.key.id)
                    put(COLUMN_DATE_MODIFIED, record.key.modified)
                    put(COLUMN_LENGTH, record.key.length)
                }
                // CONFLICT_REPLACE swaps out an existing row with the same key, so a re-inserted
                // key takes the newer flag.
                writableDatabase.insertWithOnConflict(
                    TABLE_NAME,
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            }
            writableDatabase.setTransactionSuccessful()
        } finally {
            writableDatabase.endTransaction()
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        // The composite primary key is what lets insertRecords rely on replace-on-conflict per
        // key.
        db.execSQL(
            """
                CREATE TABLE IF NOT EXISTS `$TABLE_NAME` (
                    `$COLUMN_IS_LIVE_PHOTO` INTEGER NOT NULL,
                    `$COLUMN_ID` INTEGER NOT NULL,
                    `$COLUMN_DATE_MODIFIED` INTEGER NOT NULL,
                    `$COLUMN_LENGTH` INTEGER NOT NULL,
                    PRIMARY KEY(`$COLUMN_ID`, `$COLUMN_DATE_MODIFIED`, `$COLUMN_LENGTH`)
                )
            """.trimIndent()
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // 升级时直接丢弃旧表并重建。
        db.execSQL("DROP TABLE IF EXISTS `$TABLE_NAME`")
        // Every cached flag is lost, so queryRecords returns an empty map until records are
        // inserted again.
        onCreate(db)
    }

    companion object {
        private const val DATABASE_NAME = "camera_device_media.db"
        /**
         * Raising this number makes the helper call onUpgrade on existing databases.
         */
        private const val DATABASE_VERSION = 2
        private const val TABLE_NAME = "DeviceMediaImage"
        private const val COLUMN_IS_LIVE_PHOTO = "isLivePhoto"
        private const val COLUMN_ID = "id"
        private const val COLUMN_DATE_MODIFIED = "dateModified"
        private const val COLUMN_LENGTH = "length"
    }
}
