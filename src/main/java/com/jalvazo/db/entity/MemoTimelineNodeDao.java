/*
 * Maps MemoTimelineNode objects to rows of MEMO_TIMELINE_NODE through greenDAO's AbstractDao, with
 * a Long row id as key. Writes go through bindValues, which puts the nine fields into statement
 * parameters one to nine. Reads go through readEntity, which takes them from cursor columns offset
 * to offset plus eight, and updateKeyAfterInsert then records the id SQLite generated. Positions,
 * not names, link these steps, so the Properties ordinals, the CREATE TABLE column list, the bind
 * indexes and the read indexes must change together.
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
 * DAO for table "MEMO_TIMELINE_NODE".
*/
public class MemoTimelineNodeDao extends AbstractDao<MemoTimelineNode, Long> {

    public static final String TABLENAME = "MEMO_TIMELINE_NODE";

    /**
     * Properties of entity MemoTimelineNode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal zero is the _id column and the only primary key. Bind parameters are one-based,
         * so each property's parameter index is its ordinal plus one; for example, NodeTime with
         * ordinal 2 is bound at 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MemoId = new Property(1, Long.class, "memoId", false, "MEMO_ID");
        /**
         * NodeTime is kept as text; nothing here parses or checks its format.
         */
        public final static Property NodeTime = new Property(2, String.class, "nodeTime", false, "NODE_TIME");
        public final static Property OrderNum = new Property(3, Integer.class, "orderNum", false, "ORDER_NUM");
        public final static Property CreateDate = new Property(4, String.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(5, String.class, "updateDate", false, "UPDATE_DATE");
        public final static Property IsDeleted = new Property(6, Boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property OpType = new Property(7, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(8, int.class, "rowVersion", false, "rowVersion");
    }


    public MemoTimelineNodeDao(DaoConfig config) {
        super(config);
    }
    
    public MemoTimelineNodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Either empty or "IF NOT EXISTS " with its trailing space, so both forms join cleanly to
        // the quoted table name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only opType and rowVersion are declared NOT NULL, which is why bindValues binds them
        // without a null check while every other column tolerates a skipped binding.
        db.execSQL("CREATE TABLE " + constraint + "\"MEMO_TIMELINE_NODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MEMO_ID\" INTEGER," + // 1: memoId
                "\"NODE_TIME\" TEXT," + // 2: nodeTime
                "\"ORDER_NUM\" INTEGER," + // 3: orderNum
                "\"CREATE_DATE\" TEXT," + // 4: createDate
                "\"UPDATE_DATE\" TEXT," + // 5: updateDate
                "\"IS_DELETED\" INTEGER," + // 6: isDeleted
                "\"opType\" INTEGER NOT NULL ," + // 7: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 8: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true yields DROP TABLE IF EXISTS "MEMO_TIMELINE_NODE", which
        // succeeds even when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMO_TIMELINE_NODE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MemoTimelineNode entity) {
        // Clearing first makes every parameter left unbound by a null field NULL, instead of a
        // value from the entity bound before.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long memoId = entity.getMemoId();
        if (memoId != null) {
            stmt.bindLong(2, memoId);
        }
 
        String nodeTime = entity.getNodeTime();
        if (nodeTime != null) {
            stmt.bindString(3, nodeTime);
        }
 
        Integer orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindLong(4, orderNum);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(5, createDate);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(6, updateDate);
        }
 
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            // isDeleted is three-valued here: true binds 1, false binds 0, and null leaves NULL.
            stmt.bindLong(7, isDeleted ? 1L: 0L);
        }
        stmt.bindLong(8, entity.getOpType());
        stmt.bindLong(9, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MemoTimelineNode entity) {
        // Mirrors the DatabaseStatement overload line for line; keep the two identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long memoId = entity.getMemoId();
        if (memoId != null) {
            stmt.bindLong(2, memoId);
        }
 
        String nodeTime = entity.getNodeTime();
        if (nodeTime != null) {
            stmt.bindString(3, nodeTime);
        }
 
        Integer orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindLong(4, orderNum);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(5, createDate);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(6, updateDate);
        }
 
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindLong(7, isDeleted ? 1L: 0L);
        }
        stmt.bindLong(8, entity.getOpType());
        stmt.bindLong(9, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MemoTimelineNode readEntity(Cursor cursor, int offset) {
        // With offset 0 this reads columns 0 to 8; a nonzero offset shifts all nine reads, so the
        // same code can read the node's part of a wider row.
        MemoTimelineNode entity = new MemoTimelineNode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // memoId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nodeTime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // orderNum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // updateDate
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isDeleted
            cursor.getInt(offset + 7), // opType
            cursor.getInt(offset + 8) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MemoTimelineNode entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMemoId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNodeTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrderNum(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCreateDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any non-zero stored value becomes true, and NULL stays null.
        entity.setIsDeleted(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setOpType(cursor.getInt(offset + 7));
        entity.setRowVersion(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MemoTimelineNode entity, long rowId) {
        // The generated row id is written back so the same object can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MemoTimelineNode entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MemoTimelineNode entity) {
        // Needs a non-null entity; a node whose id is still null reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao write keys back onto entities, which enables updateKeyAfterInsert.
        return true;
    }
    
}
