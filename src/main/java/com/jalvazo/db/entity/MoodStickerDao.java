/*
 * Maps MoodSticker objects to rows of the SQLite table mood_sticker through greenDAO's
 * AbstractDao. One column order, id through rowVersion, is shared by the Properties ordinals, the
 * DDL in createTable, the 1-based indices in both bindValues overloads and the offsets in
 * readEntity, so all of them must change together. Saving binds an entity's fields into a
 * statement, and loading builds or refills an entity from a cursor. The row id assigned on insert
 * is copied back into the entity as its key.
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
 * DAO for table "mood_sticker".
*/
public class MoodStickerDao extends AbstractDao<MoodSticker, Long> {

    /**
     * Keep this equal to the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "mood_sticker";

    /**
     * Properties of entity MoodSticker, one per column.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 8 give each column's position for reads, and its bind index once one is
         * added.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property ResName = new Property(1, String.class, "resName", false, "resName");
        public final static Property StorageType = new Property(2, int.class, "storageType", false, "storageType");
        public final static Property IsUpload = new Property(3, boolean.class, "isUpload", false, "isUpload");
        public final static Property Type = new Property(4, int.class, "type", false, "type");
        public final static Property OrderNum = new Property(5, int.class, "orderNum", false, "orderNum");
        public final static Property IsDelete = new Property(6, boolean.class, "isDelete", false, "isDelete");
        public final static Property OpType = new Property(7, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(8, int.class, "rowVersion", false, "rowVersion");
    }


    public MoodStickerDao(DaoConfig config) {
        super(config);
    }
    
    public MoodStickerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, a table that already exists is left alone instead of raising
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // resName is the one nullable column; the rest are NOT NULL, matching the entity's
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"mood_sticker\" (" +
                "\"id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"resName\" TEXT," + // 1: resName
                "\"storageType\" INTEGER NOT NULL ," + // 2: storageType
                "\"isUpload\" INTEGER NOT NULL ," + // 3: isUpload
                "\"type\" INTEGER NOT NULL ," + // 4: type
                "\"orderNum\" INTEGER NOT NULL ," + // 5: orderNum
                "\"isDelete\" INTEGER NOT NULL ," + // 6: isDelete
                "\"opType\" INTEGER NOT NULL ," + // 7: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 8: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mood_sticker\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MoodSticker entity) {
        // Needed because a null resName skips its bind and so stays NULL; without clearing, a
        // reused statement would carry the previous entity's name.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String resName = entity.getResName();
        if (resName != null) {
            stmt.bindString(2, resName);
        }
        // storageType has ordinal 2 and so binds at index 3; every later column is shifted by one
        // in the same way.
        stmt.bindLong(3, entity.getStorageType());
        // Booleans become 1 or 0 and are read back with getShort != 0.
        stmt.bindLong(4, entity.getIsUpload() ? 1L: 0L);
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getOrderNum());
        stmt.bindLong(7, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(8, entity.getOpType());
        stmt.bindLong(9, entity.getRowVersion());
    }

    /**
     * Same bindings for the raw Android statement type; keep both overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MoodSticker entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String resName = entity.getResName();
        if (resName != null) {
            stmt.bindString(2, resName);
        }
        stmt.bindLong(3, entity.getStorageType());
        stmt.bindLong(4, entity.getIsUpload() ? 1L: 0L);
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getOrderNum());
        stmt.bindLong(7, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(8, entity.getOpType());
        stmt.bindLong(9, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column comes first, so it is read at the offset with nothing added.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public MoodSticker readEntity(Cursor cursor, int offset) {
        // offset locates this table's first column in the cursor. With offset 0, resName comes
        // from column 1; if a joined query starts this table at column 5, resName comes from
        // column 6.
        MoodSticker entity = new MoodSticker(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // resName
            cursor.getInt(offset + 2), // storageType
            cursor.getShort(offset + 3) != 0, // isUpload
            cursor.getInt(offset + 4), // type
            cursor.getInt(offset + 5), // orderNum
            cursor.getShort(offset + 6) != 0, // isDelete
            cursor.getInt(offset + 7), // opType
            cursor.getInt(offset + 8) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MoodSticker entity, int offset) {
        // Overwrites every field of an existing instance, in the same column order as the
        // constructor-based read above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setResName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStorageType(cursor.getInt(offset + 2));
        entity.setIsUpload(cursor.getShort(offset + 3) != 0);
        entity.setType(cursor.getInt(offset + 4));
        entity.setOrderNum(cursor.getInt(offset + 5));
        entity.setIsDelete(cursor.getShort(offset + 6) != 0);
        entity.setOpType(cursor.getInt(offset + 7));
        entity.setRowVersion(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MoodSticker entity, long rowId) {
        // id is an INTEGER PRIMARY KEY and therefore the SQLite rowid, so the inserted rowId is
        // stored as the entity's id and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MoodSticker entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MoodSticker entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True marks these entities as changeable in place, which the setter-based readEntity
        // overload serves.
        return true;
    }
    
}
