/*
 * Maps MemoTodoGroup objects to rows of the memotodogroup SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. createTable and dropTable build and remove the table. On write,
 * the two bindValues variants copy an entity's ten fields into a prepared statement. On read, the
 * two readEntity variants copy a cursor row into a new or an existing entity. The schema, the bind
 * slots (column index plus one), the cursor offsets and the Properties ordinals all follow one
 * column order, so a new column must go at the same position in each.
 */
package com.jalvazo.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MemoTodoGroupDao extends AbstractDao<com.jalvazo.db.entity.MemoTodoGroup, Long> {
    /**
     * The same literal is repeated inside createTable and dropTable, so a rename has to change all
     * three places.
     */
    public static final String TABLENAME = "memotodogroup";

    public MemoTodoGroupDao(DaoConfig config) {
        super(config);
    }

    public MemoTodoGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so calling this on a
     * database that already has the table does nothing instead of failing. The trailing numbers
     * are the cursor offsets used by readEntity, and createDate is stored in the column named
     * creaet_time.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"memotodogroup\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"content\" TEXT," + // 1: content
                "\"color\" TEXT," + // 2: color
                "\"status\" INTEGER NOT NULL ," + // 3: status
                "\"creaet_time\" TEXT," + // 4: createDate
                "\"order_num\" INTEGER NOT NULL ," + // 5: orderNum
                "\"repeat_type\" INTEGER NOT NULL ," + // 6: repeatType
                "\"repeat_rule\" TEXT," + // 7: repeatRule
                "\"opType\" INTEGER NOT NULL ," + // 8: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 9: rowVersion
    }

    /**
     * With ifExists false, dropping a table that is absent makes execSQL throw an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"memotodogroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, com.jalvazo.db.entity.MemoTodoGroup entity) {
        // Clearing first means a null text field that is skipped below goes to the database as
        // NULL, not as a value left from the previous row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Slot 1 is _id and takes getId() with no null test, so the entity must carry an id before
        // it is bound.
        stmt.bindLong(1, id);
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
        // Status, orderNum, repeatType, opType and rowVersion fill NOT NULL integer columns, so
        // they are bound without checks.
        stmt.bindLong(4, entity.getStatus());
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(5, createDate);
        }
        stmt.bindLong(6, entity.getOrderNum());
        stmt.bindLong(7, entity.getRepeatType());
 
        String repeatRule = entity.getRepeatRule();
        if (repeatRule != null) {
            stmt.bindString(8, repeatRule);
        }
        stmt.bindLong(9, entity.getOpType());
        stmt.bindLong(10, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, com.jalvazo.db.entity.MemoTodoGroup entity) {
        // Binds the same slots as the DatabaseStatement variant above, for a raw Android
        // SQLiteStatement, so a column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        stmt.bindLong(1, id);
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
        stmt.bindLong(4, entity.getStatus());
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(5, createDate);
        }
        stmt.bindLong(6, entity.getOrderNum());
        stmt.bindLong(7, entity.getRepeatType());
 
        String repeatRule = entity.getRepeatRule();
        if (repeatRule != null) {
            stmt.bindString(8, repeatRule);
        }
        stmt.bindLong(9, entity.getOpType());
        stmt.bindLong(10, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row segment that starts at offset, which matches
        // ordinal 0 of Properties.Id.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public com.jalvazo.db.entity.MemoTodoGroup readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order, which is the column order. Text
        // columns go through isNull so that a stored NULL stays null, while the NOT NULL integer
        // columns are read directly. With offset 3, for example, content comes from cursor column
        // 4 and rowVersion from column 12.
        com.jalvazo.db.entity.MemoTodoGroup entity = new com.jalvazo.db.entity.MemoTodoGroup(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // color
            cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createDate
            cursor.getInt(offset + 5), // orderNum
            cursor.getInt(offset + 6), // repeatType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // repeatRule
            cursor.getInt(offset + 8), // opType
            cursor.getInt(offset + 9) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, com.jalvazo.db.entity.MemoTodoGroup entity, int offset) {
        // Fills an existing entity in place with the same column-to-field mapping as the
        // constructor form, so both readEntity variants must change together.
        entity.setId(cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setCreateDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrderNum(cursor.getInt(offset + 5));
        entity.setRepeatType(cursor.getInt(offset + 6));
        entity.setRepeatRule(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOpType(cursor.getInt(offset + 8));
        entity.setRowVersion(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(com.jalvazo.db.entity.MemoTodoGroup entity, long rowId) {
        // Writes the row id produced by the insert back into the entity, so later getKey calls
        // return the stored row's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(com.jalvazo.db.entity.MemoTodoGroup entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(com.jalvazo.db.entity.MemoTodoGroup entity) {
        // Every call throws, whatever entity is passed.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Properties of entity MemoTodoGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal equals the cursor offset, and QueryBuilder conditions use the column name, which
         * is creaet_time for CreateDate.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "content");
        public final static Property Color = new Property(2, String.class, "color", false, "color");
        public final static Property Status = new Property(3, int.class, "status", false, "status");
        public final static Property CreateDate = new Property(4, String.class, "createDate", false, "creaet_time");
        public final static Property OrderNum = new Property(5, int.class, "orderNum", false, "order_num");
        public final static Property RepeatType = new Property(6, int.class, "repeatType", false, "repeat_type");
        public final static Property RepeatRule = new Property(7, String.class, "repeatRule", false, "repeat_rule");
        public final static Property OpType = new Property(8, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(9, int.class, "rowVersion", false, "rowVersion");
    };

}
