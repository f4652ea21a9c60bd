/*
 * Maps NoteItem to the NOTE_ITEM table for greenDAO's AbstractDao. Properties gives each field's
 * ordinal and column name, createTable and dropTable run the DDL, bindValues writes an entity into
 * a prepared statement, and readKey and readEntity rebuild one from a cursor row. Column ordinal i
 * in Properties, bind parameter i + 1 and cursor column offset + i must all name the same column,
 * so adding or reordering a column means changing every method together. Because the key is a
 * primitive long, every entity always carries an id, and hasKey is not supported.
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
 * DAO for table "NOTE_ITEM".
*/
public class NoteItemDao extends AbstractDao<NoteItem, Long> {

    public static final String TABLENAME = "NOTE_ITEM";

    /**
     * Properties of entity NoteItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, property name, primary-key flag and SQL
         * column name. Only Id is the key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property NoteId = new Property(1, long.class, "noteId", false, "NOTE_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Styles = new Property(4, String.class, "styles", false, "STYLES");
        public final static Property Position = new Property(5, int.class, "position", false, "POSITION");
        public final static Property Sync = new Property(6, int.class, "sync", false, "SYNC");
        public final static Property IsDeleted = new Property(7, int.class, "isDeleted", false, "IS_DELETED");
        /**
         * OpType and RowVersion use camel-case column names, exactly as quoted in createTable.
         * Queries must use these spellings and not upper-case ones.
         */
        public final static Property OpType = new Property(8, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(9, int.class, "rowVersion", false, "rowVersion");
    }


    public NoteItemDao(DaoConfig config) {
        super(config);
    }
    
    public NoteItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column list, including the camel-case opType and rowVersion names, must match the
        // Properties ordinals and the bind and cursor positions. bindValues always binds id, so an
        // insert stores the entity's own id, including 0, instead of letting AUTOINCREMENT choose
        // one.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"NOTE_ID\" INTEGER NOT NULL ," + // 1: noteId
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteItem entity) {
        // The statement is reused between entities, so it is cleared first. Without this, a null
        // content or styles would keep the previous entity's text instead of becoming NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getNoteId());
        stmt.bindLong(3, entity.getType());
 
        // Nullable text is bound only when present. An unbound parameter stays NULL after
        // clearBindings.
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
    protected final void bindValues(SQLiteStatement stmt, NoteItem entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getNoteId());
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
        // No null check is needed because "_id" is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public NoteItem readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway through a wider cursor row. For example,
        // with offset 3, id comes from column 3 and rowVersion from column 12. The two text
        // columns are checked with isNull so that SQL NULL stays Java null.
        NoteItem entity = new NoteItem( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // noteId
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
     
    @Override
    public void readEntity(Cursor cursor, NoteItem entity, int offset) {
        // This refreshes an existing instance in place with the same column mapping. noteStyle and
        // the focus fields are left untouched.
        entity.setId(cursor.getLong(offset + 0));
        entity.setNoteId(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStyles(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPosition(cursor.getInt(offset + 5));
        entity.setSync(cursor.getInt(offset + 6));
        entity.setIsDeleted(cursor.getInt(offset + 7));
        entity.setOpType(cursor.getInt(offset + 8));
        entity.setRowVersion(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NoteItem entity, long rowId) {
        // Copies the row id SQLite reports for the new row onto the entity, then returns it boxed
        // as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NoteItem entity) {
        // A null entity yields a null key. Otherwise the primitive id is boxed, so the result is
        // never null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NoteItem entity) {
        // Every call throws, so nothing may ask this DAO whether a NoteItem already has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks NoteItem as mutable, which permits the in-place key write-back and
        // refresh methods above.
        return true;
    }
    
}
