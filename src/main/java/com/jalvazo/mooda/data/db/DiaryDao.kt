/*
 * Declares the queries on the diary table. Every read filters on isDeleted = 0, while delete
 * removes rows outright.
 */
package com.jalvazo.mooda.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/** The old diaries; DiaryDao_Impl is its Room implementation. Reads skip deleted rows. */
@Dao
interface DiaryDao {
    @Delete
    fun delete(vararg diary: Diary)

    /**
     * REPLACE means that inserting an existing id overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg diary: Diary)

    /**
     * Returns the lowest-id row that is not deleted, or null when there is none.
     */
    @Query("SELECT * FROM `diary` WHERE `isDeleted` = 0 ORDER BY `id` LIMIT 1")
    fun min(): Diary?

    @Query("SELECT * FROM `diary` WHERE `isDeleted` = 0 AND `id` BETWEEN :from AND :to")
    fun select(from: Long, to: Long): List<Diary>

    @Query("SELECT * FROM `diary` WHERE `isDeleted` = 0")
    fun selectAll(): List<Diary>

    @Query("SELECT * FROM `diary` WHERE `isDeleted` = 0 AND `alreadyUploadToServer` = :isUpload")
    fun selectAlreadyUpload(isUpload: Boolean): List<Diary>

    @Query("SELECT * FROM `diary` WHERE `isDeleted` = 0 AND `moodid` = :id")
    fun selectFromMoodId(id: Long): List<Diary>

    /**
     * Counts rows that are not deleted and not yet uploaded; booleans are stored as 0 and 1.
     */
    @Query("SELECT COUNT(1) FROM `diary` WHERE `isDeleted` = 0 AND `alreadyUploadToServer` = 0")
    fun selectNotUploadCount(): Int

    @Update
    fun update(vararg diary: Diary): Int

    @Query("SELECT * FROM `diary` WHERE `isDeleted` = 0 AND `id` = :id")
    fun select(id: Long): Diary?
}
