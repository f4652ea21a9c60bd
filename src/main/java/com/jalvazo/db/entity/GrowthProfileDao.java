/*
 * Maps GrowthProfile objects to the GROWTH_PROFILE SQLite table through greenDAO's AbstractDao,
 * keyed by a Long _id. The static createTable and dropTable methods handle the schema. The base
 * class calls bindValues to copy an entity's thirteen fields into insert or update statements, and
 * readEntity to rebuild or refresh objects from cursor rows. It calls updateKeyAfterInsert to
 * store the generated id back on the entity. Property ordinals, CREATE TABLE column order, bind
 * indexes (ordinal plus one) and cursor offsets all follow one layout that must be kept in step.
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
 * DAO for table "GROWTH_PROFILE".
*/
public class GrowthProfileDao extends AbstractDao<GrowthProfile, Long> {

    public static final String TABLENAME = "GROWTH_PROFILE";


    /**
     * Query descriptors whose first argument is the column position and whose last is the SQL
     * column name; status, opType and rowVersion keep lowercase column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProfileKey = new Property(1, String.class, "profileKey", false, "PROFILE_KEY");
        public final static Property TotalGrowth = new Property(2, int.class, "totalGrowth", false, "TOTAL_GROWTH");
        public final static Property TotalNut = new Property(3, int.class, "totalNut", false, "TOTAL_NUT");
        public final static Property TotalRecordGrowth = new Property(4, int.class, "totalRecordGrowth", false, "TOTAL_RECORD_GROWTH");
        public final static Property TotalEventGrowth = new Property(5, int.class, "totalEventGrowth", false, "TOTAL_EVENT_GROWTH");
        public final static Property Level = new Property(6, int.class, "level", false, "LEVEL");
        public final static Property LevelName = new Property(7, String.class, "levelName", false, "LEVEL_NAME");
        public final static Property Status = new Property(8, int.class, "status", false, "status");
        public final static Property CreatedAt = new Property(9, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(10, String.class, "updatedAt", false, "UPDATED_AT");
        public final static Property OpType = new Property(11, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(12, int.class, "rowVersion", false, "rowVersion");
    }


    public GrowthProfileDao(DaoConfig config) {
        super(config);
    }

    public GrowthProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PROFILE_KEY, LEVEL_NAME and the two timestamps are the TEXT columns that may be NULL.
        // All totals, level, status, opType and rowVersion are NOT NULL, matching the int fields.
        // PROFILE_KEY has no UNIQUE constraint, so the table itself accepts two rows with the same
        // key.
        db.execSQL("CREATE TABLE " + constraint + "\"GROWTH_PROFILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PROFILE_KEY\" TEXT," + // 1: profileKey
                "\"TOTAL_GROWTH\" INTEGER NOT NULL ," + // 2: totalGrowth
                "\"TOTAL_NUT\" INTEGER NOT NULL ," + // 3: totalNut
                "\"TOTAL_RECORD_GROWTH\" INTEGER NOT NULL ," + // 4: totalRecordGrowth
                "\"TOTAL_EVENT_GROWTH\" INTEGER NOT NULL ," + // 5: totalEventGrowth
                "\"LEVEL\" INTEGER NOT NULL ," + // 6: level
                "\"LEVEL_NAME\" TEXT," + // 7: levelName
                "\"status\" INTEGER NOT NULL ," + // 8: status
                "\"CREATED_AT\" TEXT," + // 9: createdAt
                "\"UPDATED_AT\" TEXT," + // 10: updatedAt
                "\"opType\" INTEGER NOT NULL ," + // 11: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 12: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROWTH_PROFILE\"";
        db.execSQL(sql);
    }

    /**
     * Writes each field into parameter ordinal plus one; for example, LevelName (ordinal 7) goes
     * to parameter 8 and RowVersion (ordinal 12) to parameter 13. clearBindings runs first because
     * the statement is reused; otherwise a null profileKey or levelName would keep the value bound
     * for the previous entity.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GrowthProfile entity) {
        stmt.clearBindings();

        // An unbound id stays NULL, so an insert gets a fresh _id from AUTOINCREMENT.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Null strings are skipped, which leaves their parameter NULL rather than an empty string.
        String profileKey = entity.getProfileKey();
        if (profileKey != null) {
            stmt.bindString(2, profileKey);
        }
        stmt.bindLong(3, entity.getTotalGrowth());
        stmt.bindLong(4, entity.getTotalNut());
        stmt.bindLong(5, entity.getTotalRecordGrowth());
        stmt.bindLong(6, entity.getTotalEventGrowth());
        stmt.bindLong(7, entity.getLevel());
 
        String levelName = entity.getLevelName();
        if (levelName != null) {
            stmt.bindString(8, levelName);
        }
        stmt.bindLong(9, entity.getStatus());
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(10, createdAt);
        }
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(11, updatedAt);
        }
        stmt.bindLong(12, entity.getOpType());
        stmt.bindLong(13, entity.getRowVersion());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement. Both bodies must stay
     * identical so that stored rows do not depend on which statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GrowthProfile entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String profileKey = entity.getProfileKey();
        if (profileKey != null) {
            stmt.bindString(2, profileKey);
        }
        stmt.bindLong(3, entity.getTotalGrowth());
        stmt.bindLong(4, entity.getTotalNut());
        stmt.bindLong(5, entity.getTotalRecordGrowth());
        stmt.bindLong(6, entity.getTotalEventGrowth());
        stmt.bindLong(7, entity.getLevel());
 
        String levelName = entity.getLevelName();
        if (levelName != null) {
            stmt.bindString(8, levelName);
        }
        stmt.bindLong(9, entity.getStatus());
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(10, createdAt);
        }
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(11, updatedAt);
        }
        stmt.bindLong(12, entity.getOpType());
        stmt.bindLong(13, entity.getRowVersion());
    }

    /**
     * Reads just the _id at offset, giving null when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Creates a profile from columns starting at offset. With offset 0 the key is column 0 and
     * rowVersion is column 12; with offset 4 they are columns 4 and 16. Text columns are checked
     * for NULL, while int columns are read directly because the schema forbids NULL there.
     */
    @Override
    public GrowthProfile readEntity(Cursor cursor, int offset) {
        GrowthProfile entity = new GrowthProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // profileKey
            cursor.getInt(offset + 2), // totalGrowth
            cursor.getInt(offset + 3), // totalNut
            cursor.getInt(offset + 4), // totalRecordGrowth
            cursor.getInt(offset + 5), // totalEventGrowth
            cursor.getInt(offset + 6), // level
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // levelName
            cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // createdAt
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // updatedAt
            cursor.getInt(offset + 11), // opType
            cursor.getInt(offset + 12) // rowVersion
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing profile, including its id, from the same column layout
     * instead of allocating a new object.
     */
    @Override
    public void readEntity(Cursor cursor, GrowthProfile entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProfileKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTotalGrowth(cursor.getInt(offset + 2));
        entity.setTotalNut(cursor.getInt(offset + 3));
        entity.setTotalRecordGrowth(cursor.getInt(offset + 4));
        entity.setTotalEventGrowth(cursor.getInt(offset + 5));
        entity.setLevel(cursor.getInt(offset + 6));
        entity.setLevelName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setCreatedAt(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdatedAt(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOpType(cursor.getInt(offset + 11));
        entity.setRowVersion(cursor.getInt(offset + 12));
     }
    
    /**
     * Stores the row id SQLite generated on insert, so hasKey becomes true and getKey returns that
     * id afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(GrowthProfile entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity as well as for an entity not yet inserted.
     */
    @Override
    public Long getKey(GrowthProfile entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity; reports whether an id is set.
     */
    @Override
    public boolean hasKey(GrowthProfile entity) {
        return entity.getId() != null;
    }

    /**
     * Tells the base class that loaded profiles may be modified in place, as the second readEntity
     * overload does.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
