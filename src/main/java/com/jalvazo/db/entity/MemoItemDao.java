/*
 * Maps MemoItem objects to the MEMO_ITEM SQLite table through greenDAO's AbstractDao, keyed by the
 * item's primitive long id. The createTable schema, Properties ordinals, 1-based bind indices and
 * cursor offsets follow one column order, id through rowVersion. Unlike MemoDao, every numeric
 * column is NOT NULL and always bound, so only CONTENT and STYLES can hold NULL. Inserts hand the
 * row id back through updateKeyAfterInsert, and reads start at a caller-given cursor offset.
 */
package com.jalvazo.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MemoItemDao extends AbstractDao<MemoItem, Long> {

    /**
     * Matches the quoted literal in createTable and dropTable.
     */
    public static final String TABLENAME = "MEMO_ITEM";

    /**
     * Column metadata in table order; opType and rowVersion keep camel-case column names while the
     * rest are upper snake case, so queries should use these constants rather than guessed names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property MemoId = new Property(1, long.class, "memoId", false, "MEMO_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Styles = new Property(4, String.class, "styles", false, "STYLES");
        public final static Property Position = new Property(5, int.class, "position", false, "POSITION");
        public final static Property Sync = new Property(6, int.class, "sync", false, "SYNC");
        public final static Property IsDeleted = new Property(7, int.class, "isDeleted", false, "IS_DELETED");
        public final static Property OpType = new Property(8, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(9, int.class, "rowVersion", false, "rowVersion");
    }


    public MemoItemDao(DaoConfig config) {
        super(config);
    }
    
    public MemoItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; every column but CONTENT and
        // STYLES is NOT NULL, matching MemoItem's primitive fields.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEMO_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"MEMO_ID\" INTEGER NOT NULL ," + // 1: memoId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"CONTENT\" TEXT," + // 3: content
                "\"STYLES\" TEXT," + // 4: styles
                "\"POSITION\" INTEGER NOT NULL ," + // 5: position
                "\"SYNC\" INTEGER NOT NULL ," + // 6: sync
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 7: isDeleted
                "\"opType\" INTEGER NOT NULL ," + // 8: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 9: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false a missing MEMO_ITEM table is an error; with true the drop does
        // nothing then.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMO_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MemoItem entity) {
        // On the reused statement, an unbound null content or styles would otherwise keep the
        // previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        // The id is primitive, so parameter 1 is always bound to whatever entity.id holds.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getMemoId());
        stmt.bindLong(3, entity.getType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String styles = entity.getStyles();
        if (styles != null) {
            stmt.bindString(5, styles);
        }
        stmt.bindLong(6, entity.getPosition());
        stmt.bindLong(7, entity.getSync());
        stmt.bindLong(8, entity.getIsDeleted());
        stmt.bindLong(9, entity.getOpType());
        stmt.bindLong(10, entity.getRowVersion());
    }

    /**
     * Mirror of the DatabaseStatement overload; both must bind the same ten parameters in the same
     * order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MemoItem entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getMemoId());
        stmt.bindLong(3, entity.getType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String styles = entity.getStyles();
        if (styles != null) {
            stmt.bindString(5, styles);
        }
        stmt.bindLong(6, entity.getPosition());
        stmt.bindLong(7, entity.getSync());
        stmt.bindLong(8, entity.getIsDeleted());
        stmt.bindLong(9, entity.getOpType());
        stmt.bindLong(10, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, since _id is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MemoItem readEntity(Cursor cursor, int offset) {
        // Passes ten columns by position to the ten-argument constructor; only content and styles
        // are null-checked. With offset 2, memoId comes from cursor index 3 and rowVersion from
        // index 11.
        MemoItem entity = new MemoItem( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // memoId
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // styles
            cursor.getInt(offset + 5), // position
            cursor.getInt(offset + 6), // sync
            cursor.getInt(offset + 7), // isDeleted
            cursor.getInt(offset + 8), // opType
            cursor.getInt(offset + 9) // rowVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MemoItem entity, int offset) {
        // Overwrites all ten persisted fields; noteStyle and isFocurs keep their values.
        entity.setId(cursor.getLong(offset + 0));
        entity.setMemoId(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStyles(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPosition(cursor.getInt(offset + 5));
        entity.setSync(cursor.getInt(offset + 6));
        entity.setIsDeleted(cursor.getInt(offset + 7));
        entity.setOpType(cursor.getInt(offset + 8));
        entity.setRowVersion(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MemoItem entity, long rowId) {
        // Stores the new row id so later updates and deletes by key reach the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MemoItem entity) {
        // getId returns a primitive, so any non-null entity gives a non-null key, possibly 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MemoItem entity) {
        // Throws on every call; with a primitive id there is no unset state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao modify items after insert so the id can be set.
        return true;
    }
    
}
