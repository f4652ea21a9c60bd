/*
 * Maps NoteComment objects to the NOTE_COMMENT table for greenDAO. createTable and dropTable
 * manage the schema, the bindValues pair writes an entity into a statement, and readKey and the
 * two readEntity methods read rows back. Because the id is a nullable Long, an entity without an
 * id is inserted with a NULL key. It then receives the new row id through updateKeyAfterInsert.
 */
package com.jalvazo.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

public class NoteCommentDao extends AbstractDao<NoteComment, Long> {
    public static final String TABLENAME = "NOTE_COMMENT";

    /**
     * Each ordinal gives a column's position: its place in createTable, cursor column offset +
     * ordinal, and statement parameter ordinal + 1.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NoteId = new Property(1, Long.class, "noteId", false, "NOTE_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property CreateDate = new Property(3, String.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(4, String.class, "updateDate", false, "UPDATE_DATE");
        /**
         * Declared Boolean but stored in an INTEGER column as 1 or 0, or as NULL when the field is
         * null.
         */
        public final static Property IsDeleted = new Property(5, Boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property OpType = new Property(6, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(7, int.class, "rowVersion", false, "rowVersion");
    }

    public NoteCommentDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public NoteCommentDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL, so inserting NULL there makes
        // SQLite pick the next row id. Only opType and rowVersion are NOT NULL, matching the two
        // primitive int fields.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_COMMENT\" (" + //
            "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
            "\"NOTE_ID\" INTEGER," + // 1: noteId
            "\"CONTENT\" TEXT," + // 2: content
            "\"CREATE_DATE\" TEXT," + // 3: createDate
            "\"UPDATE_DATE\" TEXT," + // 4: updateDate
            "\"IS_DELETED\" INTEGER," + // 5: isDeleted
            "\"opType\" INTEGER NOT NULL ," + // 6: opType
            "\"rowVersion\" INTEGER NOT NULL );"); // 7: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_COMMENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteComment entity) {
        // Clearing first is what turns each skipped null into SQL NULL on a reused statement.
        // Leaving parameter 1 unbound for a null id lets SQLite assign the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long noteId = entity.getNoteId();
        if (noteId != null) {
            stmt.bindLong(2, noteId);
        }
 
        // getContent never returns null, so this branch always binds, and a comment with no
        // content is stored as an empty string.
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(4, createDate);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(5, updateDate);
        }
 
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            // true is written as 1 and false as 0; a null Boolean leaves IS_DELETED NULL.
            stmt.bindLong(6, isDeleted ? 1L: 0L);
        }
        stmt.bindLong(7, entity.getOpType());
        stmt.bindLong(8, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteComment entity) {
        // Mirrors the SQLiteStatement overload above for the DatabaseStatement wrapper, so the two
        // have to change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long noteId = entity.getNoteId();
        if (noteId != null) {
            stmt.bindLong(2, noteId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(4, createDate);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(5, updateDate);
        }
 
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindLong(6, isDeleted ? 1L: 0L);
        }
        stmt.bindLong(7, entity.getOpType());
        stmt.bindLong(8, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key instead of 0, which keeps "no key" distinct from a key of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NoteComment readEntity(Cursor cursor, int offset) {
        // Wrapper fields check isNull so NULL columns stay null. isDeleted is rebuilt by comparing
        // the stored number with 0: 1 gives true, 0 gives false, and any other nonzero value also
        // gives true.
        NoteComment entity = new NoteComment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // noteId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // updateDate
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isDeleted
            cursor.getInt(offset + 6), // opType
            cursor.getInt(offset + 7) // rowVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoteComment entity, int offset) {
        // Performs the same column reads as the constructor-based readEntity, applied through
        // setters so an existing instance is reused.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdateDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsDeleted(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setOpType(cursor.getInt(offset + 6));
        entity.setRowVersion(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NoteComment entity, long rowId) {
        // Stores the row id SQLite assigned, which for an INTEGER PRIMARY KEY equals _id, so an
        // entity inserted with a null id now carries its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NoteComment entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
     }

    /** @return true if key is not null, false otherwise */
    @Override
    public boolean hasKey(NoteComment entity) {
        // Throws NullPointerException for a null entity, unlike getKey, which returns null in that
        // case.
        return entity.getId() != null;
    }

    /** @see org.greenrobot.greendao.AbstractDao#isEntityUpdateable() */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao treat the entity as mutable, which updateKeyAfterInsert relies on when
        // it calls setId.
        return true;
    }

}
