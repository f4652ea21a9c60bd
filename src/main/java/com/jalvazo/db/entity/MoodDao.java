/*
 * Maps Mood objects to rows of the lower-case mood table through greenDAO's AbstractDao, keyed by
 * an id the entity carries rather than one SQLite generates. bindValues copies thirteen values
 * into parameters one to thirteen; it binds id, groupId, the four flags and the three ints
 * unconditionally, and only the four text fields behind null checks. readEntity rebuilds the
 * object from cursor columns offset to offset plus twelve. Flags travel as the integers 1 and 0
 * and are read back with a non-zero test, and hasKey is not supported.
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
 * DAO for table "mood".
*/
public class MoodDao extends AbstractDao<Mood, Long> {

    public static final String TABLENAME = "mood";

    /**
     * Properties of entity Mood.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property type long.class declares the id as a primitive, so it is never null and is
         * always written; column names here match the property names exactly.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "groupId");
        public final static Property Title = new Property(2, String.class, "title", false, "title");
        public final static Property Note = new Property(3, String.class, "note", false, "note");
        public final static Property Remark = new Property(4, String.class, "remark", false, "remark");
        public final static Property IconPath = new Property(5, String.class, "iconPath", false, "iconPath");
        /**
         * The four boolean properties and orderNum are primitives, each mapped to a NOT NULL
         * integer column.
         */
        public final static Property IsCustom = new Property(6, boolean.class, "isCustom", false, "isCustom");
        public final static Property IsSticker = new Property(7, boolean.class, "isSticker", false, "isSticker");
        public final static Property OrderNum = new Property(8, int.class, "orderNum", false, "orderNum");
        public final static Property IsDelete = new Property(9, boolean.class, "isDelete", false, "isDelete");
        public final static Property IsUpload = new Property(10, boolean.class, "isUpload", false, "isUpload");
        public final static Property OpType = new Property(11, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(12, int.class, "rowVersion", false, "rowVersion");
    }


    public MoodDao(DaoConfig config) {
        super(config);
    }
    
    public MoodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite uses the bound id as the row
        // id, and a second plain insert with the same id fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"mood\" (" + //
                "\"id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"groupId\" INTEGER NOT NULL ," + // 1: groupId
                "\"title\" TEXT," + // 2: title
                "\"note\" TEXT," + // 3: note
                "\"remark\" TEXT," + // 4: remark
                "\"iconPath\" TEXT," + // 5: iconPath
                "\"isCustom\" INTEGER NOT NULL ," + // 6: isCustom
                "\"isSticker\" INTEGER NOT NULL ," + // 7: isSticker
                "\"orderNum\" INTEGER NOT NULL ," + // 8: orderNum
                "\"isDelete\" INTEGER NOT NULL ," + // 9: isDelete
                "\"isUpload\" INTEGER NOT NULL ," + // 10: isUpload
                "\"opType\" INTEGER NOT NULL ," + // 11: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 12: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent mood table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mood\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Mood entity) {
        // Clearing first makes any skipped text parameter NULL instead of keeping a string from
        // the previous entity.
        stmt.clearBindings();
        // id and groupId are bound as given with no null check, so two moods carrying the same id
        // collide on the primary key.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getGroupId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(4, note);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
 
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(6, iconPath);
        }
        // Each boolean is written as 1 for true and 0 for false; there is no NULL case, matching
        // the NOT NULL columns.
        stmt.bindLong(7, entity.getIsCustom() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsSticker() ? 1L: 0L);
        stmt.bindLong(9, entity.getOrderNum());
        stmt.bindLong(10, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsUpload() ? 1L: 0L);
        stmt.bindLong(12, entity.getOpType());
        stmt.bindLong(13, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Mood entity) {
        // Same mapping as the DatabaseStatement overload; both must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getGroupId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(4, note);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
 
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(6, iconPath);
        }
        stmt.bindLong(7, entity.getIsCustom() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsSticker() ? 1L: 0L);
        stmt.bindLong(9, entity.getOrderNum());
        stmt.bindLong(10, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsUpload() ? 1L: 0L);
        stmt.bindLong(12, entity.getOpType());
        stmt.bindLong(13, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is made because the id column is NOT NULL, and the long is boxed, so this
        // never returns null.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Mood readEntity(Cursor cursor, int offset) {
        // offset marks where the mood's thirteen columns begin in the row; offset 0 reads columns
        // 0 to 12.
        Mood entity = new Mood( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // note
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // remark
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconPath
            cursor.getShort(offset + 6) != 0, // isCustom
            cursor.getShort(offset + 7) != 0, // isSticker
            cursor.getInt(offset + 8), // orderNum
            cursor.getShort(offset + 9) != 0, // isDelete
            cursor.getShort(offset + 10) != 0, // isUpload
            cursor.getInt(offset + 11), // opType
            cursor.getInt(offset + 12) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Mood entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNote(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemark(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIconPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any non-zero stored value reads back as true, so the 1 and 0 written by bindValues
        // round-trip.
        entity.setIsCustom(cursor.getShort(offset + 6) != 0);
        entity.setIsSticker(cursor.getShort(offset + 7) != 0);
        entity.setOrderNum(cursor.getInt(offset + 8));
        entity.setIsDelete(cursor.getShort(offset + 9) != 0);
        entity.setIsUpload(cursor.getShort(offset + 10) != 0);
        entity.setOpType(cursor.getInt(offset + 11));
        entity.setRowVersion(cursor.getInt(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Mood entity, long rowId) {
        // Because the id column is an alias of SQLite's row id, rowId here equals the id that was
        // bound; for example, a mood inserted with id 42 gets rowId 42 back.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Mood entity) {
        // A null entity yields null; otherwise the id is boxed and returned.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Mood entity) {
        // Every call throws UnsupportedOperationException; since the id property is a primitive
        // long, a Mood always carries some key value and there is no null case to report.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao write the key back after inserts through updateKeyAfterInsert.
        return true;
    }
    
}
