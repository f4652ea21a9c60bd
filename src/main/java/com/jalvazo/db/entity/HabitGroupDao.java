/*
 * Maps HabitGroup objects to the HABIT_GROUP SQLite table through greenDAO's AbstractDao, which
 * calls these overrides when it writes and loads rows. Each Properties ordinal is the cursor
 * column index in readEntity, and the ordinal plus one is the parameter index in bindValues. Both
 * follow createTable's column order, so a column change must touch all of these places together.
 * Null object fields stay unbound and become SQL NULL, while primitive fields are always bound.
 * The key is the Long id, held in the _id rowid column and written back after insert.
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
 * DAO for table "HABIT_GROUP".
*/
public class HabitGroupDao extends AbstractDao<HabitGroup, Long> {

    public static final String TABLENAME = "HABIT_GROUP";

    /**
     * Properties of entity HabitGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The single property marked as primary key; its column "_id" is the one createTable
         * declares INTEGER PRIMARY KEY AUTOINCREMENT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Color = new Property(2, String.class, "color", false, "COLOR");
        public final static Property OrderNum = new Property(3, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property Status = new Property(4, int.class, "status", false, "status");
        public final static Property CreatedAt = new Property(5, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(6, String.class, "updatedAt", false, "UPDATED_AT");
        public final static Property OpType = new Property(7, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(8, int.class, "rowVersion", false, "rowVersion");
    }


    public HabitGroupDao(DaoConfig config) {
        super(config);
    }
    
    public HabitGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, SQLite skips creation when the table already exists; with false
        // the statement fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HABIT_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"COLOR\" TEXT," + // 2: color
                "\"ORDER_NUM\" INTEGER NOT NULL ," + // 3: orderNum
                "\"status\" INTEGER NOT NULL ," + // 4: status
                "\"CREATED_AT\" TEXT," + // 5: createdAt
                "\"UPDATED_AT\" TEXT," + // 6: updatedAt
                "\"opType\" INTEGER NOT NULL ," + // 7: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 8: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and every stored group; ifExists true avoids an error when the table
        // is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HABIT_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HabitGroup entity) {
        // Bindings are cleared first because a statement can be reused across entities; a null
        // field left unbound would otherwise carry the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null nothing is bound here, so _id receives NULL and SQLite picks the
            // next AUTOINCREMENT value on insert.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
        // Primitive fields are bound without a check, so a fresh new HabitGroup() stores 0 in
        // ORDER_NUM, status, opType and rowVersion.
        stmt.bindLong(4, entity.getOrderNum());
        stmt.bindLong(5, entity.getStatus());
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(6, createdAt);
        }
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(7, updatedAt);
        }
        stmt.bindLong(8, entity.getOpType());
        stmt.bindLong(9, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HabitGroup entity) {
        // Same indexes as the DatabaseStatement overload, for the platform SQLiteStatement type;
        // the two overloads must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
        stmt.bindLong(4, entity.getOrderNum());
        stmt.bindLong(5, entity.getStatus());
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(6, createdAt);
        }
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(7, updatedAt);
        }
        stmt.bindLong(8, entity.getOpType());
        stmt.bindLong(9, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so with offset 9, after
        // another entity's nine columns, the key is column 9.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HabitGroup readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+8; id and text columns are null-checked, while int
        // columns are read directly because the table declares them NOT NULL.
        HabitGroup entity = new HabitGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // color
            cursor.getInt(offset + 3), // orderNum
            cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createdAt
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // updatedAt
            cursor.getInt(offset + 7), // opType
            cursor.getInt(offset + 8) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HabitGroup entity, int offset) {
        // Overwrites every field of an existing object in place, so anyone holding that instance
        // sees the loaded row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrderNum(cursor.getInt(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setCreatedAt(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdatedAt(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOpType(cursor.getInt(offset + 7));
        entity.setRowVersion(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HabitGroup entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY it aliases the rowid, so rowId is the new _id;
        // storing it lets later updates and deletes locate the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HabitGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HabitGroup entity) {
        // Dereferences entity, so it must be non-null; false marks an object that has no row id
        // yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits updates of existing rows for this entity.
        return true;
    }
    
}
