/*
 * Maps GrowthEvent objects to rows of the GROWTH_EVENT SQLite table through greenDAO's
 * AbstractDao, with a Long _id as key. createTable and dropTable issue the schema statements. The
 * base class calls bindValues to write an entity's sixteen fields into insert or update
 * statements, and readKey and readEntity to turn cursor rows back into objects. It calls
 * updateKeyAfterInsert to hand the generated row id back to the entity. One column order is shared
 * by the Property ordinals, the CREATE TABLE column list, the bind indexes (ordinal plus one) and
 * the cursor offsets, so a column added or moved in one place must be added or moved in all of
 * them.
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
 * The key type is Long rather than long, so a null id can mark an event that has not been inserted
 * yet.
 */
public class GrowthEventDao extends AbstractDao<GrowthEvent, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable, which do not use
     * this constant.
     */
    public static final String TABLENAME = "GROWTH_EVENT";


    /**
     * Column descriptors for building queries. The first argument is the ordinal that matches the
     * column's position in the table and in readEntity, and the last is the SQL column name. Three
     * of them (status, opType, rowVersion) use lowercase column names, so query code should use
     * these descriptors rather than follow the upper-case pattern.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventType = new Property(1, int.class, "eventType", false, "EVENT_TYPE");
        public final static Property BizType = new Property(2, int.class, "bizType", false, "BIZ_TYPE");
        public final static Property BizId = new Property(3, long.class, "bizId", false, "BIZ_ID");
        public final static Property BizDate = new Property(4, String.class, "bizDate", false, "BIZ_DATE");
        public final static Property DeltaGrowth = new Property(5, int.class, "deltaGrowth", false, "DELTA_GROWTH");
        public final static Property DeltaNut = new Property(6, int.class, "deltaNut", false, "DELTA_NUT");
        public final static Property BalanceGrowthAfter = new Property(7, int.class, "balanceGrowthAfter", false, "BALANCE_GROWTH_AFTER");
        public final static Property BalanceNutAfter = new Property(8, int.class, "balanceNutAfter", false, "BALANCE_NUT_AFTER");
        public final static Property Remark = new Property(9, String.class, "remark", false, "REMARK");
        public final static Property ExtraJson = new Property(10, String.class, "extraJson", false, "EXTRA_JSON");
        public final static Property Status = new Property(11, int.class, "status", false, "status");
        public final static Property CreatedAt = new Property(12, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(13, String.class, "updatedAt", false, "UPDATED_AT");
        public final static Property OpType = new Property(14, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(15, int.class, "rowVersion", false, "rowVersion");
    }


    public GrowthEventDao(DaoConfig config) {
        super(config);
    }

    public GrowthEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and the TEXT columns allow NULL. Every int or long field is NOT NULL, which
        // matches the entity's primitive fields and lets readEntity read them without isNull
        // checks. AUTOINCREMENT makes SQLite choose the id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"GROWTH_EVENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EVENT_TYPE\" INTEGER NOT NULL ," + // 1: eventType
                "\"BIZ_TYPE\" INTEGER NOT NULL ," + // 2: bizType
                "\"BIZ_ID\" INTEGER NOT NULL ," + // 3: bizId
                "\"BIZ_DATE\" TEXT," + // 4: bizDate
                "\"DELTA_GROWTH\" INTEGER NOT NULL ," + // 5: deltaGrowth
                "\"DELTA_NUT\" INTEGER NOT NULL ," + // 6: deltaNut
                "\"BALANCE_GROWTH_AFTER\" INTEGER NOT NULL ," + // 7: balanceGrowthAfter
                "\"BALANCE_NUT_AFTER\" INTEGER NOT NULL ," + // 8: balanceNutAfter
                "\"REMARK\" TEXT," + // 9: remark
                "\"EXTRA_JSON\" TEXT," + // 10: extraJson
                "\"status\" INTEGER NOT NULL ," + // 11: status
                "\"CREATED_AT\" TEXT," + // 12: createdAt
                "\"UPDATED_AT\" TEXT," + // 13: updatedAt
                "\"opType\" INTEGER NOT NULL ," + // 14: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 15: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error instead of being
        // skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROWTH_EVENT\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from an entity, one parameter per column at index
     * ordinal plus one; for example, BizDate (ordinal 4) goes to parameter 5. The statement is
     * reused between entities, so bindings are cleared first; without that step a null field would
     * keep the previous entity's value instead of becoming NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GrowthEvent entity) {
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, that is NULL, so SQLite assigns a new _id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEventType());
        stmt.bindLong(3, entity.getBizType());
        stmt.bindLong(4, entity.getBizId());
 
        // Nullable text fields are bound only when set; skipped parameters stay NULL after
        // clearBindings.
        String bizDate = entity.getBizDate();
        if (bizDate != null) {
            stmt.bindString(5, bizDate);
        }
        stmt.bindLong(6, entity.getDeltaGrowth());
        stmt.bindLong(7, entity.getDeltaNut());
        stmt.bindLong(8, entity.getBalanceGrowthAfter());
        stmt.bindLong(9, entity.getBalanceNutAfter());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }
 
        String extraJson = entity.getExtraJson();
        if (extraJson != null) {
            stmt.bindString(11, extraJson);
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
     * Performs the same binding as the DatabaseStatement overload, but for Android's
     * SQLiteStatement. Both bodies must be changed together, or the stored row would depend on
     * which statement type was used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GrowthEvent entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEventType());
        stmt.bindLong(3, entity.getBizType());
        stmt.bindLong(4, entity.getBizId());
 
        String bizDate = entity.getBizDate();
        if (bizDate != null) {
            stmt.bindString(5, bizDate);
        }
        stmt.bindLong(6, entity.getDeltaGrowth());
        stmt.bindLong(7, entity.getDeltaNut());
        stmt.bindLong(8, entity.getBalanceGrowthAfter());
        stmt.bindLong(9, entity.getBalanceNutAfter());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }
 
        String extraJson = entity.getExtraJson();
        if (extraJson != null) {
            stmt.bindString(11, extraJson);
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
     * Reads only the key column, which sits at offset; a NULL _id yields null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the row whose columns start at offset. With offset 0, _id is column
     * 0 and rowVersion is column 15; with offset 3 they are columns 3 and 18. Arguments go to
     * GrowthEvent's constructor by position, so their order must follow that constructor's
     * parameter list.
     */
    @Override
    public GrowthEvent readEntity(Cursor cursor, int offset) {
        GrowthEvent entity = new GrowthEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // eventType
            cursor.getInt(offset + 2), // bizType
            cursor.getLong(offset + 3), // bizId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bizDate
            cursor.getInt(offset + 5), // deltaGrowth
            cursor.getInt(offset + 6), // deltaNut
            cursor.getInt(offset + 7), // balanceGrowthAfter
            cursor.getInt(offset + 8), // balanceNutAfter
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // remark
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // extraJson
            cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // createdAt
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // updatedAt
            cursor.getInt(offset + 14), // opType
            cursor.getInt(offset + 15) // rowVersion
        );
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place from the same column layout, overwriting every field
     * including the id, so the caller keeps its object reference.
     */
    @Override
    public void readEntity(Cursor cursor, GrowthEvent entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventType(cursor.getInt(offset + 1));
        entity.setBizType(cursor.getInt(offset + 2));
        entity.setBizId(cursor.getLong(offset + 3));
        entity.setBizDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeltaGrowth(cursor.getInt(offset + 5));
        entity.setDeltaNut(cursor.getInt(offset + 6));
        entity.setBalanceGrowthAfter(cursor.getInt(offset + 7));
        entity.setBalanceNutAfter(cursor.getInt(offset + 8));
        entity.setRemark(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExtraJson(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
        entity.setCreatedAt(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdatedAt(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOpType(cursor.getInt(offset + 14));
        entity.setRowVersion(cursor.getInt(offset + 15));
     }
    
    /**
     * Receives the row id SQLite assigned on insert; writing it into the entity makes hasKey true
     * from then on, so a later update targets that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(GrowthEvent entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an entity that was never inserted.
     */
    @Override
    public Long getKey(GrowthEvent entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True only once an id is present, either set by the caller or filled in by
     * updateKeyAfterInsert. Unlike getKey, it dereferences the entity, so the argument must not be
     * null.
     */
    @Override
    public boolean hasKey(GrowthEvent entity) {
        return entity.getId() != null;
    }

    /**
     * Tells the base class that loaded entities may be changed in place, as the refreshing
     * readEntity overload does.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
