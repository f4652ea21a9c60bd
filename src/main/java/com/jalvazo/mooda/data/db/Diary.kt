/*
 * Maps one row of the diary table. Column names come from the property names, except the three set
 * by ColumnInfo, which drop the "is" prefix.
 */
package com.jalvazo.mooda.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A diary of the old Room database (`diary` table); MigrationController moves them to greenDAO. */
@Entity(tableName = "diary")
class Diary {
    @PrimaryKey
    var id: Long = 0
    var moodid: Long = 0
    var moodTitle: String? = null
    @ColumnInfo(name = "alreadyInitHoliday")
    var isAlreadyInitHoliday = false
    @ColumnInfo(name = "alreadyUploadToServer")
    var isAlreadyUploadToServer = false
    var content: String? = null
    var createdAt: String? = null
    @ColumnInfo(name = "emptyMood")
    var isEmptyMood = false
    var image_url: String? = null
    var isDeleted = false
    var isHide = false
    var isHoliday = false
    var tickers: String? = null
    var updatedAt: String? = null
}
