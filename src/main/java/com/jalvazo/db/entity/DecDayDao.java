/*
 * Maps DecDay objects to and from the DEC_DAY SQLite table for greenDAO's AbstractDao. Each
 * Property ordinal ties a field to three places: bind position ordinal plus one in both bindValues
 * overloads, cursor column offset plus ordinal in readKey and both readEntity methods, and the
 * column order in createTable. All three must change together. The key is a primitive long, so
 * every insert binds an id, and updateKeyAfterInsert writes back the row id that SQLite reports.
 * Only the four string columns and CALENDAR_TYPE can hold NULL; every other column is a NOT NULL
 * integer.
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
 * DAO for table "DEC_DAY".
 */
public class DecDayDao extends AbstractDao<DecDay, Long> {

    /**
     * The same table name is also written inline in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "DEC_DAY";

    /**
     * Properties of entity DecDay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a primitive long, unlike the Long in DayCardDao, so the key here can never be
         * null.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property BgColor = new Property(3, String.class, "bgColor", false, "BG_COLOR");
        public final static Property BgContent = new Property(4, String.class, "bgContent", false, "BG_CONTENT");
        public final static Property BgType = new Property(5, int.class, "bgType", false, "BG_TYPE");
        public final static Property TargetDate = new Property(6, String.class, "targetDate", false, "TARGET_DATE");
        public final static Property RepeatType = new Property(7, int.class, "repeatType", false, "REPEAT_TYPE");
        /**
         * The only integer property with a boxed type, which is why both the binding and the reads
         * check it for null.
         */
        public final static Property CalendarType = new Property(8, Integer.class, "calendarType", false, "CALENDAR_TYPE");
        public final static Property CardType = new Property(9, int.class, "cardType", false, "CARD_TYPE");
        public final static Property Sync = new Property(10, int.class, "sync", false, "SYNC");
        public final static Property OrderNum = new Property(11, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property IsDeleted = new Property(12, int.class, "isDeleted", false, "IS_DELETED");
        public final static Property OpType = new Property(13, int.class, "opType", false, "opType");
        /**
         * Ordinal 14 is the last column: it uses bind position 15 and cursor column offset plus
         * 14.
         */
        public final static Property RowVersion = new Property(14, int.class, "rowVersion", false, "rowVersion");
    }


    public DecDayDao(DaoConfig config) {
        super(config);
    }
    
    public DecDayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated calls succeed; without it, creating the table a second time
        // fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on _id matches the primitive long key; DecDay's viewType has no column here.
        db.execSQL("CREATE TABLE " + constraint + "\"DEC_DAY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"CONTENT\" TEXT," + // 2: content
                "\"BG_COLOR\" TEXT," + // 3: bgColor
                "\"BG_CONTENT\" TEXT," + // 4: bgContent
                "\"BG_TYPE\" INTEGER NOT NULL ," + // 5: bgType
                "\"TARGET_DATE\" TEXT," + // 6: targetDate
                "\"REPEAT_TYPE\" INTEGER NOT NULL ," + // 7: repeatType
                "\"CALENDAR_TYPE\" INTEGER," + // 8: calendarType
                "\"CARD_TYPE\" INTEGER NOT NULL ," + // 9: cardType
                "\"SYNC\" INTEGER NOT NULL ," + // 10: sync
                "\"ORDER_NUM\" INTEGER NOT NULL ," + // 11: orderNum
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 12: isDeleted
                "\"opType\" INTEGER NOT NULL ," + // 13: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 14: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist fails in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEC_DAY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DecDay entity) {
        // Clearing means that unbound nullable columns, such as a null bgColor, are stored as NULL
        // instead of carrying a value from an earlier entity when the statement is reused.
        stmt.clearBindings();
        // Bound with no null check because getId returns a primitive long.
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(4, bgColor);
        }
 
        String bgContent = entity.getBgContent();
        if (bgContent != null) {
            stmt.bindString(5, bgContent);
        }
        stmt.bindLong(6, entity.getBgType());
 
        String targetDate = entity.getTargetDate();
        if (targetDate != null) {
            stmt.bindString(7, targetDate);
        }
        stmt.bindLong(8, entity.getRepeatType());
 
        // A null calendarType is left unbound, so the column stores NULL; a value of 1 is stored
        // as 1.
        Integer calendarType = entity.getCalendarType();
        if (calendarType != null) {
            stmt.bindLong(9, calendarType);
        }
        stmt.bindLong(10, entity.getCardType());
        stmt.bindLong(11, entity.getSync());
        stmt.bindLong(12, entity.getOrderNum());
        // isDeleted is stored as the int it holds, with no boolean conversion such as DayCard's
        // IS_LIKE uses.
        stmt.bindLong(13, entity.getIsDeleted());
        stmt.bindLong(14, entity.getOpType());
        stmt.bindLong(15, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DecDay entity) {
        // Same positions and null checks as the DatabaseStatement overload; the two must stay
        // identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(4, bgColor);
        }
 
        String bgContent = entity.getBgContent();
        if (bgContent != null) {
            stmt.bindString(5, bgContent);
        }
        stmt.bindLong(6, entity.getBgType());
 
        String targetDate = entity.getTargetDate();
        if (targetDate != null) {
            stmt.bindString(7, targetDate);
        }
        stmt.bindLong(8, entity.getRepeatType());
 
        Integer calendarType = entity.getCalendarType();
        if (calendarType != null) {
            stmt.bindLong(9, calendarType);
        }
        stmt.bindLong(10, entity.getCardType());
        stmt.bindLong(11, entity.getSync());
        stmt.bindLong(12, entity.getOrderNum());
        stmt.bindLong(13, entity.getIsDeleted());
        stmt.bindLong(14, entity.getOpType());
        stmt.bindLong(15, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key with no NULL check, in line with the NOT NULL _id column.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DecDay readEntity(Cursor cursor, int offset) {
        // The arguments follow the fifteen-parameter DecDay constructor. Many of them are ints, so
        // swapping two columns here would still compile and would quietly fill the wrong fields.
        DecDay entity = new DecDay( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bgColor
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bgContent
            cursor.getInt(offset + 5), // bgType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // targetDate
            cursor.getInt(offset + 7), // repeatType
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // calendarType
            cursor.getInt(offset + 9), // cardType
            cursor.getInt(offset + 10), // sync
            cursor.getInt(offset + 11), // orderNum
            cursor.getInt(offset + 12), // isDeleted
            cursor.getInt(offset + 13), // opType
            cursor.getInt(offset + 14) // rowVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DecDay entity, int offset) {
        // Overwrites every stored field of an existing instance; viewType is not touched and keeps
        // its current value.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBgColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBgContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBgType(cursor.getInt(offset + 5));
        entity.setTargetDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRepeatType(cursor.getInt(offset + 7));
        // A NULL column gives a null calendarType rather than 0; getCalendarTypeOrDefault maps it
        // to 0 when read.
        entity.setCalendarType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCardType(cursor.getInt(offset + 9));
        entity.setSync(cursor.getInt(offset + 10));
        entity.setOrderNum(cursor.getInt(offset + 11));
        entity.setIsDeleted(cursor.getInt(offset + 12));
        entity.setOpType(cursor.getInt(offset + 13));
        entity.setRowVersion(cursor.getInt(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DecDay entity, long rowId) {
        // The row id from the insert, for example 7, becomes the entity's id and the returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DecDay entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DecDay entity) {
        // Throws for every entity: with a primitive long id there is no unset state to test, so
        // callers must not use this method.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refresh existing instances in place through the
        // three-argument readEntity.
        return true;
    }
    
}
