/*
 * Maps SchulteGridRecord objects to and from the SCHULTE_GRID_RECORD SQLite table through
 * greenDAO's AbstractDao, keyed by a Long row id. createTable and dropTable manage the schema,
 * bindValues copies an entity's fields into a prepared statement, and readKey and readEntity copy
 * a cursor row back into an object. All of them depend on one column order, 0 for _id through 7
 * for rowVersion, as numbered in Properties. A column that is added or moved must be changed in
 * every method at once.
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
 * DAO for table "SCHULTE_GRID_RECORD".
*/
public class SchulteGridRecordDao extends AbstractDao<SchulteGridRecord, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable write out literally rather
     * than taking from this constant.
     */
    public static final String TABLENAME = "SCHULTE_GRID_RECORD";

    /**
     * Properties of entity SchulteGridRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which is its cursor column relative to
         * offset and, plus one, its statement bind index; for example RecordDate is ordinal 4,
         * bound at index 5 and read at offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AvgCostTime = new Property(1, Long.class, "avgCostTime", false, "AVG_COST_TIME");
        public final static Property BestCostTime = new Property(2, Long.class, "bestCostTime", false, "BEST_COST_TIME");
        /**
         * Times, OpType and RowVersion are primitive ints backed by NOT NULL columns, so they are
         * bound and read without a null check.
         */
        public final static Property Times = new Property(3, int.class, "times", false, "TIMES");
        public final static Property RecordDate = new Property(4, String.class, "recordDate", false, "RECORD_DATE");
        public final static Property SchulteType = new Property(5, String.class, "schulteType", false, "SCHULTE_TYPE");
        /**
         * These two columns keep camelCase names, unlike the upper-case names of the rest; queries
         * have to use the name given here.
         */
        public final static Property OpType = new Property(6, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(7, int.class, "rowVersion", false, "rowVersion");
    }


    public SchulteGridRecordDao(DaoConfig config) {
        super(config);
    }
    
    public SchulteGridRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite choose the key when none is bound, and with ifNotExists
        // true an existing table is left as it is instead of causing an error.
        db.execSQL("CREATE TABLE " + constraint + "\"SCHULTE_GRID_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AVG_COST_TIME\" INTEGER," + // 1: avgCostTime
                "\"BEST_COST_TIME\" INTEGER," + // 2: bestCostTime
                "\"TIMES\" INTEGER NOT NULL ," + // 3: times
                "\"RECORD_DATE\" TEXT," + // 4: recordDate
                "\"SCHULTE_TYPE\" TEXT," + // 5: schulteType
                "\"opType\" INTEGER NOT NULL ," + // 6: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 7: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHULTE_GRID_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SchulteGridRecord entity) {
        // Clearing first means a field that is null now leaves its parameter as SQL NULL instead
        // of keeping a value from an earlier bind; a null id stays unbound so SQLite assigns a new
        // key on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long avgCostTime = entity.getAvgCostTime();
        if (avgCostTime != null) {
            stmt.bindLong(2, avgCostTime);
        }
 
        Long bestCostTime = entity.getBestCostTime();
        if (bestCostTime != null) {
            stmt.bindLong(3, bestCostTime);
        }
        stmt.bindLong(4, entity.getTimes());
 
        String recordDate = entity.getRecordDate();
        if (recordDate != null) {
            stmt.bindString(5, recordDate);
        }
 
        String schulteType = entity.getSchulteType();
        if (schulteType != null) {
            stmt.bindString(6, schulteType);
        }
        stmt.bindLong(7, entity.getOpType());
        stmt.bindLong(8, entity.getRowVersion());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement; the two
     * must be kept in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SchulteGridRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long avgCostTime = entity.getAvgCostTime();
        if (avgCostTime != null) {
            stmt.bindLong(2, avgCostTime);
        }
 
        Long bestCostTime = entity.getBestCostTime();
        if (bestCostTime != null) {
            stmt.bindLong(3, bestCostTime);
        }
        stmt.bindLong(4, entity.getTimes());
 
        String recordDate = entity.getRecordDate();
        if (recordDate != null) {
            stmt.bindString(5, recordDate);
        }
 
        String schulteType = entity.getSchulteType();
        if (schulteType != null) {
            stmt.bindString(6, schulteType);
        }
        stmt.bindLong(7, entity.getOpType());
        stmt.bindLong(8, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SchulteGridRecord readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the eight columns starting at offset; the Long and String
        // columns pass through isNull so SQL NULL becomes Java null, while the int columns are
        // read directly.
        SchulteGridRecord entity = new SchulteGridRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // avgCostTime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // bestCostTime
            cursor.getInt(offset + 3), // times
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // recordDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // schulteType
            cursor.getInt(offset + 6), // opType
            cursor.getInt(offset + 7) // rowVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SchulteGridRecord entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the readEntity
        // overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAvgCostTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBestCostTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTimes(cursor.getInt(offset + 3));
        entity.setRecordDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSchulteType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOpType(cursor.getInt(offset + 6));
        entity.setRowVersion(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SchulteGridRecord entity, long rowId) {
        // rowId is the key SQLite gave the inserted row; once it is stored, hasKey on this entity
        // returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SchulteGridRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SchulteGridRecord entity) {
        // Unlike getKey, this does not check whether entity itself is null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
