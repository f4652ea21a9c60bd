/*
 * Entry point to the greenDAO schema at version 26. Static helpers create or drop every entity
 * table, and the constructor registers each DAO class so sessions can be opened on one database.
 * OpenHelper creates all tables when the database is first made, while DevOpenHelper handles an
 * upgrade by dropping and recreating them, which loses stored rows. The usual path is to open a
 * helper, get a writable database, wrap it in a DaoMaster and call newSession.
 */
package com.jalvazo.db.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Master of DAO (schema version 26): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to AbstractDaoMaster and to the open helpers. When a stored database has an older
     * version, the helper's onUpgrade runs, and in DevOpenHelper that wipes all tables.
     */
    public static final int SCHEMA_VERSION = 26;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Each DAO registered in the constructor needs its table created here, or its queries fail
        // on a freshly made database.
        BreathingRecordDao.createTable(db, ifNotExists);
        DayCardDao.createTable(db, ifNotExists);
        DecDayDao.createTable(db, ifNotExists);
        GrowthEventDao.createTable(db, ifNotExists);
        GrowthProfileDao.createTable(db, ifNotExists);
        HabitDao.createTable(db, ifNotExists);
        HabitGroupDao.createTable(db, ifNotExists);
        HabitRecordDao.createTable(db, ifNotExists);
        MedalDefDao.createTable(db, ifNotExists);
        MemoDao.createTable(db, ifNotExists);
        MemoItemDao.createTable(db, ifNotExists);
        MemoTimelineItemDao.createTable(db, ifNotExists);
        MemoTimelineNodeDao.createTable(db, ifNotExists);
        MemoTodoDao.createTable(db, ifNotExists);
        MemoTodoGroupDao.createTable(db, ifNotExists);
        MemoTodoRecordDao.createTable(db, ifNotExists);
        MoodDao.createTable(db, ifNotExists);
        MoodDiaryCommentDao.createTable(db, ifNotExists);
        MoodGroupDao.createTable(db, ifNotExists);
        MoodStickerDao.createTable(db, ifNotExists);
        MoodaDiaryDao.createTable(db, ifNotExists);
        MorningCheckInDao.createTable(db, ifNotExists);
        MorningConfigDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
        NoteCommentDao.createTable(db, ifNotExists);
        NoteGroupDao.createTable(db, ifNotExists);
        NoteItemDao.createTable(db, ifNotExists);
        PeriodAnalysisStateDao.createTable(db, ifNotExists);
        PeriodConfigDao.createTable(db, ifNotExists);
        PeriodDayRecordDao.createTable(db, ifNotExists);
        PeriodRecordDao.createTable(db, ifNotExists);
        ReminderDao.createTable(db, ifNotExists);
        RewardRecordDao.createTable(db, ifNotExists);
        RewardRuleDao.createTable(db, ifNotExists);
        SchulteGridRecordDao.createTable(db, ifNotExists);
        SnifferShortcutDao.createTable(db, ifNotExists);
        UserMedalDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Mirrors createAllTables. With ifExists false, the first absent table throws and aborts
        // the sequence, leaving the tables after it in place.
        BreathingRecordDao.dropTable(db, ifExists);
        DayCardDao.dropTable(db, ifExists);
        DecDayDao.dropTable(db, ifExists);
        GrowthEventDao.dropTable(db, ifExists);
        GrowthProfileDao.dropTable(db, ifExists);
        HabitDao.dropTable(db, ifExists);
        HabitGroupDao.dropTable(db, ifExists);
        HabitRecordDao.dropTable(db, ifExists);
        MedalDefDao.dropTable(db, ifExists);
        MemoDao.dropTable(db, ifExists);
        MemoItemDao.dropTable(db, ifExists);
        MemoTimelineItemDao.dropTable(db, ifExists);
        MemoTimelineNodeDao.dropTable(db, ifExists);
        MemoTodoDao.dropTable(db, ifExists);
        MemoTodoGroupDao.dropTable(db, ifExists);
        MemoTodoRecordDao.dropTable(db, ifExists);
        MoodDao.dropTable(db, ifExists);
        MoodDiaryCommentDao.dropTable(db, ifExists);
        MoodGroupDao.dropTable(db, ifExists);
        MoodStickerDao.dropTable(db, ifExists);
        MoodaDiaryDao.dropTable(db, ifExists);
        MorningCheckInDao.dropTable(db, ifExists);
        MorningConfigDao.dropTable(db, ifExists);
        NoteDao.dropTable(db, ifExists);
        NoteCommentDao.dropTable(db, ifExists);
        NoteGroupDao.dropTable(db, ifExists);
        NoteItemDao.dropTable(db, ifExists);
        PeriodAnalysisStateDao.dropTable(db, ifExists);
        PeriodConfigDao.dropTable(db, ifExists);
        PeriodDayRecordDao.dropTable(db, ifExists);
        PeriodRecordDao.dropTable(db, ifExists);
        ReminderDao.dropTable(db, ifExists);
        RewardRecordDao.dropTable(db, ifExists);
        RewardRuleDao.dropTable(db, ifExists);
        SchulteGridRecordDao.dropTable(db, ifExists);
        SnifferShortcutDao.dropTable(db, ifExists);
        UserMedalDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or the destructive onUpgrade
        // as needed before any session exists.
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context,name).getWritableDb();
        // The no-argument newSession uses the Session identity scope, so loading the same key
        // twice in that session returns the same cached object.
        return new DaoMaster(db).newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface and defers to the
        // constructor below.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        // Each registerDaoClass adds an entry to daoConfigMap, which both newSession overloads
        // pass to DaoSession; a DAO not registered here has no config in any session. Registration
        // must therefore finish before any session is made, which the constructor ensures.
        super(db, SCHEMA_VERSION);
        registerDaoClass(BreathingRecordDao.class);
        registerDaoClass(DayCardDao.class);
        registerDaoClass(DecDayDao.class);
        registerDaoClass(GrowthEventDao.class);
        registerDaoClass(GrowthProfileDao.class);
        registerDaoClass(HabitDao.class);
        registerDaoClass(HabitGroupDao.class);
        registerDaoClass(HabitRecordDao.class);
        registerDaoClass(MedalDefDao.class);
        registerDaoClass(MemoDao.class);
        registerDaoClass(MemoItemDao.class);
        registerDaoClass(MemoTimelineItemDao.class);
        registerDaoClass(MemoTimelineNodeDao.class);
        registerDaoClass(MemoTodoDao.class);
        registerDaoClass(MemoTodoGroupDao.class);
        registerDaoClass(MemoTodoRecordDao.class);
        registerDaoClass(MoodDao.class);
        registerDaoClass(MoodDiaryCommentDao.class);
        registerDaoClass(MoodGroupDao.class);
        registerDaoClass(MoodStickerDao.class);
        registerDaoClass(MoodaDiaryDao.class);
        registerDaoClass(MorningCheckInDao.class);
        registerDaoClass(MorningConfigDao.class);
        registerDaoClass(NoteDao.class);
        registerDaoClass(NoteCommentDao.class);
        registerDaoClass(NoteGroupDao.class);
        registerDaoClass(NoteItemDao.class);
        registerDaoClass(PeriodAnalysisStateDao.class);
        registerDaoClass(PeriodConfigDao.class);
        registerDaoClass(PeriodDayRecordDao.class);
        registerDaoClass(PeriodRecordDao.class);
        registerDaoClass(ReminderDao.class);
        registerDaoClass(RewardRecordDao.class);
        registerDaoClass(RewardRuleDao.class);
        registerDaoClass(SchulteGridRecordDao.class);
        registerDaoClass(SnifferShortcutDao.class);
        registerDaoClass(UserMedalDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The no-argument form always uses IdentityScopeType.Session; the overload below takes
        // another type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The identity scope decides whether a session caches loaded entities;
        // IdentityScopeType.None turns the cache off.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(org.greenrobot.greendao.database.Database, boolean)} in {@link #onCreate(org.greenrobot.greendao.database.Database)} 
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        /**
         * Passes SCHEMA_VERSION to the base helper and leaves onUpgrade for subclasses to define.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        
        /**
         * The factory lets callers supply a custom SQLiteDatabase.CursorFactory for the cursors
         * opened on this database.
         */
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        
        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false works here because onCreate only runs for a new, empty database; an
            // existing table would make CREATE TABLE throw.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
        
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        
        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true means tables missing from the older schema do not throw,
            // and onCreate then rebuilds every table at the new version. A database at version 25
            // opened with version 26 comes back empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
