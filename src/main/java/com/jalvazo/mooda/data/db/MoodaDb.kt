/*
 * Declares the Room database of Diary rows and exposes one lazily built instance through a holder
 * object. The first read of instance builds the database. If isOpen is false at that moment, or
 * the build throws, instance stays null for the life of the process.
 */
package com.jalvazo.mooda.data.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.miroto.mumulibrary.extentions.logError
import com.miroto.mumulibrary.manager.ActivityStackManager

@Database(entities = [Diary::class], version = 100)
abstract class MoodaDb : RoomDatabase() {
    abstract val diary: DiaryDao

    companion object {
        //数据库是否开启
        var isOpen = true

        /**
         * Reading this loads Holder, which triggers the one-time build.
         */
        val instance: MoodaDb?
            get() = Holder.dataBase

        /**
         * Builds a new database on every call; main-thread queries are allowed, and a version
         * change without a migration drops and recreates the tables.
         */
        fun getDataBase(): MoodaDb? {
            if (!isOpen) {
                return null
            }
            return try {
                Room.databaseBuilder(
                    ActivityStackManager.getApplicationContext(),
                    MoodaDb::class.java,
                    "my_mood_db"
                ).allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build()

            } catch (e: Exception) {
                e.logError()
                null
            }

        }

    }

    // 首次访问时创建数据库实例
    private object Holder {
        /**
         * Set once when Holder is first loaded, so a null result is kept as well.
         */
        val dataBase: MoodaDb? = MoodaDb.getDataBase()
    }

}
