/*
 * Maps Reminder objects to rows of the REMINDER SQLite table through greenDAO's AbstractDao, with
 * the long id as primary key. Properties gives each field an ordinal that is its column position.
 * createTable builds the columns in that same order. The bindValues overloads bind each field to
 * statement parameter ordinal + 1, and the readEntity overloads read column offset + ordinal.
 * Changing a field therefore means keeping Properties, the CREATE statement, both bindValues
 * methods and both readEntity methods aligned.
 */
package com.jalvazo.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ReminderDao extends AbstractDao<Reminder, Long> {

    public static final String TABLENAME = "REMINDER";

    /**
     * Properties of entity Reminder.
     */
    public static class Properties {
        /**
         * Id is the primary key stored in the _id column; readKey and readEntity expect it at the
         * cursor's offset.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property OwnerId = new Property(2, long.class, "ownerId", false, "OWNER_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property PriDay = new Property(5, int.class, "priDay", false, "PRI_DAY");
        public final static Property Hour = new Property(6, int.class, "hour", false, "HOUR");
        public final static Property Minite = new Property(7, int.class, "minite", false, "MINITE");
        public final static Property RepeatRule = new Property(8, String.class, "repeatRule", false, "REPEAT_RULE");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
    }


    /**
     * Takes the table and column metadata from the DaoConfig; this form has no session attached.
     */
    public ReminderDao(DaoConfig config) {
        super(config);
    }

    public ReminderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "REMINDER" (...),
        // so repeated calls on an existing schema do not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"REMINDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"OWNER_ID\" INTEGER NOT NULL ," + // 2: ownerId
                "\"TITLE\" TEXT," + // 3: title
                "\"CONTENT\" TEXT," + // 4: content
                "\"PRI_DAY\" INTEGER NOT NULL ," + // 5: priDay
                "\"HOUR\" INTEGER NOT NULL ," + // 6: hour
                "\"MINITE\" INTEGER NOT NULL ," + // 7: minite
                "\"REPEAT_RULE\" TEXT," + // 8: repeatRule
                "\"STATUS\" INTEGER NOT NULL );"); // 9: status
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS "REMINDER", which is harmless when the table
        // is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMINDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Reminder entity) {
        // Clearing first matters because a statement can be reused: a null title, content or
        // repeatRule is left unbound and so stored as NULL rather than the previous entity's
        // value.
        stmt.clearBindings();
        // The id is always bound, so the row is written under the entity's own id.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getOwnerId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getPriDay());
        stmt.bindLong(7, entity.getHour());
        stmt.bindLong(8, entity.getMinite());
 
        String repeatRule = entity.getRepeatRule();
        if (repeatRule != null) {
            stmt.bindString(9, repeatRule);
        }
        stmt.bindLong(10, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Reminder entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getOwnerId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getPriDay());
        stmt.bindLong(7, entity.getHour());
        stmt.bindLong(8, entity.getMinite());
 
        String repeatRule = entity.getRepeatRule();
        if (repeatRule != null) {
            stmt.bindString(9, repeatRule);
        }
        stmt.bindLong(10, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Reminder readEntity(Cursor cursor, int offset) {
        Reminder entity = new Reminder( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.getLong(offset + 2), // ownerId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.getInt(offset + 5), // priDay
            cursor.getInt(offset + 6), // hour
            cursor.getInt(offset + 7), // minite
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // repeatRule
            cursor.getInt(offset + 9) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Reminder entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setOwnerId(cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPriDay(cursor.getInt(offset + 5));
        entity.setHour(cursor.getInt(offset + 6));
        entity.setMinite(cursor.getInt(offset + 7));
        entity.setRepeatRule(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Reminder entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Reminder entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Reminder entity) {
        // Always throws UnsupportedOperationException, so callers cannot use this method to test
        // whether a Reminder has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
