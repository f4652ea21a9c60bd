/*
 * Maps PeriodRecord to the PERIOD_RECORD table for greenDAO's AbstractDao. Unlike NoteItemDao, its
 * key is a nullable Long: a null id is left unbound so SQLite assigns one, updateKeyAfterInsert
 * writes that id back, and hasKey reports whether an id is present. Properties ordinals, bind
 * parameters (ordinal + 1) and cursor columns (offset + ordinal) follow the same eleven-column
 * order as createTable, so all of them must change together.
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
 * DAO for table "PERIOD_RECORD".
*/
public class PeriodRecordDao extends AbstractDao<PeriodRecord, Long> {

    public static final String TABLENAME = "PERIOD_RECORD";

    /**
     * Properties of entity PeriodRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key type is the boxed Long, so null can mean "not yet inserted". hasKey and
         * bindValues both depend on this.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartDate = new Property(1, long.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(2, long.class, "endDate", false, "END_DATE");
        public final static Property RecordType = new Property(3, int.class, "recordType", false, "RECORD_TYPE");
        public final static Property IsManual = new Property(4, int.class, "isManual", false, "IS_MANUAL");
        public final static Property Note = new Property(5, String.class, "note", false, "NOTE");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property CreatedAt = new Property(7, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(8, String.class, "updatedAt", false, "UPDATED_AT");
        /**
         * These two columns keep camel-case names, unlike the upper-case columns above them.
         */
        public final static Property OpType = new Property(9, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(10, int.class, "rowVersion", false, "rowVersion");
    }


    public PeriodRecordDao(DaoConfig config) {
        super(config);
    }
    
    public PeriodRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is declared without NOT NULL to match the nullable key. NOTE, CREATED_AT and
        // UPDATED_AT are nullable TEXT columns, and every primitive field gets an INTEGER NOT NULL
        // column.
        db.execSQL("CREATE TABLE " + constraint + "\"PERIOD_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"START_DATE\" INTEGER NOT NULL ," + // 1: startDate
                "\"END_DATE\" INTEGER NOT NULL ," + // 2: endDate
                "\"RECORD_TYPE\" INTEGER NOT NULL ," + // 3: recordType
                "\"IS_MANUAL\" INTEGER NOT NULL ," + // 4: isManual
                "\"NOTE\" TEXT," + // 5: note
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"CREATED_AT\" TEXT," + // 7: createdAt
                "\"UPDATED_AT\" TEXT," + // 8: updatedAt
                "\"opType\" INTEGER NOT NULL ," + // 9: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 10: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERIOD_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PeriodRecord entity) {
        // Clearing is required because the statement is reused and the null-skipping branches
        // below rely on unbound parameters being NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so parameter 1 is NULL and SQLite picks the next
        // AUTOINCREMENT value. For example, if 7 is the largest id ever used, a new record gets 8.
        // A non-null id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartDate());
        stmt.bindLong(3, entity.getEndDate());
        stmt.bindLong(4, entity.getRecordType());
        stmt.bindLong(5, entity.getIsManual());
 
        // note, createdAt and updatedAt are bound only when non-null. The text is stored exactly
        // as given, with no date format checked for the two timestamps.
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(6, note);
        }
        stmt.bindLong(7, entity.getStatus());
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(8, createdAt);
        }
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(9, updatedAt);
        }
        stmt.bindLong(10, entity.getOpType());
        stmt.bindLong(11, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PeriodRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartDate());
        stmt.bindLong(3, entity.getEndDate());
        stmt.bindLong(4, entity.getRecordType());
        stmt.bindLong(5, entity.getIsManual());
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(6, note);
        }
        stmt.bindLong(7, entity.getStatus());
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(8, createdAt);
        }
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(9, updatedAt);
        }
        stmt.bindLong(10, entity.getOpType());
        stmt.bindLong(11, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The null check mirrors the nullable "_id" column, so a NULL key reads as null instead of
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PeriodRecord readEntity(Cursor cursor, int offset) {
        // The eleven columns are read from offset + 0 to offset + 10. For example, with offset 2,
        // startDate comes from column 3 and rowVersion from column 12. Nullable columns are
        // checked with isNull first.
        PeriodRecord entity = new PeriodRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // startDate
            cursor.getLong(offset + 2), // endDate
            cursor.getInt(offset + 3), // recordType
            cursor.getInt(offset + 4), // isManual
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // note
            cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // createdAt
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // updatedAt
            cursor.getInt(offset + 9), // opType
            cursor.getInt(offset + 10) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PeriodRecord entity, int offset) {
        // This refreshes an existing instance in place with the same column mapping as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartDate(cursor.getLong(offset + 1));
        entity.setEndDate(cursor.getLong(offset + 2));
        entity.setRecordType(cursor.getInt(offset + 3));
        entity.setIsManual(cursor.getInt(offset + 4));
        entity.setNote(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setCreatedAt(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdatedAt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOpType(cursor.getInt(offset + 9));
        entity.setRowVersion(cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PeriodRecord entity, long rowId) {
        // Stores the generated row id on the entity, so hasKey returns true for it afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PeriodRecord entity) {
        // A null entity, or one whose id is still null, gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PeriodRecord entity) {
        // The entity must be non-null here, unlike getKey. A record counts as saved exactly when
        // its id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the key write-back and in-place refresh above.
        return true;
    }
    
}
