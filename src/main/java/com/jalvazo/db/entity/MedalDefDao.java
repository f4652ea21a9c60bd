/*
 * Maps MedalDef objects to the fourteen-column MEDAL_DEF SQLite table through greenDAO's
 * AbstractDao, which calls these overrides when it writes and loads rows. Each Properties ordinal
 * is the cursor column index read in readEntity, and the ordinal plus one is the parameter index
 * used in bindValues. Both follow createTable's column order. Adding, removing or moving a column
 * therefore means changing Properties, createTable, both bindValues overloads and both readEntity
 * methods together. Null string and id fields stay unbound and become SQL NULL, while the six int
 * fields are always bound. The key is the Long id in the _id rowid column, written back after
 * insert.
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
 * DAO for table "MEDAL_DEF".
*/
public class MedalDefDao extends AbstractDao<MedalDef, Long> {

    public static final String TABLENAME = "MEDAL_DEF";

    /**
     * Properties of entity MedalDef.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The one property marked as primary key; "_id" is the INTEGER PRIMARY KEY AUTOINCREMENT
         * column in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property MedalType = new Property(5, int.class, "medalType", false, "MEDAL_TYPE");
        public final static Property ConditionJson = new Property(6, String.class, "conditionJson", false, "CONDITION_JSON");
        public final static Property SortOrder = new Property(7, int.class, "sortOrder", false, "SORT_ORDER");
        public final static Property Rarity = new Property(8, int.class, "rarity", false, "RARITY");
        /**
         * The column names status, opType and rowVersion are written the same way here and in
         * createTable, unlike the uppercase names of the other columns; keep both places in step
         * when renaming.
         */
        public final static Property Status = new Property(9, int.class, "status", false, "status");
        public final static Property CreatedAt = new Property(10, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(11, String.class, "updatedAt", false, "UPDATED_AT");
        public final static Property OpType = new Property(12, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(13, int.class, "rowVersion", false, "rowVersion");
    }


    /**
     * Creates the DAO without a session; the overload below also attaches a DaoSession.
     */
    public MedalDefDao(DaoConfig config) {
        super(config);
    }
    
    public MedalDefDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, SQLite leaves an existing table untouched; with false the
        // statement fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEDAL_DEF\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODE\" TEXT," + // 1: code
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"ICON\" TEXT," + // 4: icon
                "\"MEDAL_TYPE\" INTEGER NOT NULL ," + // 5: medalType
                "\"CONDITION_JSON\" TEXT," + // 6: conditionJson
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 7: sortOrder
                "\"RARITY\" INTEGER NOT NULL ," + // 8: rarity
                "\"status\" INTEGER NOT NULL ," + // 9: status
                "\"CREATED_AT\" TEXT," + // 10: createdAt
                "\"UPDATED_AT\" TEXT," + // 11: updatedAt
                "\"opType\" INTEGER NOT NULL ," + // 12: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 13: rowVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and all medal definitions in it; ifExists true avoids an error when
        // the table is already absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDAL_DEF\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MedalDef entity) {
        // Cleared first because a statement can be reused; a null field left unbound would
        // otherwise keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With a null id, _id stays unbound and SQLite assigns the next AUTOINCREMENT value on
            // insert.
            stmt.bindLong(1, id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
        // Indexes run by column position, not by type, so this int sits at 6 between the icon
        // string at 5 and conditionJson at 7.
        stmt.bindLong(6, entity.getMedalType());
 
        String conditionJson = entity.getConditionJson();
        if (conditionJson != null) {
            // The JSON text is bound verbatim; no parsing or validation happens on the way to the
            // database.
            stmt.bindString(7, conditionJson);
        }
        // sortOrder, rarity and status go to 8, 9 and 10 without a null check, so a fresh new
        // MedalDef() stores 0 in each.
        stmt.bindLong(8, entity.getSortOrder());
        stmt.bindLong(9, entity.getRarity());
        stmt.bindLong(10, entity.getStatus());
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(11, createdAt);
        }
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(12, updatedAt);
        }
        // The last two parameters, 13 and 14, close the fourteen-column row; an extra column would
        // start at 15.
        stmt.bindLong(13, entity.getOpType());
        stmt.bindLong(14, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MedalDef entity) {
        // Same indexes as the DatabaseStatement overload, for the platform SQLiteStatement type;
        // the two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
        stmt.bindLong(6, entity.getMedalType());
 
        String conditionJson = entity.getConditionJson();
        if (conditionJson != null) {
            stmt.bindString(7, conditionJson);
        }
        stmt.bindLong(8, entity.getSortOrder());
        stmt.bindLong(9, entity.getRarity());
        stmt.bindLong(10, entity.getStatus());
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(11, createdAt);
        }
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(12, updatedAt);
        }
        stmt.bindLong(13, entity.getOpType());
        stmt.bindLong(14, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin, so the key is column offset: column 0
        // alone, or column 9 after nine columns of another entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MedalDef readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+13, so with offset 0 conditionJson comes from column 6
        // and rowVersion from column 13. Nullable columns pass through isNull, while NOT NULL int
        // columns are read directly.
        MedalDef entity = new MedalDef( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.getInt(offset + 5), // medalType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // conditionJson
            cursor.getInt(offset + 7), // sortOrder
            cursor.getInt(offset + 8), // rarity
            cursor.getInt(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // createdAt
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // updatedAt
            cursor.getInt(offset + 12), // opType
            cursor.getInt(offset + 13) // rowVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MedalDef entity, int offset) {
        // Overwrites every field of an existing object in place, so holders of that instance see
        // the loaded row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMedalType(cursor.getInt(offset + 5));
        entity.setConditionJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSortOrder(cursor.getInt(offset + 7));
        entity.setRarity(cursor.getInt(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setCreatedAt(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUpdatedAt(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOpType(cursor.getInt(offset + 12));
        entity.setRowVersion(cursor.getInt(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MedalDef entity, long rowId) {
        // rowId is the new _id because an INTEGER PRIMARY KEY column aliases SQLite's rowid;
        // storing it lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MedalDef entity) {
        // A null entity yields null rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MedalDef entity) {
        // Requires a non-null entity; false means the definition has no row id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits updates of existing rows for this entity.
        return true;
    }
    
}
