/*
 * Maps HabitRecord objects to the HABIT_RECORD SQLite table through greenDAO's AbstractDao, which
 * calls these overrides when writing and loading rows. A Properties ordinal is the cursor column
 * index in readEntity, and the ordinal plus one is the parameter index in bindValues. Both follow
 * createTable's column order, so a column change must touch all of them. Null object fields stay
 * unbound and become SQL NULL, while habitId and the int fields are always bound.
 */
package com.jalvazo.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "HABIT_RECORD".
*/
public class HabitRecordDao extends AbstractDao<HabitRecord, Long> {

    public static final String TABLENAME = "HABIT_RECORD";

    /**
     * Properties of entity HabitRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The one property marked as primary key; "_id" is the INTEGER PRIMARY KEY AUTOINCREMENT
         * column of createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HabitId = new Property(1, long.class, "habitId", false, "HABIT_ID");
        public final static Property CheckInDate = new Property(2, String.class, "checkInDate", false, "CHECK_IN_DATE");
        public final static Property CheckInTime = new Property(3, String.class, "checkInTime", false, "CHECK_IN_TIME");
        public final static Property CreatedAt = new Property(4, String.class, "createdAt", false, "CREATED_AT");
        public final static Property Source = new Property(5, int.class, "source", false, "SOURCE");
        /**
         * Uses the lowercase column name is_deleted, which stays in step with createTable for
         * queries built from this property.
         */
        public final static Property IsDeleted = new Property(6, int.class, "isDeleted", false, "is_deleted");
        public final static Property OpType = new Property(7, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(8, int.class, "rowVersion", false, "rowVersion");
    }


    public HabitRecordDao(DaoConfig config) {
        super(config);
    }
    
    public HabitRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, SQLite leaves an existing table alone; with false the statement
        // fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HABIT_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HABIT_ID\" INTEGER NOT NULL ," + // 1: habitId
                "\"CHECK_IN_DATE\" TEXT," + // 2: checkInDate
                "\"CHECK_IN_TIME\" TEXT," + // 3: checkInTime
                "\"CREATED_AT\" TEXT," + // 4: createdAt
                "\"SOURCE\" INTEGER NOT NULL ," + // 5: source
                "\"is_deleted\" INTEGER NOT NULL ," + // 6: isDeleted
                "\"opType\" INTEGER NOT NULL ," + // 7: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 8: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table with every stored record; ifExists true avoids an error when the table
        // is already absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HABIT_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HabitRecord entity) {
        // Cleared first because a statement can be reused; an unbound null field would otherwise
        // keep the previous record's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns the next AUTOINCREMENT value on
            // insert.
            stmt.bindLong(1, id);
        }
        // habitId is a primitive long and is bound even when never set, in which case HABIT_ID
        // stores 0.
        stmt.bindLong(2, entity.getHabitId());
 
        String checkInDate = entity.getCheckInDate();
        if (checkInDate != null) {
            stmt.bindString(3, checkInDate);
        }
 
        String checkInTime = entity.getCheckInTime();
        if (checkInTime != null) {
            stmt.bindString(4, checkInTime);
        }
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(5, createdAt);
        }
        stmt.bindLong(6, entity.getSource());
        stmt.bindLong(7, entity.getIsDeleted());
        stmt.bindLong(8, entity.getOpType());
        stmt.bindLong(9, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HabitRecord entity) {
        // Same indexes as the DatabaseStatement overload, for the platform SQLiteStatement; the
        // two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getHabitId());
 
        String checkInDate = entity.getCheckInDate();
        if (checkInDate != null) {
            stmt.bindString(3, checkInDate);
        }
 
        String checkInTime = entity.getCheckInTime();
        if (checkInTime != null) {
            stmt.bindString(4, checkInTime);
        }
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(5, createdAt);
        }
        stmt.bindLong(6, entity.getSource());
        stmt.bindLong(7, entity.getIsDeleted());
        stmt.bindLong(8, entity.getOpType());
        stmt.bindLong(9, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start, so with offset 0 the key is column 0,
        // and after nine columns of another entity it is column 9.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HabitRecord readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+8. Nullable columns are checked with isNull and NOT NULL
        // ones are read directly, so habitId comes back as a plain long.
        HabitRecord entity = new HabitRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // habitId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // checkInDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // checkInTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createdAt
            cursor.getInt(offset + 5), // source
            cursor.getInt(offset + 6), // isDeleted
            cursor.getInt(offset + 7), // opType
            cursor.getInt(offset + 8) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HabitRecord entity, int offset) {
        // Overwrites every field of an existing object, so holders of that instance see the loaded
        // row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHabitId(cursor.getLong(offset + 1));
        entity.setCheckInDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCheckInTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreatedAt(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSource(cursor.getInt(offset + 5));
        entity.setIsDeleted(cursor.getInt(offset + 6));
        entity.setOpType(cursor.getInt(offset + 7));
        entity.setRowVersion(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HabitRecord entity, long rowId) {
        // rowId equals the new _id because an INTEGER PRIMARY KEY column aliases SQLite's rowid;
        // storing it lets later updates find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HabitRecord entity) {
        // A null entity yields null rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HabitRecord entity) {
        // Requires a non-null entity; false means the record has not been given a row id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits updates of existing rows.
        return true;
    }
    
}
