/*
 * Maps MoodDiaryComment objects to and from the MOOD_DIARY_COMMENT SQLite table for greenDAO's
 * AbstractDao. Properties, createTable, both bindValues overloads and both readEntity methods
 * share the same column order, so a change to one must be repeated in all of them. Writes go from
 * the entity's getters into 1-based statement slots, and reads go from cursor columns, shifted by
 * an offset, into the constructor or the setters. After an insert with a null id,
 * updateKeyAfterInsert copies the new row id into the entity.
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
 * DAO for table "MOOD_DIARY_COMMENT".
*/
public class MoodDiaryCommentDao extends AbstractDao<MoodDiaryComment, Long> {

    public static final String TABLENAME = "MOOD_DIARY_COMMENT";

    /**
     * Properties of entity MoodDiaryComment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its 0-based ordinal, Java type, field name, primary-key flag and
         * column name; the ordinal is the column that readEntity reads, counted from the offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DiaryId = new Property(1, Long.class, "diaryId", false, "DIARY_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property CreateDate = new Property(3, String.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(4, String.class, "updateDate", false, "UPDATE_DATE");
        public final static Property IsDeleted = new Property(5, Boolean.class, "isDeleted", false, "IS_DELETED");
        /**
         * These two columns are named opType and rowVersion exactly as written, not upper-cased
         * like the rest, so hand-written SQL must use those exact names.
         */
        public final static Property OpType = new Property(6, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(7, int.class, "rowVersion", false, "rowVersion");
    }


    public MoodDiaryCommentDao(DaoConfig config) {
        super(config);
    }
    
    public MoodDiaryCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only opType and rowVersion are NOT NULL, which is why the bind methods always bind them
        // while the other columns may be left empty.
        db.execSQL("CREATE TABLE " + constraint + "\"MOOD_DIARY_COMMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DIARY_ID\" INTEGER," + // 1: diaryId
                "\"CONTENT\" TEXT," + // 2: content
                "\"CREATE_DATE\" TEXT," + // 3: createDate
                "\"UPDATE_DATE\" TEXT," + // 4: updateDate
                "\"IS_DELETED\" INTEGER," + // 5: isDeleted
                "\"opType\" INTEGER NOT NULL ," + // 6: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 7: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOOD_DIARY_COMMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MoodDiaryComment entity) {
        // The statement may be reused between entities; because null fields are skipped rather
        // than bound, clearing first is what leaves those slots NULL instead of holding the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 unbound, so the insert stores NULL there and SQLite assigns
            // the next AUTOINCREMENT row id.
            stmt.bindLong(1, id);
        }
 
        Long diaryId = entity.getDiaryId();
        if (diaryId != null) {
            stmt.bindLong(2, diaryId);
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
            // Stored as an integer: true binds 1, false binds 0, and null leaves the slot NULL.
            stmt.bindLong(6, isDeleted ? 1L: 0L);
        }
        stmt.bindLong(7, entity.getOpType());
        stmt.bindLong(8, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MoodDiaryComment entity) {
        // Uses the same slot order and null handling as the DatabaseStatement overload, for
        // Android's SQLiteStatement; the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long diaryId = entity.getDiaryId();
        if (diaryId != null) {
            stmt.bindLong(2, diaryId);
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
        // offset is the cursor column where this entity's columns begin, so the key is read from
        // that column; a NULL there returns null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MoodDiaryComment readEntity(Cursor cursor, int offset) {
        // Reads column offset+n for ordinal n; for example, with offset 8 the id comes from column
        // 8 and rowVersion from column 15. isDeleted turns any nonzero value into true and keeps
        // NULL as null.
        MoodDiaryComment entity = new MoodDiaryComment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // diaryId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // updateDate
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isDeleted
            cursor.getInt(offset + 6), // opType
            cursor.getInt(offset + 7) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MoodDiaryComment entity, int offset) {
        // Overwrites every field of an existing object in place, using the same column layout as
        // the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDiaryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdateDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsDeleted(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setOpType(cursor.getInt(offset + 6));
        entity.setRowVersion(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MoodDiaryComment entity, long rowId) {
        // Writes the row id from the insert back, so the in-memory object carries its new primary
        // key, and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MoodDiaryComment entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MoodDiaryComment entity) {
        // Expects a non-null entity, unlike getKey; an entity with a null id is reported as having
        // no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
