/*
 * Maps RewardRule objects to the REWARD_RULE table through greenDAO's AbstractDao, keyed by the
 * long id in column _id. One sequence of 16 columns runs through the Properties ordinals, the
 * CREATE TABLE statement, the 1-based bind indices in bindValues and the cursor offsets in both
 * readEntity methods, so bind parameter n carries ordinal n - 1. Writes go through bindValues and
 * reads through readEntity or readKey. After an insert, updateKeyAfterInsert stores the assigned
 * row id back in the rule. A schema change must touch all of these together, along with the
 * RewardRule constructor order.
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
 * DAO for table "REWARD_RULE".
*/
public class RewardRuleDao extends AbstractDao<RewardRule, Long> {

    /**
     * Must agree with the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "REWARD_RULE";

    /**
     * Properties of entity RewardRule.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set. Its column _id is declared INTEGER PRIMARY KEY,
         * so SQLite uses it as the rowid.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property RewardType = new Property(2, int.class, "rewardType", false, "REWARD_TYPE");
        public final static Property RewardValue = new Property(3, int.class, "rewardValue", false, "REWARD_VALUE");
        public final static Property RewardUnit = new Property(4, String.class, "rewardUnit", false, "REWARD_UNIT");
        public final static Property TriggerType = new Property(5, int.class, "triggerType", false, "TRIGGER_TYPE");
        public final static Property TriggerConditionJson = new Property(6, String.class, "triggerConditionJson", false, "TRIGGER_CONDITION_JSON");
        public final static Property RepeatType = new Property(7, int.class, "repeatType", false, "REPEAT_TYPE");
        public final static Property CooldownDays = new Property(8, int.class, "cooldownDays", false, "COOLDOWN_DAYS");
        public final static Property OrderNum = new Property(9, int.class, "orderNum", false, "ORDER_NUM");
        /**
         * Each ordinal is also the cursor offset readEntity uses. For example, ArchiveStatus at
         * ordinal 10 is read at offset + 10 and bound at parameter 11.
         */
        public final static Property ArchiveStatus = new Property(10, int.class, "archiveStatus", false, "ARCHIVE_STATUS");
        /**
         * status, opType and rowVersion use lower-case column names that must match createTable.
         */
        public final static Property Status = new Property(11, int.class, "status", false, "status");
        public final static Property CreatedAt = new Property(12, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(13, String.class, "updatedAt", false, "UPDATED_AT");
        public final static Property OpType = new Property(14, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(15, int.class, "rowVersion", false, "rowVersion");
    }


    public RewardRuleDao(DaoConfig config) {
        super(config);
    }
    
    public RewardRuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty when ifNotExists is false, so running it against an existing table raises an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. The five TEXT columns
        // are nullable; every INTEGER column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"REWARD_RULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"REWARD_TYPE\" INTEGER NOT NULL ," + // 2: rewardType
                "\"REWARD_VALUE\" INTEGER NOT NULL ," + // 3: rewardValue
                "\"REWARD_UNIT\" TEXT," + // 4: rewardUnit
                "\"TRIGGER_TYPE\" INTEGER NOT NULL ," + // 5: triggerType
                "\"TRIGGER_CONDITION_JSON\" TEXT," + // 6: triggerConditionJson
                "\"REPEAT_TYPE\" INTEGER NOT NULL ," + // 7: repeatType
                "\"COOLDOWN_DAYS\" INTEGER NOT NULL ," + // 8: cooldownDays
                "\"ORDER_NUM\" INTEGER NOT NULL ," + // 9: orderNum
                "\"ARCHIVE_STATUS\" INTEGER NOT NULL ," + // 10: archiveStatus
                "\"status\" INTEGER NOT NULL ," + // 11: status
                "\"CREATED_AT\" TEXT," + // 12: createdAt
                "\"UPDATED_AT\" TEXT," + // 13: updatedAt
                "\"opType\" INTEGER NOT NULL ," + // 14: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 15: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists decides whether a missing table is an error or a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REWARD_RULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RewardRule entity) {
        // Reset before binding so that any text parameter skipped for null becomes NULL instead of
        // the previous rule's value.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        // When title is null, parameter 2 stays cleared and TITLE is written as NULL.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.getRewardType());
        stmt.bindLong(4, entity.getRewardValue());
 
        String rewardUnit = entity.getRewardUnit();
        if (rewardUnit != null) {
            stmt.bindString(5, rewardUnit);
        }
        stmt.bindLong(6, entity.getTriggerType());
 
        // The trigger condition is stored as the given text, with no JSON parsing or validation
        // here.
        String triggerConditionJson = entity.getTriggerConditionJson();
        if (triggerConditionJson != null) {
            stmt.bindString(7, triggerConditionJson);
        }
        // repeatType through status fill parameters 8 to 12 in ordinal order. No null checks are
        // needed because they are primitives.
        stmt.bindLong(8, entity.getRepeatType());
        stmt.bindLong(9, entity.getCooldownDays());
        stmt.bindLong(10, entity.getOrderNum());
        stmt.bindLong(11, entity.getArchiveStatus());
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
    protected final void bindValues(DatabaseStatement stmt, RewardRule entity) {
        // Mirror of the SQLiteStatement overload for greenDAO's DatabaseStatement; a change to one
        // body needs the same change in the other.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.getRewardType());
        stmt.bindLong(4, entity.getRewardValue());
 
        String rewardUnit = entity.getRewardUnit();
        if (rewardUnit != null) {
            stmt.bindString(5, rewardUnit);
        }
        stmt.bindLong(6, entity.getTriggerType());
 
        String triggerConditionJson = entity.getTriggerConditionJson();
        if (triggerConditionJson != null) {
            stmt.bindString(7, triggerConditionJson);
        }
        stmt.bindLong(8, entity.getRepeatType());
        stmt.bindLong(9, entity.getCooldownDays());
        stmt.bindLong(10, entity.getOrderNum());
        stmt.bindLong(11, entity.getArchiveStatus());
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
        // Reads only the _id column at the start of this entity's block; offset is nonzero when
        // the entity's columns follow others in the row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RewardRule readEntity(Cursor cursor, int offset) {
        // Creates a fresh RewardRule, passing columns in constructor order. With offset 0, title
        // comes from column 1 (null when NULL) and cooldownDays from column 8.
        RewardRule entity = new RewardRule( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.getInt(offset + 2), // rewardType
            cursor.getInt(offset + 3), // rewardValue
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // rewardUnit
            cursor.getInt(offset + 5), // triggerType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // triggerConditionJson
            cursor.getInt(offset + 7), // repeatType
            cursor.getInt(offset + 8), // cooldownDays
            cursor.getInt(offset + 9), // orderNum
            cursor.getInt(offset + 10), // archiveStatus
            cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // createdAt
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // updatedAt
            cursor.getInt(offset + 14), // opType
            cursor.getInt(offset + 15) // rowVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RewardRule entity, int offset) {
        // Overwrites every field of an existing rule from the cursor, keeping the same object,
        // with the same offsets as the constructor path.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRewardType(cursor.getInt(offset + 2));
        entity.setRewardValue(cursor.getInt(offset + 3));
        entity.setRewardUnit(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTriggerType(cursor.getInt(offset + 5));
        entity.setTriggerConditionJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRepeatType(cursor.getInt(offset + 7));
        entity.setCooldownDays(cursor.getInt(offset + 8));
        entity.setOrderNum(cursor.getInt(offset + 9));
        entity.setArchiveStatus(cursor.getInt(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
        entity.setCreatedAt(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdatedAt(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOpType(cursor.getInt(offset + 14));
        entity.setRowVersion(cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RewardRule entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it makes the rule's key match its
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RewardRule entity) {
        // null in, null out; otherwise the rule's id is the key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RewardRule entity) {
        // Any call throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets the base class update RewardRule rows through this DAO.
        return true;
    }
    
}
