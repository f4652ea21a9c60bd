/*
 * Maps MoodGroup objects to rows of the SQLite table mood_group through greenDAO's AbstractDao.
 * One column sequence, id through rowVersion, is shared by the Properties ordinals, the column
 * order in createTable, the 1-based bind indices in both bindValues overloads and the cursor
 * offsets in readEntity, so a column added or moved must change in all of them together. Writes go
 * from entity to bound statement and reads go from cursor to a new or existing entity. After an
 * insert, the new row id comes back through updateKeyAfterInsert.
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
 * DAO for table "mood_group".
*/
public class MoodGroupDao extends AbstractDao<MoodGroup, Long> {

    /**
     * Must match the quoted table name written into createTable and dropTable.
     */
    public static final String TABLENAME = "mood_group";

    /**
     * Properties of entity MoodGroup, one per column.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal that readEntity adds to its cursor offset; true
         * marks id as the primary key. Property and column names are identical here.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Color = new Property(1, String.class, "color", false, "color");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property JoyScaleX = new Property(3, float.class, "joyScaleX", false, "joyScaleX");
        public final static Property FeelScaleY = new Property(4, float.class, "feelScaleY", false, "feelScaleY");
        public final static Property IsCustom = new Property(5, boolean.class, "isCustom", false, "isCustom");
        public final static Property OrderNum = new Property(6, int.class, "orderNum", false, "orderNum");
        public final static Property IsDelete = new Property(7, boolean.class, "isDelete", false, "isDelete");
        public final static Property OpType = new Property(8, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(9, int.class, "rowVersion", false, "rowVersion");
    }


    public MoodGroupDao(DaoConfig config) {
        super(config);
    }
    
    public MoodGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is a no-op instead of an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only color and name may hold NULL; every other column is NOT NULL, matching the
        // primitive getters bound below.
        db.execSQL("CREATE TABLE " + constraint + "\"mood_group\" (" +
                "\"id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"color\" TEXT," + // 1: color
                "\"name\" TEXT," + // 2: name
                "\"joyScaleX\" REAL NOT NULL ," + // 3: joyScaleX
                "\"feelScaleY\" REAL NOT NULL ," + // 4: feelScaleY
                "\"isCustom\" INTEGER NOT NULL ," + // 5: isCustom
                "\"orderNum\" INTEGER NOT NULL ," + // 6: orderNum
                "\"isDelete\" INTEGER NOT NULL ," + // 7: isDelete
                "\"opType\" INTEGER NOT NULL ," + // 8: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 9: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mood_group\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MoodGroup entity) {
        // Clearing first matters because a null color or name skips its bind; an unbound parameter
        // reads as NULL in SQLite, whereas a reused statement would otherwise keep the previous
        // entity's string.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(2, color);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // The bind index is the ordinal plus one: joyScaleX has ordinal 3, so it binds at 4.
        // Floats widen to double for the REAL column.
        stmt.bindDouble(4, entity.getJoyScaleX());
        stmt.bindDouble(5, entity.getFeelScaleY());
        // Booleans are stored as 1 or 0; readEntity turns them back with getShort != 0.
        stmt.bindLong(6, entity.getIsCustom() ? 1L: 0L);
        stmt.bindLong(7, entity.getOrderNum());
        stmt.bindLong(8, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(9, entity.getOpType());
        stmt.bindLong(10, entity.getRowVersion());
    }

    /**
     * Binds the raw Android statement type and must stay identical to the DatabaseStatement
     * overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MoodGroup entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(2, color);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindDouble(4, entity.getJoyScaleX());
        stmt.bindDouble(5, entity.getFeelScaleY());
        stmt.bindLong(6, entity.getIsCustom() ? 1L: 0L);
        stmt.bindLong(7, entity.getOrderNum());
        stmt.bindLong(8, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(9, entity.getOpType());
        stmt.bindLong(10, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this table's first column, so it sits at the offset itself.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public MoodGroup readEntity(Cursor cursor, int offset) {
        // offset is the index of the id column in a cursor that may hold other columns first, and
        // column n of this table is read at offset + n. The isNull checks keep a NULL color or
        // name as null.
        MoodGroup entity = new MoodGroup(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // color
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getFloat(offset + 3), // joyScaleX
            cursor.getFloat(offset + 4), // feelScaleY
            cursor.getShort(offset + 5) != 0, // isCustom
            cursor.getInt(offset + 6), // orderNum
            cursor.getShort(offset + 7) != 0, // isDelete
            cursor.getInt(offset + 8), // opType
            cursor.getInt(offset + 9) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MoodGroup entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor-based overload above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setColor(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJoyScaleX(cursor.getFloat(offset + 3));
        entity.setFeelScaleY(cursor.getFloat(offset + 4));
        entity.setIsCustom(cursor.getShort(offset + 5) != 0);
        entity.setOrderNum(cursor.getInt(offset + 6));
        entity.setIsDelete(cursor.getShort(offset + 7) != 0);
        entity.setOpType(cursor.getInt(offset + 8));
        entity.setRowVersion(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MoodGroup entity, long rowId) {
        // id is declared INTEGER PRIMARY KEY, which SQLite uses as the rowid, so the new rowId is
        // the entity's key and is written back onto it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MoodGroup entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MoodGroup entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True marks these entities as changeable in place, which fits the setter-based readEntity
        // overload.
        return true;
    }
    
}
