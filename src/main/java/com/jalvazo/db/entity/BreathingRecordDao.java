/*
 * Maps BreathingRecord to the BREATHING_RECORD SQLite table for greenDAO. createTable and
 * dropTable manage the schema. bindValues copies entity fields into insert or update statements by
 * 1-based slot, and readEntity rebuilds records from a cursor, starting at a given column offset.
 * Property ordinals, DDL column order, bind slots and cursor offsets all follow one sequence, so
 * any column change must be made in all of them together.
 */
package com.jalvazo.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "BREATHING_RECORD".
*/
public class BreathingRecordDao extends AbstractDao<BreathingRecord, Long> {

    public static final String TABLENAME = "BREATHING_RECORD";
    /**
     * Properties of entity BreathingRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id. Each ordinal equals the cursor offset that readEntity
         * adds and is one less than the bind slot used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PatternName = new Property(1, String.class, "patternName", false, "pattern_name");
        public final static Property PatternIndex = new Property(2, int.class, "patternIndex", false, "pattern_index");
        public final static Property StartTime = new Property(3, String.class, "startTime", false, "start_time");
        public final static Property EndTime = new Property(4, String.class, "endTime", false, "end_time");
        public final static Property RecordDate = new Property(5, String.class, "recordDate", false, "record_date");
        public final static Property DurationSeconds = new Property(6, int.class, "durationSeconds", false, "duration_seconds");
        public final static Property CycleCount = new Property(7, int.class, "cycleCount", false, "cycle_count");
        public final static Property IsDeleted = new Property(8, int.class, "isDeleted", false, "is_deleted");
        /**
         * These two columns keep camel-case names, unlike the snake_case ones above, so raw
         * queries must spell them exactly as written.
         */
        public final static Property OpType = new Property(9, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(10, int.class, "rowVersion", false, "rowVersion");
    }


    public BreathingRecordDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public BreathingRecordDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE throws if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive int fields become NOT NULL columns, while the String and id columns allow
        // NULL, matching the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"BREATHING_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"pattern_name\" TEXT," + // 1: patternName
                "\"pattern_index\" INTEGER NOT NULL ," + // 2: patternIndex
                "\"start_time\" TEXT," + // 3: startTime
                "\"end_time\" TEXT," + // 4: endTime
                "\"record_date\" TEXT," + // 5: recordDate
                "\"duration_seconds\" INTEGER NOT NULL ," + // 6: durationSeconds
                "\"cycle_count\" INTEGER NOT NULL ," + // 7: cycleCount
                "\"is_deleted\" INTEGER NOT NULL ," + // 8: isDeleted
                "\"opType\" INTEGER NOT NULL ," + // 9: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 10: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, the DROP throws when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BREATHING_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BreathingRecord entity) {
        // Statements are reused, and null fields below are skipped rather than bound. Clearing
        // first makes those slots bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so AUTOINCREMENT picks the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

 
        String patternName = entity.getPatternName();
        if (patternName != null) {
            stmt.bindString(2, patternName);
        }
        // Primitive fields are always bound, so a stored 0 is a real value, not a missing one.
        stmt.bindLong(3, entity.getPatternIndex());
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(4, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(5, endTime);
        }
 
        String recordDate = entity.getRecordDate();
        if (recordDate != null) {
            stmt.bindString(6, recordDate);
        }
        stmt.bindLong(7, entity.getDurationSeconds());
        stmt.bindLong(8, entity.getCycleCount());
        stmt.bindLong(9, entity.getIsDeleted());
        stmt.bindLong(10, entity.getOpType());
        stmt.bindLong(11, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BreathingRecord entity) {
        // Same binding as the DatabaseStatement overload above, but for the raw Android
        // SQLiteStatement; the two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String patternName = entity.getPatternName();
        if (patternName != null) {
            stmt.bindString(2, patternName);
        }
        stmt.bindLong(3, entity.getPatternIndex());
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(4, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(5, endTime);
        }
 
        String recordDate = entity.getRecordDate();
        if (recordDate != null) {
            stmt.bindString(6, recordDate);
        }
        stmt.bindLong(7, entity.getDurationSeconds());
        stmt.bindLong(8, entity.getCycleCount());
        stmt.bindLong(9, entity.getIsDeleted());
        stmt.bindLong(10, entity.getOpType());
        stmt.bindLong(11, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BreathingRecord readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 through offset+10 in Properties order; with offset 0, id is
        // column 0 and rowVersion is column 10. NULL text columns become null, and the int columns
        // go straight through getInt.
        BreathingRecord entity = new BreathingRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // patternName
            cursor.getInt(offset + 2), // patternIndex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // startTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // endTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // recordDate
            cursor.getInt(offset + 6), // durationSeconds
            cursor.getInt(offset + 7), // cycleCount
            cursor.getInt(offset + 8), // isDeleted
            cursor.getInt(offset + 9), // opType
            cursor.getInt(offset + 10) // rowVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BreathingRecord entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPatternName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPatternIndex(cursor.getInt(offset + 2));
        entity.setStartTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRecordDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDurationSeconds(cursor.getInt(offset + 6));
        entity.setCycleCount(cursor.getInt(offset + 7));
        entity.setIsDeleted(cursor.getInt(offset + 8));
        entity.setOpType(cursor.getInt(offset + 9));
        entity.setRowVersion(cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BreathingRecord entity, long rowId) {
        // Writes the SQLite row id back into the entity, so later hasKey and getKey calls see it,
        // and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BreathingRecord entity) {
        // Tolerates null: a null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BreathingRecord entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument; it returns
        // true only once an id is set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows update and refresh operations on these records.
        return true;
    }
    
}
