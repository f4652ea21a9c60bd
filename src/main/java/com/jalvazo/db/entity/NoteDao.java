/*
 * Maps Note objects to and from the NOTE2 SQLite table through greenDAO's AbstractDao; the table
 * name differs from the entity name, so raw SQL must use TABLENAME. Properties, createTable, both
 * bindValues overloads and both readEntity methods share one column order, and a change to any of
 * them must be repeated in the rest. The id and groupId are longs that are read and bound with no
 * null checks, while the text fields may be NULL. Writes go from getters into 1-based statement
 * slots; reads go from cursor columns, shifted by an offset, into the constructor or setters.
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
 * DAO for table "NOTE2".
*/
public class NoteDao extends AbstractDao<Note, Long> {

    public static final String TABLENAME = "NOTE2";

    /**
     * Properties of entity Note.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id property is typed long.class, so the key is never null and is bound on every
         * insert.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "GROUP_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * This column is named status in lower case, unlike most others; opType and rowVersion
         * also keep their names as written, so hand-written SQL must use the exact names.
         */
        public final static Property Status = new Property(4, int.class, "status", false, "status");
        public final static Property ImgUrl = new Property(5, String.class, "imgUrl", false, "IMG_URL");
        public final static Property OrderNum = new Property(6, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property CreateDate = new Property(7, String.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(8, String.class, "updateDate", false, "UPDATE_DATE");
        public final static Property BgImageUrl = new Property(9, String.class, "bgImageUrl", false, "BG_IMAGE_URL");
        public final static Property OpType = new Property(10, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(11, int.class, "rowVersion", false, "rowVersion");
    }


    public NoteDao(DaoConfig config) {
        super(config);
    }
    
    public NoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike the other tables here, _id is declared NOT NULL. GROUP_ID, status, ORDER_NUM,
        // opType and rowVersion are NOT NULL too, and those five plus the id are bound
        // unconditionally, while the six text columns may be left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE2\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 1: groupId
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"status\" INTEGER NOT NULL ," + // 4: status
                "\"IMG_URL\" TEXT," + // 5: imgUrl
                "\"ORDER_NUM\" INTEGER NOT NULL ," + // 6: orderNum
                "\"CREATE_DATE\" TEXT," + // 7: createDate
                "\"UPDATE_DATE\" TEXT," + // 8: updateDate
                "\"BG_IMAGE_URL\" TEXT," + // 9: bgImageUrl
                "\"opType\" INTEGER NOT NULL ," + // 10: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 11: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing ifExists true adds IF EXISTS, so dropping a table that is absent does nothing
        // instead of throwing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE2\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Note entity) {
        // Clearing first matters because null text fields are skipped, not bound; without it, a
        // reused statement would keep the previous Note's title or URLs in those slots.
        stmt.clearBindings();
        // The id is bound on every insert, so the row takes the Note's own id value rather than
        // one assigned by AUTOINCREMENT.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getGroupId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        // Slot numbers are the ordinal plus one: status has ordinal 4 and is bound at slot 5, and
        // bgImageUrl has ordinal 9 and goes to slot 10.
        stmt.bindLong(5, entity.getStatus());
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(6, imgUrl);
        }
        stmt.bindLong(7, entity.getOrderNum());
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(8, createDate);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(9, updateDate);
        }
 
        String bgImageUrl = entity.getBgImageUrl();
        if (bgImageUrl != null) {
            stmt.bindString(10, bgImageUrl);
        }
        stmt.bindLong(11, entity.getOpType());
        stmt.bindLong(12, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Note entity) {
        // Uses the same slots and null handling as the DatabaseStatement overload, for Android's
        // SQLiteStatement; the two must be edited together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getGroupId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getStatus());
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(6, imgUrl);
        }
        stmt.bindLong(7, entity.getOrderNum());
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(8, createDate);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(9, updateDate);
        }
 
        String bgImageUrl = entity.getBgImageUrl();
        if (bgImageUrl != null) {
            stmt.bindString(10, bgImageUrl);
        }
        stmt.bindLong(11, entity.getOpType());
        stmt.bindLong(12, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key with no NULL check, which relies on _id being NOT NULL; offset is the
        // cursor column where this Note's columns start.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Note readEntity(Cursor cursor, int offset) {
        // Reads column offset+n for ordinal n; with offset 0, the title comes from column 2 and
        // rowVersion from column 11. Only the six text columns are checked for NULL, and each
        // becomes null.
        Note entity = new Note( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgUrl
            cursor.getInt(offset + 6), // orderNum
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // createDate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // updateDate
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // bgImageUrl
            cursor.getInt(offset + 10), // opType
            cursor.getInt(offset + 11) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Note entity, int offset) {
        // Refills an existing Note in place, using the same column layout as the constructing
        // readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setImgUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrderNum(cursor.getInt(offset + 6));
        entity.setCreateDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdateDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBgImageUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOpType(cursor.getInt(offset + 10));
        entity.setRowVersion(cursor.getInt(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Note entity, long rowId) {
        // Copies the row id returned by the insert into the Note and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Note entity) {
        // A null entity yields a null key; otherwise the id is returned boxed as a Long.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Note entity) {
        // Throws on every call, whatever entity is passed, so code that needs to know whether a
        // Note has a key must check its id directly.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
