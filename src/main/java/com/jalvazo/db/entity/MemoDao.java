/*
 * Maps Memo objects to rows of the Memo SQLite table through greenDAO's AbstractDao, keyed by a
 * nullable Long id. createTable and dropTable manage the schema, the Properties constants describe
 * each column, the two bindValues methods write an entity's fields into a statement by 1-based
 * parameter index, and readKey and the readEntity pair read them back from a cursor by 0-based
 * offset. Column n of the CREATE TABLE statement has Property ordinal n, bind index n + 1 and
 * cursor index offset + n, so all four must change together. After an insert, updateKeyAfterInsert
 * copies SQLite's row id onto the entity, which is how a Memo with a null id gets its key.
 */
package com.jalvazo.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MemoDao extends AbstractDao<Memo, Long> {

    /**
     * It must match the quoted "Memo" literal in createTable and dropTable, which spell the name
     * out rather than reading this constant.
     */
    public static final String TABLENAME = "Memo";

    /**
     * Column metadata in table order: each Property holds its ordinal, Java type, entity field
     * name, primary-key flag and SQL column name, so query conditions can name columns without raw
     * strings. Id is the only primary key and is stored as _id; the int-typed entries are the NOT
     * NULL columns.
     */
    public static class Properties {
        /**
         * Long rather than long, so a new Memo can have no id yet and receive one on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MContent = new Property(1, String.class, "mContent", false, "content");
        public final static Property MCreatedTime = new Property(2, String.class, "mCreatedTime", false, "createdtime");
        public final static Property MUpdatedTime = new Property(3, String.class, "mUpdatedTime", false, "updatedtime");
        public final static Property MHash = new Property(4, String.class, "mHash", false, "hash");
        public final static Property MOrder = new Property(5, int.class, "mOrder", false, "orderid");
        public final static Property MLastSyncTime = new Property(6, String.class, "mLastSyncTime", false, "lastsynctime");
        public final static Property MStatus = new Property(7, String.class, "mStatus", false, "status");
        public final static Property MGuid = new Property(8, String.class, "mGuid", false, "guid");
        public final static Property MEnid = new Property(9, String.class, "mEnid", false, "enid");
        public final static Property MWallId = new Property(10, String.class, "mWallId", false, "wallid");
        public final static Property MAttributes = new Property(11, String.class, "mAttributes", false, "attributes");
        public final static Property MCursorPosition = new Property(12, int.class, "mCursorPosition", false, "cursorposition");
        public final static Property MSyncStatus = new Property(13, int.class, "mSyncStatus", false, "syncstatus");
        public final static Property MTimelineUnit = new Property(14, String.class, "mTimelineUnit", false, "timelineunit");
        public final static Property OpType = new Property(15, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(16, int.class, "rowVersion", false, "rowVersion");
    }


    /**
     * Hands the configuration to AbstractDao; this class keeps no instance state of its own.
     */
    public MemoDao(DaoConfig config) {
        super(config);
    }
    
    public MemoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "Memo" (...), so a
        // repeat call does nothing; with false a second call fails because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The five int-backed columns (orderid, cursorposition, syncstatus, opType, rowVersion)
        // are NOT NULL, while _id and the TEXT columns accept NULL, matching which fields
        // bindValues may leave unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"Memo\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"content\" TEXT," + // 1: mContent
                "\"createdtime\" TEXT," + // 2: mCreatedTime
                "\"updatedtime\" TEXT," + // 3: mUpdatedTime
                "\"hash\" TEXT," + // 4: mHash
                "\"orderid\" INTEGER NOT NULL ," + // 5: mOrder
                "\"lastsynctime\" TEXT," + // 6: mLastSyncTime
                "\"status\" TEXT," + // 7: mStatus
                "\"guid\" TEXT," + // 8: mGuid
                "\"enid\" TEXT," + // 9: mEnid
                "\"wallid\" TEXT," + // 10: mWallId
                "\"attributes\" TEXT," + // 11: mAttributes
                "\"cursorposition\" INTEGER NOT NULL ," + // 12: mCursorPosition
                "\"syncstatus\" INTEGER NOT NULL ," + // 13: mSyncStatus
                "\"timelineunit\" TEXT," + // 14: mTimelineUnit
                "\"opType\" INTEGER NOT NULL ," + // 15: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 16: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS "Memo", which does nothing when the table is
        // absent; false makes a missing table an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Memo\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Memo entity) {
        // The statement is reused, and null fields are skipped rather than bound, so without
        // clearing first they would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the next AUTOINCREMENT row
        // id; a set id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mContent = entity.getMContent();
        if (mContent != null) {
            stmt.bindString(2, mContent);
        }
 
        String mCreatedTime = entity.getMCreatedTime();
        if (mCreatedTime != null) {
            stmt.bindString(3, mCreatedTime);
        }
 
        String mUpdatedTime = entity.getMUpdatedTime();
        if (mUpdatedTime != null) {
            stmt.bindString(4, mUpdatedTime);
        }
 
        String mHash = entity.getMHash();
        if (mHash != null) {
            stmt.bindString(5, mHash);
        }
        // Primitive fields cannot be null and are always bound; index 6 is orderid's ordinal 5
        // plus one.
        stmt.bindLong(6, entity.getMOrder());
 
        String mLastSyncTime = entity.getMLastSyncTime();
        if (mLastSyncTime != null) {
            stmt.bindString(7, mLastSyncTime);
        }
 
        String mStatus = entity.getMStatus();
        if (mStatus != null) {
            stmt.bindString(8, mStatus);
        }
 
        String mGuid = entity.getMGuid();
        if (mGuid != null) {
            stmt.bindString(9, mGuid);
        }
 
        String mEnid = entity.getMEnid();
        if (mEnid != null) {
            stmt.bindString(10, mEnid);
        }
 
        String mWallId = entity.getMWallId();
        if (mWallId != null) {
            stmt.bindString(11, mWallId);
        }
 
        String mAttributes = entity.getMAttributes();
        if (mAttributes != null) {
            stmt.bindString(12, mAttributes);
        }
        stmt.bindLong(13, entity.getMCursorPosition());
        stmt.bindLong(14, entity.getMSyncStatus());
 
        String mTimelineUnit = entity.getMTimelineUnit();
        if (mTimelineUnit != null) {
            stmt.bindString(15, mTimelineUnit);
        }
        stmt.bindLong(16, entity.getOpType());
        // rowVersion has ordinal 16, hence index 17, the last of 17 parameters.
        stmt.bindLong(17, entity.getRowVersion());
    }

    /**
     * Same binding as the DatabaseStatement overload but on a raw Android SQLiteStatement; the two
     * must stay in step, or a column would be written on some code paths and not others.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Memo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mContent = entity.getMContent();
        if (mContent != null) {
            stmt.bindString(2, mContent);
        }
 
        String mCreatedTime = entity.getMCreatedTime();
        if (mCreatedTime != null) {
            stmt.bindString(3, mCreatedTime);
        }
 
        String mUpdatedTime = entity.getMUpdatedTime();
        if (mUpdatedTime != null) {
            stmt.bindString(4, mUpdatedTime);
        }
 
        String mHash = entity.getMHash();
        if (mHash != null) {
            stmt.bindString(5, mHash);
        }
        stmt.bindLong(6, entity.getMOrder());
 
        String mLastSyncTime = entity.getMLastSyncTime();
        if (mLastSyncTime != null) {
            stmt.bindString(7, mLastSyncTime);
        }
 
        String mStatus = entity.getMStatus();
        if (mStatus != null) {
            stmt.bindString(8, mStatus);
        }
 
        String mGuid = entity.getMGuid();
        if (mGuid != null) {
            stmt.bindString(9, mGuid);
        }
 
        String mEnid = entity.getMEnid();
        if (mEnid != null) {
            stmt.bindString(10, mEnid);
        }
 
        String mWallId = entity.getMWallId();
        if (mWallId != null) {
            stmt.bindString(11, mWallId);
        }
 
        String mAttributes = entity.getMAttributes();
        if (mAttributes != null) {
            stmt.bindString(12, mAttributes);
        }
        stmt.bindLong(13, entity.getMCursorPosition());
        stmt.bindLong(14, entity.getMSyncStatus());
 
        String mTimelineUnit = entity.getMTimelineUnit();
        if (mTimelineUnit != null) {
            stmt.bindString(15, mTimelineUnit);
        }
        stmt.bindLong(16, entity.getOpType());
        stmt.bindLong(17, entity.getRowVersion());
    }

    /**
     * Reads only the key column at offset + 0; offset lets the Memo columns start anywhere in a
     * wider row, e.g. offset 3 reads _id from cursor index 3. A NULL value gives null rather than
     * 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Memo readEntity(Cursor cursor, int offset) {
        // Passes 17 consecutive columns from offset to the Memo constructor in argument order.
        // Nullable columns go through isNull so NULL becomes null (for id, instead of the 0
        // getLong would return); int columns are read directly since the schema makes them NOT
        // NULL.
        Memo entity = new Memo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mContent
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mCreatedTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mUpdatedTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mHash
            cursor.getInt(offset + 5), // mOrder
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mLastSyncTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mStatus
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mGuid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mEnid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mWallId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mAttributes
            cursor.getInt(offset + 12), // mCursorPosition
            cursor.getInt(offset + 13), // mSyncStatus
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mTimelineUnit
            cursor.getInt(offset + 15), // opType
            cursor.getInt(offset + 16) // rowVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Memo entity, int offset) {
        // Refreshes an existing Memo in place with the same column-to-field mapping, overwriting
        // every persisted field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMCreatedTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMUpdatedTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMHash(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMOrder(cursor.getInt(offset + 5));
        entity.setMLastSyncTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMGuid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMEnid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMWallId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMAttributes(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMCursorPosition(cursor.getInt(offset + 12));
        entity.setMSyncStatus(cursor.getInt(offset + 13));
        entity.setMTimelineUnit(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOpType(cursor.getInt(offset + 15));
        entity.setRowVersion(cursor.getInt(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Memo entity, long rowId) {
        // Receives SQLite's new row id after an insert; storing it makes hasKey true and lets
        // later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Memo entity) {
        // Accepts a null entity and returns null, whereas hasKey dereferences its argument and
        // would throw NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Memo entity) {
        // True only once the id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that Memo objects may be modified after insert, so the row id can be
        // stored on them.
        return true;
    }
    
}
