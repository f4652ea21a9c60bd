/*
 * Runs a one-time copy of diaries from the Room database MoodaDb into DBManager as MoodaDiary
 * entries, deleting each old row after it is inserted. A timestamp kept through SPDefault under
 * "already_migration" marks that the copy is done. While that value is 0, each call to migration
 * tries again. After rows are copied, a refresh event with value 5 is posted on "refresh_event" so
 * listeners can reload.
 */
package com.jalvazo.mooda.data.db

import com.jalvazo.db.data.RefreshEvent
import com.jalvazo.db.entity.MoodaDiary
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.SPDefault

object MigrationController {
    /**
     * Holds 0 until the migration finishes, then holds the completion time in milliseconds.
     */
    private var alreadyMigration by SPDefault({"already_migration"}, Long::class.javaObjectType, 0L)

    fun migration() {
        if (alreadyMigration == 0L){
            //1.查询旧数据库所有日记
            val dataBase = MoodaDb.instance
            // If the old database could not be opened, instance is null, so nothing runs and the
            // flag stays 0 for a later retry.
            dataBase?.let {
                val oldDiarys = it.diary.selectAll()
                // With no old diaries, no event is posted, but the flag is still set.
                if (oldDiarys.isNotEmpty()){
                    //2.插入新的数据库
                    for (diary in oldDiarys){
                        // Wraps the single diary for the vararg delete, so each old row is removed
                        // only after its own insert call.
                        val diarys = arrayOf(diary)
                        DBManager.getInstance().insert(MoodaDiary().also {
                            it.id = diary.id
                            it.moodid = diary.moodid
                            it.moodTitle = diary.moodTitle
                            it.isAlreadyInitHoliday = diary.isAlreadyInitHoliday
                            it.isAlreadyUploadToServer = diary.isAlreadyUploadToServer
                            it.content = diary.content
                            it.createdAt = diary.createdAt
                            it.isEmptyMood = diary.isEmptyMood
                            // The new entry's image_url is always set to null instead of being
                            // copied from the old row.
                            it.image_url = null
                            it.setDeleted(diary.isDeleted)
                            it.setHide(diary.isHide)
                            it.setHoliday(diary.isHoliday)
                            it.tickers = diary.tickers
                            it.updatedAt = diary.updatedAt
                        })
                        //3.从旧数据库删除
                        it.diary.delete(*diarys)
                    }
                    //通知刷新
                    LiveEventBus.get().with("refresh_event", RefreshEvent::class.java).post(RefreshEvent(5))
                }
                //4.迁移完成
                alreadyMigration = System.currentTimeMillis()
            }
        }
    }
}
