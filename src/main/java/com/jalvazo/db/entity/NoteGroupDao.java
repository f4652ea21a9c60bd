/*
 * Maps NoteGroup objects to and from the NOTE_GROUP SQLite table through greenDAO's AbstractDao.
 * Properties, createTable, both bindValues overloads and both readEntity methods share one column
 * order, which must change together. A null id is left unbound so SQLite assigns one, and
 * updateKeyAfterInsert then stores it in the entity. The three text columns may be NULL, while
 * opType and rowVersion are always bound.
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
 * DAO for table "NOTE_GROUP".
*/
public class NoteGroupDao extends AbstractDao<NoteGroup, Long> {

    public static final String TABLENAME = "NOTE_GROUP";

    /**
     * Properties of entity NoteGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property BgColor = new Property(2, String.class, "bgColor", false, "BG_COLOR");
        public final static Property CreateDate = new Property(3, String.class, "createDate", false, "CREATE_DATE");
        /**
         * These two columns keep the names opType and rowVersion as written, unlike the upper-case
         * names above, so hand-written SQL must match them exactly.
         */
        public final static Property OpType = new Property(4, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(5, int.class, "rowVersion", false, "rowVersion");
    }


    public NoteGroupDao(DaoConfig config) {
        super(config);
    }
    
    public NoteGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is AUTOINCREMENT without NOT NULL, so an unbound id on insert gets the next row id;
        // only opType and rowVersion are declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"BG_COLOR\" TEXT," + // 2: bgColor
                "\"CREATE_DATE\" TEXT," + // 3: createDate
                "\"opType\" INTEGER NOT NULL ," + // 4: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 5: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteGroup entity) {
        // Null fields are skipped rather than bound, so clearing first is what leaves their slots
        // NULL when the statement is reused for another group.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(3, bgColor);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(4, createDate);
        }
        // The slot is the ordinal plus one: opType (ordinal 4) goes to slot 5 and rowVersion
        // (ordinal 5) goes to slot 6; both are bound even when 0.
        stmt.bindLong(5, entity.getOpType());
        stmt.bindLong(6, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteGroup entity) {
        // Uses the same slots and null handling as the DatabaseStatement overload, for Android's
        // SQLiteStatement; keep the two in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(3, bgColor);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(4, createDate);
        }
        stmt.bindLong(5, entity.getOpType());
        stmt.bindLong(6, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this group's columns begin; a NULL id there becomes
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NoteGroup readEntity(Cursor cursor, int offset) {
        // Reads column offset+n for ordinal n; for example, with offset 6 the title comes from
        // column 7 and rowVersion from column 11.
        NoteGroup entity = new NoteGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bgColor
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createDate
            cursor.getInt(offset + 4), // opType
            cursor.getInt(offset + 5) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NoteGroup entity, int offset) {
        // Refills an existing NoteGroup in place, using the same column layout as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBgColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOpType(cursor.getInt(offset + 4));
        entity.setRowVersion(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NoteGroup entity, long rowId) {
        // Stores the row id from the insert in the entity, so that getKey and hasKey see the new
        // id afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NoteGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NoteGroup entity) {
        // Expects a non-null entity, unlike getKey; a group whose id is still null is reported as
        // having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
