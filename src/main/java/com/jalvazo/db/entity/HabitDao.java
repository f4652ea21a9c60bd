/*
 * Maps Habit objects to the HABIT table for greenDAO's AbstractDao: createTable and dropTable
 * manage the table, the two bindValues overloads turn an entity into the parameters of the
 * statements the base class prepares, and the two readEntity overloads turn a cursor row back into
 * an entity. The Properties ordinals fix one column order that bind indices, cursor offsets and
 * the Habit constructor all follow. After an insert the new row id is written back into the
 * entity, which is how getKey and hasKey later find it.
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
 * DAO for table "HABIT".
*/
public class HabitDao extends AbstractDao<Habit, Long> {

    /**
     * This is also the name DaoConfig.tablename returns for this DAO, so DBMigrationHelper's copy
     * of the table is called HABIT_TEMP.
     */
    public static final String TABLENAME = "HABIT";

    /**
     * Properties of entity Habit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, key flag and column name. The
         * ordinal is the cursor offset in readEntity and one less than the bind index, e.g. Title
         * is ordinal 2, read at offset+2 and bound at index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * long.class makes GroupId primitive, which DBMigrationHelper treats as NOT NULL with a
         * default of 0 when the column is missing.
         */
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "GROUP_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property SubTitle = new Property(3, String.class, "subTitle", false, "SUB_TITLE");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property Color = new Property(5, String.class, "color", false, "COLOR");
        public final static Property StartDate = new Property(6, String.class, "startDate", false, "START_DATE");
        public final static Property RepeatType = new Property(7, int.class, "repeatType", false, "REPEAT_TYPE");
        public final static Property RepeatRule = new Property(8, String.class, "repeatRule", false, "REPEAT_RULE");
        public final static Property ArchiveStatus = new Property(9, int.class, "archiveStatus", false, "ARCHIVE_STATUS");
        public final static Property OrderNum = new Property(10, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property LastCheckInDate = new Property(11, String.class, "lastCheckInDate", false, "LAST_CHECK_IN_DATE");
        public final static Property CheckInCount = new Property(12, int.class, "checkInCount", false, "CHECK_IN_COUNT");
        /**
         * status, opType and rowVersion keep camel-case column names, unlike the rest; SQLite
         * matches column names regardless of case, so any spelling reaches them.
         */
        public final static Property Status = new Property(13, int.class, "status", false, "status");
        public final static Property CreatedAt = new Property(14, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(15, String.class, "updatedAt", false, "UPDATED_AT");
        public final static Property OpType = new Property(16, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(17, int.class, "rowVersion", false, "rowVersion");
    }


    public HabitDao(DaoConfig config) {
        super(config);
    }
    
    public HabitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists an existing HABIT table is kept whatever its columns; adding missing
        // ones takes ALTER TABLE, as DBMigrationHelper.ensureTableColumnsWithDefaults does.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row. Primitive fields get
        // INTEGER NOT NULL and String fields nullable TEXT, matching which values bindValues
        // always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"HABIT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 1: groupId
                "\"TITLE\" TEXT," + // 2: title
                "\"SUB_TITLE\" TEXT," + // 3: subTitle
                "\"ICON\" TEXT," + // 4: icon
                "\"COLOR\" TEXT," + // 5: color
                "\"START_DATE\" TEXT," + // 6: startDate
                "\"REPEAT_TYPE\" INTEGER NOT NULL ," + // 7: repeatType
                "\"REPEAT_RULE\" TEXT," + // 8: repeatRule
                "\"ARCHIVE_STATUS\" INTEGER NOT NULL ," + // 9: archiveStatus
                "\"ORDER_NUM\" INTEGER NOT NULL ," + // 10: orderNum
                "\"LAST_CHECK_IN_DATE\" TEXT," + // 11: lastCheckInDate
                "\"CHECK_IN_COUNT\" INTEGER NOT NULL ," + // 12: checkInCount
                "\"status\" INTEGER NOT NULL ," + // 13: status
                "\"CREATED_AT\" TEXT," + // 14: createdAt
                "\"UPDATED_AT\" TEXT," + // 15: updatedAt
                "\"opType\" INTEGER NOT NULL ," + // 16: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 17: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing HABIT table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HABIT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Habit entity) {
        // The statement is reused from entity to entity, and null fields below bind nothing.
        // Clearing first resets every parameter to NULL, so a null title stores NULL instead of
        // the previous entity's title.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks the next id for the INTEGER PRIMARY
        // KEY column on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are the Properties ordinal plus one because SQLite parameters count from 1:
        // GroupId, ordinal 1, goes to index 2.
        stmt.bindLong(2, entity.getGroupId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(4, subTitle);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(6, color);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(7, startDate);
        }
        stmt.bindLong(8, entity.getRepeatType());
 
        String repeatRule = entity.getRepeatRule();
        if (repeatRule != null) {
            stmt.bindString(9, repeatRule);
        }
        stmt.bindLong(10, entity.getArchiveStatus());
        stmt.bindLong(11, entity.getOrderNum());
 
        String lastCheckInDate = entity.getLastCheckInDate();
        if (lastCheckInDate != null) {
            stmt.bindString(12, lastCheckInDate);
        }
        stmt.bindLong(13, entity.getCheckInCount());
        stmt.bindLong(14, entity.getStatus());
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(15, createdAt);
        }
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(16, updatedAt);
        }
        stmt.bindLong(17, entity.getOpType());
        // The last index, 18, matches the 18 Properties; adding a column means a new bind here and
        // in the other overload.
        stmt.bindLong(18, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Habit entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(4, subTitle);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(6, color);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(7, startDate);
        }
        stmt.bindLong(8, entity.getRepeatType());
 
        String repeatRule = entity.getRepeatRule();
        if (repeatRule != null) {
            stmt.bindString(9, repeatRule);
        }
        stmt.bindLong(10, entity.getArchiveStatus());
        stmt.bindLong(11, entity.getOrderNum());
 
        String lastCheckInDate = entity.getLastCheckInDate();
        if (lastCheckInDate != null) {
            stmt.bindString(12, lastCheckInDate);
        }
        stmt.bindLong(13, entity.getCheckInCount());
        stmt.bindLong(14, entity.getStatus());
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(15, createdAt);
        }
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(16, updatedAt);
        }
        stmt.bindLong(17, entity.getOpType());
        stmt.bindLong(18, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key is the first of them;
        // a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Habit readEntity(Cursor cursor, int offset) {
        // Values are taken by position, offset+0 to offset+17, in the constructor's parameter
        // order; a shift in either puts values into the wrong fields.
        Habit entity = new Habit( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // color
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // startDate
            cursor.getInt(offset + 7), // repeatType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // repeatRule
            cursor.getInt(offset + 9), // archiveStatus
            cursor.getInt(offset + 10), // orderNum
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lastCheckInDate
            cursor.getInt(offset + 12), // checkInCount
            cursor.getInt(offset + 13), // status
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // createdAt
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // updatedAt
            cursor.getInt(offset + 16), // opType
            cursor.getInt(offset + 17) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Habit entity, int offset) {
        // Overwrites every field of an existing instance from the row, as the base class's refresh
        // does; positions match the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRepeatType(cursor.getInt(offset + 7));
        entity.setRepeatRule(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setArchiveStatus(cursor.getInt(offset + 9));
        entity.setOrderNum(cursor.getInt(offset + 10));
        entity.setLastCheckInDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCheckInCount(cursor.getInt(offset + 12));
        entity.setStatus(cursor.getInt(offset + 13));
        entity.setCreatedAt(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUpdatedAt(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOpType(cursor.getInt(offset + 16));
        entity.setRowVersion(cursor.getInt(offset + 17));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Habit entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, which SQLite makes an alias of the rowid, so the rowId
        // from the insert is exactly the new _id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Habit entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Habit entity) {
        // The entity must be non-null here; an unsaved Habit is told from a saved one only by its
        // null id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write the new id into the entity after an insert
        // through updateKeyAfterInsert.
        return true;
    }
    
}
