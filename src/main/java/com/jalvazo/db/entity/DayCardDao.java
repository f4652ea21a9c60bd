/*
 * Maps DayCard objects to and from the DAY_CARD SQLite table for greenDAO's AbstractDao. Each
 * Property ordinal lines up in three places: it is the bind position minus one in both bindValues
 * overloads, the cursor column offset plus ordinal in readKey and both readEntity methods, and the
 * column order in createTable. On insert, a null id is left unbound so SQLite assigns the row id,
 * and updateKeyAfterInsert then writes that id back into the entity. Adding or reordering a column
 * means changing all of these places together.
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
 * DAO for table "DAY_CARD".
 */
public class DayCardDao extends AbstractDao<DayCard, Long> {

    /**
     * The same table name is also written inline in the SQL of createTable and dropTable, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "DAY_CARD";

    /**
     * Properties of entity DayCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true fourth argument marks this as the only primary-key property; its Long type lets
         * an entity exist without an id until it is inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property ImgUrl = new Property(3, String.class, "imgUrl", false, "IMG_URL");
        public final static Property TargetDate = new Property(4, String.class, "targetDate", false, "TARGET_DATE");
        public final static Property OrderNum = new Property(5, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property IsLike = new Property(6, boolean.class, "isLike", false, "IS_LIKE");
        /**
         * opType and rowVersion keep camel-case column names, unlike the upper-case names of the
         * other columns, so raw SQL has to spell them exactly this way.
         */
        public final static Property OpType = new Property(7, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(8, int.class, "rowVersion", false, "rowVersion");
    }


    public DayCardDao(DaoConfig config) {
        super(config);
    }
    
    public DayCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating the table a second time fails in SQLite instead of
        // being skipped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no NOT NULL, which matches the nullable Long key; the NOT NULL integer columns
        // match primitive fields that always carry a value.
        db.execSQL("CREATE TABLE " + constraint + "\"DAY_CARD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"CONTENT\" TEXT," + // 2: content
                "\"IMG_URL\" TEXT," + // 3: imgUrl
                "\"TARGET_DATE\" TEXT," + // 4: targetDate
                "\"ORDER_NUM\" INTEGER NOT NULL ," + // 5: orderNum
                "\"IS_LIKE\" INTEGER NOT NULL ," + // 6: isLike
                "\"opType\" INTEGER NOT NULL ," + // 7: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 8: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAY_CARD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DayCard entity) {
        // Clearing first matters when the statement is reused: a null string field that is left
        // unbound becomes SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so the INTEGER PRIMARY KEY column receives a fresh id from
        // SQLite; a non-null id is written as it is.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }
 
        String targetDate = entity.getTargetDate();
        if (targetDate != null) {
            stmt.bindString(5, targetDate);
        }
        stmt.bindLong(6, entity.getOrderNum());
        // The boolean is stored as 1 or 0; readEntity turns any non-zero value back into true, so
        // a stored 2 would also read back as true.
        stmt.bindLong(7, entity.getIsLike() ? 1L: 0L);
        stmt.bindLong(8, entity.getOpType());
        stmt.bindLong(9, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DayCard entity) {
        // Same positions and null checks as the DatabaseStatement overload; the two must stay
        // identical or the two statement types would write different rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }
 
        String targetDate = entity.getTargetDate();
        if (targetDate != null) {
            stmt.bindString(5, targetDate);
        }
        stmt.bindLong(6, entity.getOrderNum());
        stmt.bindLong(7, entity.getIsLike() ? 1L: 0L);
        stmt.bindLong(8, entity.getOpType());
        stmt.bindLong(9, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row. For example, with offset 3
        // the key comes from column 3 and TARGET_DATE from column 7. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DayCard readEntity(Cursor cursor, int offset) {
        // String columns become null on SQL NULL, while the NOT NULL integer columns are read
        // directly. The argument order must follow the DayCard constructor's parameter order.
        DayCard entity = new DayCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imgUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // targetDate
            cursor.getInt(offset + 5), // orderNum
            cursor.getShort(offset + 6) != 0, // isLike
            cursor.getInt(offset + 7), // opType
            cursor.getInt(offset + 8) // rowVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DayCard entity, int offset) {
        // Overwrites every field of an existing instance from the row, so a reused object keeps
        // nothing of its earlier state.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTargetDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrderNum(cursor.getInt(offset + 5));
        entity.setIsLike(cursor.getShort(offset + 6) != 0);
        entity.setOpType(cursor.getInt(offset + 7));
        entity.setRowVersion(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DayCard entity, long rowId) {
        // Receives the row id that SQLite reports after an insert, for example 42, and makes it
        // both the entity's id and the returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DayCard entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DayCard entity) {
        // Unlike getKey, this needs a non-null entity; it is true only once an id has been set,
        // for example by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refresh existing instances in place through the
        // three-argument readEntity.
        return true;
    }
    
}
