/*
 * Maps MorningCheckIn objects to rows of the MORNING_CHECKIN SQLite table for greenDAO, which
 * calls these overrides when it inserts, updates and loads rows. One fixed order of 16 columns is
 * shared by the Properties ordinals, the column list in createTable, the 1-based bind positions in
 * both bindValues methods and the cursor offsets in both readEntity methods. A column added or
 * moved must therefore be changed in all of these places together. The _id column is the key: a
 * null id lets SQLite assign one on insert, and updateKeyAfterInsert then copies that row id back
 * onto the entity.
 */
package com.jalvazo.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long key type matches the entity's nullable id, so an id that is still null can mean the row
 * has not been stored yet.
 */
public class MorningCheckInDao extends AbstractDao<MorningCheckIn, Long> {

    public static final String TABLENAME = "MORNING_CHECKIN";

    /**
     * Each Property holds the column's ordinal, Java type, field name, primary-key flag and column
     * name. The ordinal equals the column's position in the cursor block the readers use. Query
     * conditions use the last argument as the column name, so status, opType and rowVersion must
     * be written in that lower or camel case, while the other columns are upper case.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CheckInDate = new Property(1, String.class, "checkInDate", false, "CHECK_IN_DATE");
        public final static Property CheckInTime = new Property(2, String.class, "checkInTime", false, "CHECK_IN_TIME");
        public final static Property CheckInMinute = new Property(3, int.class, "checkInMinute", false, "CHECK_IN_MINUTE");
        public final static Property CheckInMode = new Property(4, int.class, "checkInMode", false, "CHECK_IN_MODE");
        public final static Property Source = new Property(5, int.class, "source", false, "SOURCE");
        public final static Property ConfigId = new Property(6, long.class, "configId", false, "CONFIG_ID");
        public final static Property ContinuityDaysSnapshot = new Property(7, int.class, "continuityDaysSnapshot", false, "CONTINUITY_DAYS_SNAPSHOT");
        public final static Property RewardGrowth = new Property(8, int.class, "rewardGrowth", false, "REWARD_GROWTH");
        public final static Property RewardNut = new Property(9, int.class, "rewardNut", false, "REWARD_NUT");
        public final static Property Note = new Property(10, String.class, "note", false, "NOTE");
        public final static Property Status = new Property(11, int.class, "status", false, "status");
        public final static Property CreatedAt = new Property(12, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(13, String.class, "updatedAt", false, "UPDATED_AT");
        public final static Property OpType = new Property(14, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(15, int.class, "rowVersion", false, "rowVersion");
    }

    public MorningCheckInDao(DaoConfig config) {
        super(config);
    }

    public MorningCheckInDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, the IF NOT EXISTS clause makes a call on an existing table do
     * nothing. With false, SQLite raises an error. The TEXT columns allow NULL, and every INTEGER
     * column except _id is NOT NULL. This matches which entity fields are objects and which are
     * primitives.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"MORNING_CHECKIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHECK_IN_DATE\" TEXT," + // 1: checkInDate
                "\"CHECK_IN_TIME\" TEXT," + // 2: checkInTime
                "\"CHECK_IN_MINUTE\" INTEGER NOT NULL ," + // 3: checkInMinute
                "\"CHECK_IN_MODE\" INTEGER NOT NULL ," + // 4: checkInMode
                "\"SOURCE\" INTEGER NOT NULL ," + // 5: source
                "\"CONFIG_ID\" INTEGER NOT NULL ," + // 6: configId
                "\"CONTINUITY_DAYS_SNAPSHOT\" INTEGER NOT NULL ," + // 7: continuityDaysSnapshot
                "\"REWARD_GROWTH\" INTEGER NOT NULL ," + // 8: rewardGrowth
                "\"REWARD_NUT\" INTEGER NOT NULL ," + // 9: rewardNut
                "\"NOTE\" TEXT," + // 10: note
                "\"status\" INTEGER NOT NULL ," + // 11: status
                "\"CREATED_AT\" TEXT," + // 12: createdAt
                "\"UPDATED_AT\" TEXT," + // 13: updatedAt
                "\"opType\" INTEGER NOT NULL ," + // 14: opType
                "\"rowVersion\" INTEGER NOT NULL " + // 15: rowVersion
                ");");
    }

    /**
     * With ifExists false, dropping a table that is not there makes SQLite raise an error, not
     * silently succeed.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MORNING_CHECKIN\"";
        db.execSQL(sql);
    }

    /**
     * Bind position is the column ordinal plus one. For example, note has ordinal 10 and is bound
     * at position 11, and rowVersion has ordinal 15 and is bound at 16.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MorningCheckIn entity) {
        // The same statement can be reused for many entities, and a null field skips its bind.
        // Without clearing, a value bound for an earlier entity would be written in that slot.
        // After clearing, an unbound slot is NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so SQLite picks a new key for the INTEGER PRIMARY KEY
        // AUTOINCREMENT column on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String checkInDate = entity.getCheckInDate();
        if (checkInDate != null) {
            stmt.bindString(2, checkInDate);
        }
 
        String checkInTime = entity.getCheckInTime();
        if (checkInTime != null) {
            stmt.bindString(3, checkInTime);
        }
        // The primitive int and long fields cannot be null, so they are bound every time. bindLong
        // widens each int to long.
        stmt.bindLong(4, entity.getCheckInMinute());
        stmt.bindLong(5, entity.getCheckInMode());
        stmt.bindLong(6, entity.getSource());
        stmt.bindLong(7, entity.getConfigId());
        stmt.bindLong(8, entity.getContinuityDaysSnapshot());
        stmt.bindLong(9, entity.getRewardGrowth());
        stmt.bindLong(10, entity.getRewardNut());
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(11, note);
        }
        stmt.bindLong(12, entity.getStatus());
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(13, createdAt);
        }
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(14, updatedAt);
        }
        stmt.bindLong(15, entity.getOpType());
        stmt.bindLong(16, entity.getRowVersion());
    }

    /**
     * Same binding as the SQLiteStatement overload, for greenDAO's DatabaseStatement wrapper. The
     * two bodies must stay identical in order and null handling.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MorningCheckIn entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String checkInDate = entity.getCheckInDate();
        if (checkInDate != null) {
            stmt.bindString(2, checkInDate);
        }
 
        String checkInTime = entity.getCheckInTime();
        if (checkInTime != null) {
            stmt.bindString(3, checkInTime);
        }
        stmt.bindLong(4, entity.getCheckInMinute());
        stmt.bindLong(5, entity.getCheckInMode());
        stmt.bindLong(6, entity.getSource());
        stmt.bindLong(7, entity.getConfigId());
        stmt.bindLong(8, entity.getContinuityDaysSnapshot());
        stmt.bindLong(9, entity.getRewardGrowth());
        stmt.bindLong(10, entity.getRewardNut());
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(11, note);
        }
        stmt.bindLong(12, entity.getStatus());
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(13, createdAt);
        }
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(14, updatedAt);
        }
        stmt.bindLong(15, entity.getOpType());
        stmt.bindLong(16, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block starting at offset. The isNull check
        // keeps a NULL key as null, not a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /**
     * The offset lets the entity's columns start partway through a wider row. Column i of this
     * table is read from offset + i. Text columns go through isNull so NULL becomes null. The NOT
     * NULL integer columns are read directly.
     */
    @Override
    public MorningCheckIn readEntity(Cursor cursor, int offset) {
        MorningCheckIn entity = new MorningCheckIn( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // checkInDate
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // checkInTime
            cursor.getInt(offset + 3), // checkInMinute
            cursor.getInt(offset + 4), // checkInMode
            cursor.getInt(offset + 5), // source
            cursor.getLong(offset + 6), // configId
            cursor.getInt(offset + 7), // continuityDaysSnapshot
            cursor.getInt(offset + 8), // rewardGrowth
            cursor.getInt(offset + 9), // rewardNut
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // note
            cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // createdAt
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // updatedAt
            cursor.getInt(offset + 14), // opType
            cursor.getInt(offset + 15) // rowVersion
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an entity that already exists from the current row, instead of
     * building a new object. This lets an instance held elsewhere take on the stored values.
     */
    @Override
    public void readEntity(Cursor cursor, MorningCheckIn entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCheckInDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCheckInTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCheckInMinute(cursor.getInt(offset + 3));
        entity.setCheckInMode(cursor.getInt(offset + 4));
        entity.setSource(cursor.getInt(offset + 5));
        entity.setConfigId(cursor.getLong(offset + 6));
        entity.setContinuityDaysSnapshot(cursor.getInt(offset + 7));
        entity.setRewardGrowth(cursor.getInt(offset + 8));
        entity.setRewardNut(cursor.getInt(offset + 9));
        entity.setNote(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
        entity.setCreatedAt(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdatedAt(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOpType(cursor.getInt(offset + 14));
        entity.setRowVersion(cursor.getInt(offset + 15));
     }
    
    /**
     * rowId is the id of the row just inserted. For an INTEGER PRIMARY KEY column it equals _id,
     * so storing it gives the entity the key SQLite assigned.
     */
    @Override
    protected final Long updateKeyAfterInsert(MorningCheckIn entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MorningCheckIn entity) {
        // Returns null for a null entity, not failing, so callers can ask for the key of an absent
        // object.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the id is non-null, whether set by the caller or by updateKeyAfterInsert after an
     * insert.
     */
    @Override
    public boolean hasKey(MorningCheckIn entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class issue UPDATE statements for rows that already exist.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
