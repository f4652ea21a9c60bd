/*
 * Maps MemoTimelineItem objects to rows of the MEMO_TIMELINE_ITEM SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. Properties fixes each field's column position, and
 * createTable and dropTable issue the schema statements. The two bindValues overloads copy an
 * entity's ten values into statement parameters one to ten, and the two readEntity overloads copy
 * cursor columns back starting at a given offset. After an insert, updateKeyAfterInsert stores the
 * generated row id on the entity. The column order in Properties, the CREATE TABLE text, binding
 * and reading must stay identical, because each step uses bare positions rather than names.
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
 * DAO for table "MEMO_TIMELINE_ITEM".
*/
public class MemoTimelineItemDao extends AbstractDao<MemoTimelineItem, Long> {

    public static final String TABLENAME = "MEMO_TIMELINE_ITEM";

    /**
     * Properties of entity MemoTimelineItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position that readEntity adds to its offset,
         * and the fourth marks the primary key; Id is the only one flagged, and it maps to the _id
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MemoId = new Property(1, Long.class, "memoId", false, "MEMO_ID");
        public final static Property NodeId = new Property(2, Long.class, "nodeId", false, "NODE_ID");
        public final static Property MemoItemId = new Property(3, Long.class, "memoItemId", false, "MEMO_ITEM_ID");
        public final static Property OrderNum = new Property(4, Integer.class, "orderNum", false, "ORDER_NUM");
        public final static Property CreateDate = new Property(5, String.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(6, String.class, "updateDate", false, "UPDATE_DATE");
        public final static Property IsDeleted = new Property(7, Boolean.class, "isDeleted", false, "IS_DELETED");
        /**
         * OpType and RowVersion are primitive ints whose column names keep their camelCase
         * spelling, unlike the upper-case columns above.
         */
        public final static Property OpType = new Property(8, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(9, int.class, "rowVersion", false, "rowVersion");
    }


    public MemoTimelineItemDao(DaoConfig config) {
        super(config);
    }
    
    public MemoTimelineItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space matters: with ifNotExists true the statement starts CREATE TABLE IF
        // NOT EXISTS "MEMO_TIMELINE_ITEM", and creating an existing table then does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows; every column except
        // opType and rowVersion accepts NULL, matching the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"MEMO_TIMELINE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MEMO_ID\" INTEGER," + // 1: memoId
                "\"NODE_ID\" INTEGER," + // 2: nodeId
                "\"MEMO_ITEM_ID\" INTEGER," + // 3: memoItemId
                "\"ORDER_NUM\" INTEGER," + // 4: orderNum
                "\"CREATE_DATE\" TEXT," + // 5: createDate
                "\"UPDATE_DATE\" TEXT," + // 6: updateDate
                "\"IS_DELETED\" INTEGER," + // 7: isDeleted
                "\"opType\" INTEGER NOT NULL ," + // 8: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 9: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMO_TIMELINE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MemoTimelineItem entity) {
        // Statements are reused between entities, so bindings are cleared first; any parameter
        // then skipped because its field is null is bound as NULL rather than keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long memoId = entity.getMemoId();
        if (memoId != null) {
            stmt.bindLong(2, memoId);
        }
 
        Long nodeId = entity.getNodeId();
        if (nodeId != null) {
            stmt.bindLong(3, nodeId);
        }
 
        Long memoItemId = entity.getMemoItemId();
        if (memoItemId != null) {
            stmt.bindLong(4, memoItemId);
        }
 
        Integer orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindLong(5, orderNum);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(6, createDate);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(7, updateDate);
        }
 
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            // Three states reach the column: true as 1, false as 0 and null as NULL.
            stmt.bindLong(8, isDeleted ? 1L: 0L);
        }
        // These two are primitives, so they are always bound, which satisfies their NOT NULL
        // columns.
        stmt.bindLong(9, entity.getOpType());
        stmt.bindLong(10, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MemoTimelineItem entity) {
        // Same mapping as the DatabaseStatement overload; a change to one must be copied into the
        // other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long memoId = entity.getMemoId();
        if (memoId != null) {
            stmt.bindLong(2, memoId);
        }
 
        Long nodeId = entity.getNodeId();
        if (nodeId != null) {
            stmt.bindLong(3, nodeId);
        }
 
        Long memoItemId = entity.getMemoItemId();
        if (memoItemId != null) {
            stmt.bindLong(4, memoItemId);
        }
 
        Integer orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindLong(5, orderNum);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(6, createDate);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(7, updateDate);
        }
 
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindLong(8, isDeleted ? 1L: 0L);
        }
        stmt.bindLong(9, entity.getOpType());
        stmt.bindLong(10, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MemoTimelineItem readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row: with offset 0 columns 0
        // to 9 are read, and with offset 10 columns 10 to 19.
        MemoTimelineItem entity = new MemoTimelineItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // memoId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // nodeId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // memoItemId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // orderNum
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createDate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // updateDate
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isDeleted
            cursor.getInt(offset + 8), // opType
            cursor.getInt(offset + 9) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MemoTimelineItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMemoId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNodeId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMemoItemId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setOrderNum(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCreateDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdateDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any non-zero stored value reads back as true, so the 1 and 0 written by bindValues
        // round-trip, and NULL stays null.
        entity.setIsDeleted(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setOpType(cursor.getInt(offset + 8));
        entity.setRowVersion(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MemoTimelineItem entity, long rowId) {
        // Writing the new row id onto the entity lets later updates and deletes of the same object
        // find its row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MemoTimelineItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MemoTimelineItem entity) {
        // Unlike getKey, this dereferences the entity without a null check, so it must be called
        // with a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao the entity's key can be written back onto it, which is
        // what allows updateKeyAfterInsert to run after an insert.
        return true;
    }
    
}
