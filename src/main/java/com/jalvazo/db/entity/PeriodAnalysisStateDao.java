/*
 * Maps PeriodAnalysisState objects to the PERIOD_ANALYSIS_STATE SQLite table through greenDAO's
 * AbstractDao. createTable builds the table with an autoincrement _id key and a unique index on
 * ANALYSIS_TYPE, and dropTable removes it. On writes AbstractDao fills a statement through one of
 * the two bindValues overloads, then copies the new row id back with updateKeyAfterInsert; on
 * reads it calls readKey and readEntity with a column offset. Column positions are shared by the
 * Properties ordinals, the CREATE TABLE order, the bind indexes (ordinal plus one) and the cursor
 * offsets, so all four must change together.
 */
package com.jalvazo.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class PeriodAnalysisStateDao extends AbstractDao<PeriodAnalysisState, Long> {

    public static final String TABLENAME = "PERIOD_ANALYSIS_STATE";

    /**
     * Properties of entity PeriodAnalysisState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key and maps to the _id column; every ordinal equals its cursor
         * offset from the entity's first column and is one less than its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AnalysisType = new Property(1, int.class, "analysisType", false, "ANALYSIS_TYPE");
        public final static Property LastRecordDate = new Property(2, long.class, "lastRecordDate", false, "LAST_RECORD_DATE");
        public final static Property HasUpdate = new Property(3, int.class, "hasUpdate", false, "HAS_UPDATE");
        public final static Property LastCalculatedAt = new Property(4, String.class, "lastCalculatedAt", false, "LAST_CALCULATED_AT");
        public final static Property ResultVersion = new Property(5, int.class, "resultVersion", false, "RESULT_VERSION");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property CreatedAt = new Property(7, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(8, String.class, "updatedAt", false, "UPDATED_AT");
        /**
         * Unlike the upper-case columns above, opType and rowVersion use camelCase column names;
         * these strings must match the CREATE TABLE text exactly.
         */
        public final static Property OpType = new Property(9, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(10, int.class, "rowVersion", false, "rowVersion");
    }


    public PeriodAnalysisStateDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public PeriodAnalysisStateDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the same prefix guards both the table and the index, so running
        // this on a database that already has them creates nothing and raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields map to NOT NULL columns and the three String fields to nullable TEXT,
        // matching which values bindValues may leave unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"PERIOD_ANALYSIS_STATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ANALYSIS_TYPE\" INTEGER NOT NULL ," + // 1: analysisType
                "\"LAST_RECORD_DATE\" INTEGER NOT NULL ," + // 2: lastRecordDate
                "\"HAS_UPDATE\" INTEGER NOT NULL ," + // 3: hasUpdate
                "\"LAST_CALCULATED_AT\" TEXT," + // 4: lastCalculatedAt
                "\"RESULT_VERSION\" INTEGER NOT NULL ," + // 5: resultVersion
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"CREATED_AT\" TEXT," + // 7: createdAt
                "\"UPDATED_AT\" TEXT," + // 8: updatedAt
                "\"opType\" INTEGER NOT NULL ," + // 9: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 10: rowVersion
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PERIOD_ANALYSIS_STATE_ANALYSIS_TYPE" +
                " ON \"PERIOD_ANALYSIS_STATE\"" +
                " (\"ANALYSIS_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops its unique index; ifExists avoids an error when
        // the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERIOD_ANALYSIS_STATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PeriodAnalysisState entity) {
        // Clearing first resets every parameter to NULL, so a null id or null string that is
        // skipped below is written as NULL instead of a value left from the previous entity on
        // this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id as NULL, and SQLite then assigns the next autoincrement row id; for
        // example, if the database hands out row 7, an unsaved entity gets id 7 back through
        // updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAnalysisType());
        stmt.bindLong(3, entity.getLastRecordDate());
        stmt.bindLong(4, entity.getHasUpdate());
 
        String lastCalculatedAt = entity.getLastCalculatedAt();
        if (lastCalculatedAt != null) {
            stmt.bindString(5, lastCalculatedAt);
        }
        stmt.bindLong(6, entity.getResultVersion());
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
    protected final void bindValues(SQLiteStatement stmt, PeriodAnalysisState entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; the two
        // must stay identical or stored rows would depend on which statement type greenDAO uses.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAnalysisType());
        stmt.bindLong(3, entity.getLastRecordDate());
        stmt.bindLong(4, entity.getHasUpdate());
 
        String lastCalculatedAt = entity.getLastCalculatedAt();
        if (lastCalculatedAt != null) {
            stmt.bindString(5, lastCalculatedAt);
        }
        stmt.bindLong(6, entity.getResultVersion());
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
        // The key sits in the first column of the entity's slice of the cursor; offset is nonzero
        // when other columns come first, e.g. offset 5 reads the id from cursor column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PeriodAnalysisState readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull so SQL NULL becomes Java null; primitive columns
        // are read directly, relying on their NOT NULL constraints.
        PeriodAnalysisState entity = new PeriodAnalysisState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // analysisType
            cursor.getLong(offset + 2), // lastRecordDate
            cursor.getInt(offset + 3), // hasUpdate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastCalculatedAt
            cursor.getInt(offset + 5), // resultVersion
            cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // createdAt
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // updatedAt
            cursor.getInt(offset + 9), // opType
            cursor.getInt(offset + 10) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PeriodAnalysisState entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructing
        // overload, overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnalysisType(cursor.getInt(offset + 1));
        entity.setLastRecordDate(cursor.getLong(offset + 2));
        entity.setHasUpdate(cursor.getInt(offset + 3));
        entity.setLastCalculatedAt(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setResultVersion(cursor.getInt(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setCreatedAt(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdatedAt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOpType(cursor.getInt(offset + 9));
        entity.setRowVersion(cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PeriodAnalysisState entity, long rowId) {
        // Called after an insert with the row id SQLite assigned; storing it makes later update,
        // delete and hasKey calls treat the entity as saved.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PeriodAnalysisState entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PeriodAnalysisState entity) {
        // AbstractDao's save uses this to choose update over insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update and refresh instances of this entity in place.
        return true;
    }
    
}
