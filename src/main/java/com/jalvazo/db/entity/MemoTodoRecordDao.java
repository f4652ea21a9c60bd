/*
 * Maps MemoTodoRecord objects to the twelve-column memotodorecord2 table through greenDAO's
 * AbstractDao, keyed by the record's id. createTable and dropTable manage the schema. On write,
 * one of the two bindValues variants copies the fields into statement slots 1 to 12. On read,
 * readEntity turns a cursor row back into an entity, either a new one or an existing one that it
 * refills. The schema, bind slots, cursor offsets and Properties ordinals follow one column order,
 * with slot equal to offset plus one, so they must change together.
 */
package com.jalvazo.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MemoTodoRecordDao extends AbstractDao<com.jalvazo.db.entity.MemoTodoRecord, Long> {
    /**
     * The same literal is repeated in createTable and dropTable, so a rename touches all three
     * places.
     */
    public static final String TABLENAME = "memotodorecord2";

    public MemoTodoRecordDao(DaoConfig config) {
        super(config);
    }

    public MemoTodoRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the SQL gains IF NOT EXISTS, so the call succeeds on a database that
     * already has the table. The trailing numbers are the cursor offsets readEntity uses, and
     * createDate, startDate and endDate are stored in creaet_time, start_time and end_time.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"memotodorecord2\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"todo_id\" INTEGER NOT NULL ," + // 1: todoId
                "\"content\" TEXT," + // 2: content
                "\"detail\" TEXT," + // 3: detail
                "\"creaet_time\" TEXT," + // 4: createDate
                "\"excute_date\" TEXT," + // 5: excuteDate
                "\"minites\" INTEGER NOT NULL ," + // 6: minites
                "\"start_time\" TEXT," + // 7: startDate
                "\"end_time\" TEXT," + // 8: endDate
                "\"is_deleted\" INTEGER NOT NULL ," + // 9: isDeleted
                "\"opType\" INTEGER NOT NULL ," + // 10: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 11: rowVersion
    }

    /**
     * Without IF EXISTS, dropping an absent table makes execSQL throw.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"memotodorecord2\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, com.jalvazo.db.entity.MemoTodoRecord entity) {
        // Clearing first makes each null string skipped below go in as NULL, not as a value left
        // over from an earlier row.
        stmt.clearBindings();
 
        // getId() returns a primitive long, so the boxed id is never null and slot 1 always holds
        // the entity's id, which is 0 if it was never set.
        Long id = entity.getId();
        stmt.bindLong(1, id);
        stmt.bindLong(2, entity.getTodoId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(4, detail);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(5, createDate);
        }
 
        String excuteDate = entity.getExcuteDate();
        if (excuteDate != null) {
            stmt.bindString(6, excuteDate);
        }
        // minites, isDeleted, opType and rowVersion are NOT NULL integer columns and are bound
        // without checks.
        stmt.bindLong(7, entity.getMinites());
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(8, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(9, endDate);
        }
        stmt.bindLong(10, entity.getIsDeleted());
        stmt.bindLong(11, entity.getOpType());
        stmt.bindLong(12, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, com.jalvazo.db.entity.MemoTodoRecord entity) {
        // Binds the same twelve slots as the DatabaseStatement variant, for a raw Android
        // SQLiteStatement, so the two variants must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        stmt.bindLong(1, id);
        stmt.bindLong(2, entity.getTodoId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(4, detail);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(5, createDate);
        }
 
        String excuteDate = entity.getExcuteDate();
        if (excuteDate != null) {
            stmt.bindString(6, excuteDate);
        }
        stmt.bindLong(7, entity.getMinites());
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(8, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(9, endDate);
        }
        stmt.bindLong(10, entity.getIsDeleted());
        stmt.bindLong(11, entity.getOpType());
        stmt.bindLong(12, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 of the row segment is _id, which matches Properties.Id.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public com.jalvazo.db.entity.MemoTodoRecord readEntity(Cursor cursor, int offset) {
        com.jalvazo.db.entity.MemoTodoRecord entity = new com.jalvazo.db.entity.MemoTodoRecord(
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // todoId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // detail
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // excuteDate
            cursor.getInt(offset + 6), // minites
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // startDate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // endDate
            cursor.getInt(offset + 9), // isDeleted
            cursor.getInt(offset + 10), // opType
            cursor.getInt(offset + 11) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, com.jalvazo.db.entity.MemoTodoRecord entity, int offset) {
        // Uses the same mapping as the constructor form but writes into an existing entity through
        // setters, so the two must stay in step.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTodoId(cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDetail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExcuteDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMinites(cursor.getInt(offset + 6));
        entity.setStartDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEndDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsDeleted(cursor.getInt(offset + 9));
        entity.setOpType(cursor.getInt(offset + 10));
        entity.setRowVersion(cursor.getInt(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(com.jalvazo.db.entity.MemoTodoRecord entity, long rowId) {
        // Copies the row id returned by the insert into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(com.jalvazo.db.entity.MemoTodoRecord entity) {
        // A null entity gives a null key; otherwise the primitive id is boxed, so the result is
        // never null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(com.jalvazo.db.entity.MemoTodoRecord entity) {
        // Every call throws UnsupportedOperationException, whatever the entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Properties of entity MemoTodoRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals equal the cursor offsets, the last argument is the column name used by
         * QueryBuilder conditions, and only Id has the primary-key flag set.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property TodoId = new Property(1, long.class, "todoId", false, "todo_id");
        public final static Property Content = new Property(2, String.class, "content", false, "content");
        public final static Property Detail = new Property(3, String.class, "detail", false, "detail");
        public final static Property CreateDate = new Property(4, String.class, "createDate", false, "creaet_time");
        public final static Property ExcuteDate = new Property(5, String.class, "excuteDate", false, "excute_date");
        public final static Property Minites = new Property(6, int.class, "minites", false, "minites");
        public final static Property StartDate = new Property(7, String.class, "startDate", false, "start_time");
        public final static Property EndDate = new Property(8, String.class, "endDate", false, "end_time");
        public final static Property IsDeleted = new Property(9, int.class, "isDeleted", false, "is_deleted");
        public final static Property OpType = new Property(10, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(11, int.class, "rowVersion", false, "rowVersion");
    };

}
