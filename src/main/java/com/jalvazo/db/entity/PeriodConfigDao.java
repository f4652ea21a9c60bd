/*
 * Maps PeriodConfig objects to the PERIOD_CONFIG SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the table, which has an autoincrement _id key and no unique
 * index, so several rows may share a CONFIG_KEY. AbstractDao fills insert and update statements
 * with bindValues, reads rows with readKey and readEntity at a column offset, and stores the new
 * row id through updateKeyAfterInsert. The Properties ordinals, the CREATE TABLE order, the bind
 * indexes (ordinal plus one) and the cursor offsets describe the same eleven columns and must
 * change together.
 */
package com.jalvazo.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class PeriodConfigDao extends AbstractDao<PeriodConfig, Long> {

    public static final String TABLENAME = "PERIOD_CONFIG";

    /**
     * Properties of entity PeriodConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id; each ordinal equals the cursor offset and is one below
         * the statement index used in bindValues, e.g. CycleDays is ordinal 2 and bind index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConfigKey = new Property(1, String.class, "configKey", false, "CONFIG_KEY");
        public final static Property CycleDays = new Property(2, int.class, "cycleDays", false, "CYCLE_DAYS");
        public final static Property PeriodDays = new Property(3, int.class, "periodDays", false, "PERIOD_DAYS");
        public final static Property LutealDays = new Property(4, int.class, "lutealDays", false, "LUTEAL_DAYS");
        public final static Property ShowPrediction = new Property(5, int.class, "showPrediction", false, "SHOW_PREDICTION");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property CreatedAt = new Property(7, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(8, String.class, "updatedAt", false, "UPDATED_AT");
        /**
         * These two columns keep camelCase names, unlike the rest; the strings must match the
         * CREATE TABLE text.
         */
        public final static Property OpType = new Property(9, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(10, int.class, "rowVersion", false, "rowVersion");
    }


    public PeriodConfigDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public PeriodConfigDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Only the table is guarded by the prefix, since this entity declares no index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CONFIG_KEY and the timestamps are nullable TEXT, while every int field maps to a NOT
        // NULL INTEGER column.
        db.execSQL("CREATE TABLE " + constraint + "\"PERIOD_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONFIG_KEY\" TEXT," + // 1: configKey
                "\"CYCLE_DAYS\" INTEGER NOT NULL ," + // 2: cycleDays
                "\"PERIOD_DAYS\" INTEGER NOT NULL ," + // 3: periodDays
                "\"LUTEAL_DAYS\" INTEGER NOT NULL ," + // 4: lutealDays
                "\"SHOW_PREDICTION\" INTEGER NOT NULL ," + // 5: showPrediction
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"CREATED_AT\" TEXT," + // 7: createdAt
                "\"UPDATED_AT\" TEXT," + // 8: updatedAt
                "\"opType\" INTEGER NOT NULL ," + // 9: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 10: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // ifExists avoids an error when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERIOD_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PeriodConfig entity) {
        // Clearing resets all parameters to NULL, so a skipped null configKey, createdAt or
        // updatedAt is written as NULL rather than the previous entity's value on this reused
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving _id NULL on insert makes SQLite assign the next autoincrement row id, which
        // updateKeyAfterInsert then stores on the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String configKey = entity.getConfigKey();
        // The schema allows a null configKey, and nothing here requires it to be set or unique.
        if (configKey != null) {
            stmt.bindString(2, configKey);
        }
        stmt.bindLong(3, entity.getCycleDays());
        stmt.bindLong(4, entity.getPeriodDays());
        stmt.bindLong(5, entity.getLutealDays());
        stmt.bindLong(6, entity.getShowPrediction());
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
    protected final void bindValues(SQLiteStatement stmt, PeriodConfig entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; any change to
        // one must be made to both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String configKey = entity.getConfigKey();
        if (configKey != null) {
            stmt.bindString(2, configKey);
        }
        stmt.bindLong(3, entity.getCycleDays());
        stmt.bindLong(4, entity.getPeriodDays());
        stmt.bindLong(5, entity.getLutealDays());
        stmt.bindLong(6, entity.getShowPrediction());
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
        // Reads the key from the first column of this entity's slice; a NULL there yields a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PeriodConfig readEntity(Cursor cursor, int offset) {
        // Each nullable column goes through isNull so SQL NULL becomes Java null; with offset 0, a
        // row whose CONFIG_KEY is NULL yields configKey null and takes its ints from columns 2
        // through 6.
        PeriodConfig entity = new PeriodConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // configKey
            cursor.getInt(offset + 2), // cycleDays
            cursor.getInt(offset + 3), // periodDays
            cursor.getInt(offset + 4), // lutealDays
            cursor.getInt(offset + 5), // showPrediction
            cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // createdAt
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // updatedAt
            cursor.getInt(offset + 9), // opType
            cursor.getInt(offset + 10) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PeriodConfig entity, int offset) {
        // Overwrites every field of the given instance in place, the id included, using the same
        // offsets as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConfigKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCycleDays(cursor.getInt(offset + 2));
        entity.setPeriodDays(cursor.getInt(offset + 3));
        entity.setLutealDays(cursor.getInt(offset + 4));
        entity.setShowPrediction(cursor.getInt(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setCreatedAt(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdatedAt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOpType(cursor.getInt(offset + 9));
        entity.setRowVersion(cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PeriodConfig entity, long rowId) {
        // Stores the row id SQLite assigned so later saves see the entity as persisted and update
        // rather than insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PeriodConfig entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PeriodConfig entity) {
        // AbstractDao's save uses this to choose between update and insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update and refresh entities of this type in place.
        return true;
    }
    
}
