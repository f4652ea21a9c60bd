/*
 * Maps RewardRecord objects to rows of the REWARD_RECORD SQLite table through greenDAO's
 * AbstractDao, keyed by a long id. The Properties ordinals, the column order in createTable, the
 * bind indices in bindValues and the cursor offsets in readEntity all follow one sequence of 13
 * columns. Each bind index is one above its ordinal because SQLite statement parameters start at
 * 1. The base class calls bindValues to write a row, readEntity or readKey to turn a cursor row
 * back into an object, and updateKeyAfterInsert to copy the new row id into the entity, so adding
 * or moving a column means changing all of these together.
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
 * DAO for table "REWARD_RECORD".
*/
public class RewardRecordDao extends AbstractDao<RewardRecord, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "REWARD_RECORD";

    /**
     * Properties of entity RewardRecord.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property RewardRuleId = new Property(1, long.class, "rewardRuleId", false, "REWARD_RULE_ID");
        public final static Property RecordType = new Property(2, int.class, "recordType", false, "RECORD_TYPE");
        public final static Property BizType = new Property(3, int.class, "bizType", false, "BIZ_TYPE");
        public final static Property BizId = new Property(4, long.class, "bizId", false, "BIZ_ID");
        public final static Property Amount = new Property(5, int.class, "amount", false, "AMOUNT");
        public final static Property Note = new Property(6, String.class, "note", false, "NOTE");
        public final static Property ExtraJson = new Property(7, String.class, "extraJson", false, "EXTRA_JSON");
        /**
         * status, opType and rowVersion keep lower-case column names, and these must match the
         * spelling in createTable.
         */
        public final static Property Status = new Property(8, int.class, "status", false, "status");
        public final static Property CreatedAt = new Property(9, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(10, String.class, "updatedAt", false, "UPDATED_AT");
        public final static Property OpType = new Property(11, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(12, int.class, "rowVersion", false, "rowVersion");
    }


    public RewardRecordDao(DaoConfig config) {
        super(config);
    }
    
    public RewardRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "REWARD_RECORD"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every integer column is NOT NULL, matching the primitive values bound below. The four
        // TEXT columns accept NULL because bindValues may leave them unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"REWARD_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"REWARD_RULE_ID\" INTEGER NOT NULL ," + // 1: rewardRuleId
                "\"RECORD_TYPE\" INTEGER NOT NULL ," + // 2: recordType
                "\"BIZ_TYPE\" INTEGER NOT NULL ," + // 3: bizType
                "\"BIZ_ID\" INTEGER NOT NULL ," + // 4: bizId
                "\"AMOUNT\" INTEGER NOT NULL ," + // 5: amount
                "\"NOTE\" TEXT," + // 6: note
                "\"EXTRA_JSON\" TEXT," + // 7: extraJson
                "\"status\" INTEGER NOT NULL ," + // 8: status
                "\"CREATED_AT\" TEXT," + // 9: createdAt
                "\"UPDATED_AT\" TEXT," + // 10: updatedAt
                "\"opType\" INTEGER NOT NULL ," + // 11: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 12: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; true turns
        // that into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REWARD_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RewardRecord entity) {
        // The statement is reused across entities. Clearing first means a text parameter skipped
        // below for a null value is bound as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getRewardRuleId());
        stmt.bindLong(3, entity.getRecordType());
        stmt.bindLong(4, entity.getBizType());
        stmt.bindLong(5, entity.getBizId());
        stmt.bindLong(6, entity.getAmount());
 
        // Text fields are bound only when present. For example, a null note leaves parameter 7
        // unbound, which stores NULL in NOTE.
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(7, note);
        }
 
        String extraJson = entity.getExtraJson();
        if (extraJson != null) {
            stmt.bindString(8, extraJson);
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

    @Override
    protected final void bindValues(DatabaseStatement stmt, RewardRecord entity) {
        // Same binding as the SQLiteStatement overload, for greenDAO's DatabaseStatement; both
        // bodies must keep the same index order.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getRewardRuleId());
        stmt.bindLong(3, entity.getRecordType());
        stmt.bindLong(4, entity.getBizType());
        stmt.bindLong(5, entity.getBizId());
        stmt.bindLong(6, entity.getAmount());
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(7, note);
        }
 
        String extraJson = entity.getExtraJson();
        if (extraJson != null) {
            stmt.bindString(8, extraJson);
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

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so offset + 0 is _id even
        // when other columns come first.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RewardRecord readEntity(Cursor cursor, int offset) {
        // Builds a new RewardRecord from the 13 columns starting at offset; with offset 5, the
        // note comes from cursor column 11. Text columns are checked with isNull so NULL becomes
        // null, while integer columns are read directly.
        RewardRecord entity = new RewardRecord( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // rewardRuleId
            cursor.getInt(offset + 2), // recordType
            cursor.getInt(offset + 3), // bizType
            cursor.getLong(offset + 4), // bizId
            cursor.getInt(offset + 5), // amount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // note
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extraJson
            cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // createdAt
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // updatedAt
            cursor.getInt(offset + 11), // opType
            cursor.getInt(offset + 12) // rowVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RewardRecord entity, int offset) {
        // Fills an existing entity in place using the same column layout as the constructor path
        // above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setRewardRuleId(cursor.getLong(offset + 1));
        entity.setRecordType(cursor.getInt(offset + 2));
        entity.setBizType(cursor.getInt(offset + 3));
        entity.setBizId(cursor.getLong(offset + 4));
        entity.setAmount(cursor.getInt(offset + 5));
        entity.setNote(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtraJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setCreatedAt(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdatedAt(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOpType(cursor.getInt(offset + 11));
        entity.setRowVersion(cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RewardRecord entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Writing it into the entity makes the entity's
        // key match its row, and the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RewardRecord entity) {
        // A null entity yields a null key; otherwise the entity's id is the key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RewardRecord entity) {
        // Any call throws UnsupportedOperationException, so this method cannot be used to tell
        // saved records from unsaved ones.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true tells the base class that RewardRecord rows may be updated through this DAO.
        return true;
    }
    
}
