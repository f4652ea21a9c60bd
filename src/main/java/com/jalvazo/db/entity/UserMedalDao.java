/*
 * Maps UserMedal to the USER_MEDAL table for greenDAO's AbstractDao. Properties, createTable,
 * bindValues and readEntity all use one twelve-column order: Properties ordinal i is bind
 * parameter i + 1 and cursor column offset + i. A null id is left unbound so SQLite assigns one,
 * updateKeyAfterInsert copies it back, and hasKey reports whether it is set. Nullable text columns
 * go through null checks in both directions, so SQL NULL and Java null map onto each other.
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
 * DAO for table "USER_MEDAL".
*/
public class UserMedalDao extends AbstractDao<UserMedal, Long> {

    public static final String TABLENAME = "USER_MEDAL";

    /**
     * Properties of entity UserMedal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key type is the boxed Long, so null means the medal has no row yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MedalId = new Property(1, long.class, "medalId", false, "MEDAL_ID");
        public final static Property EarnedAt = new Property(2, String.class, "earnedAt", false, "EARNED_AT");
        public final static Property EarnedDate = new Property(3, String.class, "earnedDate", false, "EARNED_DATE");
        public final static Property EarnedBizType = new Property(4, int.class, "earnedBizType", false, "EARNED_BIZ_TYPE");
        public final static Property EarnedBizId = new Property(5, long.class, "earnedBizId", false, "EARNED_BIZ_ID");
        public final static Property SnapshotJson = new Property(6, String.class, "snapshotJson", false, "SNAPSHOT_JSON");
        /**
         * This table's status column is the lower-case "status", unlike the upper-case STATUS in
         * PERIOD_RECORD, so queries must quote it exactly.
         */
        public final static Property Status = new Property(7, int.class, "status", false, "status");
        public final static Property CreatedAt = new Property(8, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(9, String.class, "updatedAt", false, "UPDATED_AT");
        /**
         * opType and rowVersion also keep camel-case column names.
         */
        public final static Property OpType = new Property(10, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(11, int.class, "rowVersion", false, "rowVersion");
    }


    public UserMedalDao(DaoConfig config) {
        super(config);
    }
    
    public UserMedalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" has no NOT NULL, which allows an unbound key on insert. The text columns
        // EARNED_AT, EARNED_DATE, SNAPSHOT_JSON, CREATED_AT and UPDATED_AT are nullable, and the
        // primitive fields are INTEGER NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_MEDAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MEDAL_ID\" INTEGER NOT NULL ," + // 1: medalId
                "\"EARNED_AT\" TEXT," + // 2: earnedAt
                "\"EARNED_DATE\" TEXT," + // 3: earnedDate
                "\"EARNED_BIZ_TYPE\" INTEGER NOT NULL ," + // 4: earnedBizType
                "\"EARNED_BIZ_ID\" INTEGER NOT NULL ," + // 5: earnedBizId
                "\"SNAPSHOT_JSON\" TEXT," + // 6: snapshotJson
                "\"status\" INTEGER NOT NULL ," + // 7: status
                "\"CREATED_AT\" TEXT," + // 8: createdAt
                "\"UPDATED_AT\" TEXT," + // 9: updatedAt
                "\"opType\" INTEGER NOT NULL ," + // 10: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 11: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_MEDAL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserMedal entity) {
        // The statement is reused, so it is cleared first. Each skipped null below then binds as
        // NULL instead of keeping the previous medal's value.
        stmt.clearBindings();
 
        // A null id stays unbound and SQLite chooses the key. For example, after rows 1 to 4 have
        // been used, the next insert gets 5. A set id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMedalId());
 
        // earnedAt and earnedDate are bound at 3 and 4 only when non-null. They are stored
        // verbatim, with no date format checked.
        String earnedAt = entity.getEarnedAt();
        if (earnedAt != null) {
            stmt.bindString(3, earnedAt);
        }
 
        String earnedDate = entity.getEarnedDate();
        if (earnedDate != null) {
            stmt.bindString(4, earnedDate);
        }
        stmt.bindLong(5, entity.getEarnedBizType());
        stmt.bindLong(6, entity.getEarnedBizId());
 
        // snapshotJson goes to parameter 7 only when non-null. The text is not validated as JSON.
        String snapshotJson = entity.getSnapshotJson();
        if (snapshotJson != null) {
            stmt.bindString(7, snapshotJson);
        }
        // The bind index is one more than the Property ordinal. Status is ordinal 7, so it binds
        // to parameter 8.
        stmt.bindLong(8, entity.getStatus());
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(9, createdAt);
        }
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(10, updatedAt);
        }
        stmt.bindLong(11, entity.getOpType());
        stmt.bindLong(12, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserMedal entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMedalId());
 
        String earnedAt = entity.getEarnedAt();
        if (earnedAt != null) {
            stmt.bindString(3, earnedAt);
        }
 
        String earnedDate = entity.getEarnedDate();
        if (earnedDate != null) {
            stmt.bindString(4, earnedDate);
        }
        stmt.bindLong(5, entity.getEarnedBizType());
        stmt.bindLong(6, entity.getEarnedBizId());
 
        String snapshotJson = entity.getSnapshotJson();
        if (snapshotJson != null) {
            stmt.bindString(7, snapshotJson);
        }
        stmt.bindLong(8, entity.getStatus());
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(9, createdAt);
        }
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(10, updatedAt);
        }
        stmt.bindLong(11, entity.getOpType());
        stmt.bindLong(12, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The null check mirrors the nullable "_id" column, so a NULL key stays null instead of
        // becoming 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserMedal readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 to offset + 11. For example, with offset 4, medalId comes from
        // column 5 and rowVersion from column 15. Each nullable text column is checked with isNull
        // before getString.
        UserMedal entity = new UserMedal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // medalId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // earnedAt
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // earnedDate
            cursor.getInt(offset + 4), // earnedBizType
            cursor.getLong(offset + 5), // earnedBizId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // snapshotJson
            cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // createdAt
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // updatedAt
            cursor.getInt(offset + 10), // opType
            cursor.getInt(offset + 11) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserMedal entity, int offset) {
        // This refreshes an existing instance in place, column for column, like the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMedalId(cursor.getLong(offset + 1));
        entity.setEarnedAt(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEarnedDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEarnedBizType(cursor.getInt(offset + 4));
        entity.setEarnedBizId(cursor.getLong(offset + 5));
        entity.setSnapshotJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setCreatedAt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUpdatedAt(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOpType(cursor.getInt(offset + 10));
        entity.setRowVersion(cursor.getInt(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserMedal entity, long rowId) {
        // Assigns the row id SQLite generated, so the entity now counts as saved for hasKey and
        // getKey.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserMedal entity) {
        // A null entity, or a medal whose id is still null, gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserMedal entity) {
        // Unlike getKey, this needs a non-null entity. It is true once the id has been set,
        // whether by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits the id write-back and in-place refresh performed above.
        return true;
    }
    
}
