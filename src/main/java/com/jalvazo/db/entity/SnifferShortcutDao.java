/*
 * Maps SnifferShortcut objects to and from the SNIFFER_SHORTCUT SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. createTable and dropTable manage the schema. bindValues
 * writes an entity's eighteen fields into a prepared statement, and readKey and the two readEntity
 * methods turn a cursor row back into an object. Every method depends on the same column order, 0
 * for _id through 17 for rowVersion, as numbered in Properties, so a new or moved column has to be
 * changed in the schema, both bindValues overloads and both readEntity methods together. After an
 * insert, updateKeyAfterInsert stores the new row id on the entity.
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
 * DAO for table "SNIFFER_SHORTCUT".
*/
public class SnifferShortcutDao extends AbstractDao<SnifferShortcut, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable write out literally rather
     * than taking from this constant.
     */
    public static final String TABLENAME = "SNIFFER_SHORTCUT";

    /**
     * Properties of entity SnifferShortcut.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal here is the column's cursor position relative to offset and, plus one, its
         * bind index; for example Color is ordinal 12, bound at index 13 and read at offset + 12.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property CanonicalUrl = new Property(2, String.class, "canonicalUrl", false, "CANONICAL_URL");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        /**
         * From Type on, every int or long property is primitive and maps to a NOT NULL column;
         * only Id, Url, CanonicalUrl, Title and Color can hold null.
         */
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property GroupId = new Property(5, long.class, "groupId", false, "GROUP_ID");
        public final static Property VisitCount = new Property(6, int.class, "visitCount", false, "VISIT_COUNT");
        public final static Property LastVisitTime = new Property(7, long.class, "lastVisitTime", false, "LAST_VISIT_TIME");
        public final static Property BookmarkTime = new Property(8, long.class, "bookmarkTime", false, "BOOKMARK_TIME");
        public final static Property OrderNum = new Property(9, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property RecentOrderNum = new Property(10, int.class, "recentOrderNum", false, "RECENT_ORDER_NUM");
        public final static Property BookmarkOrderNum = new Property(11, int.class, "bookmarkOrderNum", false, "BOOKMARK_ORDER_NUM");
        public final static Property Color = new Property(12, String.class, "color", false, "COLOR");
        public final static Property UpdateTime = new Property(13, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property CreateTime = new Property(14, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Status = new Property(15, int.class, "status", false, "STATUS");
        /**
         * These two columns keep camelCase names, unlike the upper-case names of the rest; queries
         * have to use the name given here.
         */
        public final static Property OpType = new Property(16, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(17, int.class, "rowVersion", false, "rowVersion");
    }


    public SnifferShortcutDao(DaoConfig config) {
        super(config);
    }
    
    public SnifferShortcutDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite choose the key when none is bound, and with ifNotExists
        // true an existing table is left as it is instead of causing an error.
        db.execSQL("CREATE TABLE " + constraint + "\"SNIFFER_SHORTCUT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"CANONICAL_URL\" TEXT," + // 2: canonicalUrl
                "\"TITLE\" TEXT," + // 3: title
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 5: groupId
                "\"VISIT_COUNT\" INTEGER NOT NULL ," + // 6: visitCount
                "\"LAST_VISIT_TIME\" INTEGER NOT NULL ," + // 7: lastVisitTime
                "\"BOOKMARK_TIME\" INTEGER NOT NULL ," + // 8: bookmarkTime
                "\"ORDER_NUM\" INTEGER NOT NULL ," + // 9: orderNum
                "\"RECENT_ORDER_NUM\" INTEGER NOT NULL ," + // 10: recentOrderNum
                "\"BOOKMARK_ORDER_NUM\" INTEGER NOT NULL ," + // 11: bookmarkOrderNum
                "\"COLOR\" TEXT," + // 12: color
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 13: updateTime
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 14: createTime
                "\"STATUS\" INTEGER NOT NULL ," + // 15: status
                "\"opType\" INTEGER NOT NULL ," + // 16: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 17: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SNIFFER_SHORTCUT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SnifferShortcut entity) {
        // Clearing first means a String that is null now leaves its parameter as SQL NULL instead
        // of keeping a value from an earlier bind; a null id stays unbound so SQLite assigns a new
        // key on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String canonicalUrl = entity.getCanonicalUrl();
        if (canonicalUrl != null) {
            stmt.bindString(3, canonicalUrl);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        // Primitive fields are bound unconditionally; int values widen to long for bindLong, so a
        // type of TYPE_BOOKMARK binds as 2.
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getGroupId());
        stmt.bindLong(7, entity.getVisitCount());
        stmt.bindLong(8, entity.getLastVisitTime());
        stmt.bindLong(9, entity.getBookmarkTime());
        stmt.bindLong(10, entity.getOrderNum());
        stmt.bindLong(11, entity.getRecentOrderNum());
        stmt.bindLong(12, entity.getBookmarkOrderNum());
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(13, color);
        }
        // Indices 14 to 18 continue the order after color; binding any of these one place off
        // would silently store values in the wrong column, because all of them are integers.
        stmt.bindLong(14, entity.getUpdateTime());
        stmt.bindLong(15, entity.getCreateTime());
        stmt.bindLong(16, entity.getStatus());
        stmt.bindLong(17, entity.getOpType());
        stmt.bindLong(18, entity.getRowVersion());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement; the two
     * must be kept in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SnifferShortcut entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String canonicalUrl = entity.getCanonicalUrl();
        if (canonicalUrl != null) {
            stmt.bindString(3, canonicalUrl);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getGroupId());
        stmt.bindLong(7, entity.getVisitCount());
        stmt.bindLong(8, entity.getLastVisitTime());
        stmt.bindLong(9, entity.getBookmarkTime());
        stmt.bindLong(10, entity.getOrderNum());
        stmt.bindLong(11, entity.getRecentOrderNum());
        stmt.bindLong(12, entity.getBookmarkOrderNum());
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(13, color);
        }
        stmt.bindLong(14, entity.getUpdateTime());
        stmt.bindLong(15, entity.getCreateTime());
        stmt.bindLong(16, entity.getStatus());
        stmt.bindLong(17, entity.getOpType());
        stmt.bindLong(18, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SnifferShortcut readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the eighteen columns starting at offset through the
        // eighteen-argument constructor, so opType and rowVersion are filled too; nullable columns
        // pass through isNull so SQL NULL becomes Java null.
        SnifferShortcut entity = new SnifferShortcut( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // canonicalUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.getInt(offset + 4), // type
            cursor.getLong(offset + 5), // groupId
            cursor.getInt(offset + 6), // visitCount
            cursor.getLong(offset + 7), // lastVisitTime
            cursor.getLong(offset + 8), // bookmarkTime
            cursor.getInt(offset + 9), // orderNum
            cursor.getInt(offset + 10), // recentOrderNum
            cursor.getInt(offset + 11), // bookmarkOrderNum
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // color
            cursor.getLong(offset + 13), // updateTime
            cursor.getLong(offset + 14), // createTime
            cursor.getInt(offset + 15), // status
            cursor.getInt(offset + 16), // opType
            cursor.getInt(offset + 17) // rowVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SnifferShortcut entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor-based
        // readEntity above, overwriting every field, including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCanonicalUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setGroupId(cursor.getLong(offset + 5));
        entity.setVisitCount(cursor.getInt(offset + 6));
        entity.setLastVisitTime(cursor.getLong(offset + 7));
        entity.setBookmarkTime(cursor.getLong(offset + 8));
        entity.setOrderNum(cursor.getInt(offset + 9));
        entity.setRecentOrderNum(cursor.getInt(offset + 10));
        entity.setBookmarkOrderNum(cursor.getInt(offset + 11));
        entity.setColor(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdateTime(cursor.getLong(offset + 13));
        entity.setCreateTime(cursor.getLong(offset + 14));
        entity.setStatus(cursor.getInt(offset + 15));
        entity.setOpType(cursor.getInt(offset + 16));
        entity.setRowVersion(cursor.getInt(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SnifferShortcut entity, long rowId) {
        // rowId is the key SQLite gave the inserted row; once it is stored, hasKey on this entity
        // returns true and later bindValues calls bind it at index 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SnifferShortcut entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SnifferShortcut entity) {
        // Unlike getKey, this does not check whether entity itself is null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true; entities here are changed after creation through their setters, as
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
    
}
