/*
 * Maps MemoTodo to the SQLite table memotodo2 through greenDAO's AbstractDao, keyed by the long
 * _id column. Properties lists each field with its ordinal and column name, and createTable and
 * dropTable issue the DDL. The two bindValues overloads copy an entity into a statement, and the
 * readEntity overloads copy a cursor row back. One positional rule ties them together: a field's
 * Property ordinal, its position in CREATE TABLE, its cursor offset and its bind index minus one
 * are the same number. Adding or moving a column therefore means changing all four places
 * together.
 */
package com.jalvazo.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MemoTodoDao extends AbstractDao<MemoTodo, Long> {

    /**
     * Every statement built here quotes this name, so renaming it points the DAO at a different
     * table and leaves rows in the old one unread.
     */
    public static final String TABLENAME = "memotodo2";

    /**
     * Properties of entity MemoTodo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal, Java type, field name, a primary-key flag and the
         * column name; only Id is the key, and it is stored as _id. Column names stand as written
         * and differ from field names in places, e.g. createDate lives in creaet_time and
         * conditionsMinite in conditions_minites, so raw SQL and query conditions must use the
         * column names.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "group_id");
        public final static Property Content = new Property(2, String.class, "content", false, "content");
        public final static Property Detail = new Property(3, String.class, "detail", false, "detail");
        public final static Property Status = new Property(4, int.class, "status", false, "status");
        public final static Property OrderNum = new Property(5, int.class, "orderNum", false, "order_num");
        public final static Property CreateDate = new Property(6, String.class, "createDate", false, "creaet_time");
        public final static Property UpdateDate = new Property(7, String.class, "updateDate", false, "update_time");
        public final static Property StartDate = new Property(8, String.class, "startDate", false, "start_time");
        public final static Property Priority = new Property(9, int.class, "priority", false, "priority");
        public final static Property Color = new Property(10, String.class, "color", false, "color");
        public final static Property RepeatType = new Property(11, int.class, "repeatType", false, "repeat_type");
        public final static Property RepeatRule = new Property(12, String.class, "repeatRule", false, "repeat_rule");
        public final static Property ExcuteDate = new Property(13, String.class, "excuteDate", false, "excute_date");
        public final static Property ConditionsType = new Property(14, int.class, "conditionsType", false, "conditions_type");
        public final static Property ConditionsTimes = new Property(15, int.class, "conditionsTimes", false, "conditions_times");
        public final static Property ConditionsMinite = new Property(16, int.class, "conditionsMinite", false, "conditions_minites");
        /**
         * opType and rowVersion reuse the field names unchanged as column names, unlike the
         * snake_case columns above.
         */
        public final static Property OpType = new Property(17, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(18, int.class, "rowVersion", false, "rowVersion");
    }


    public MemoTodoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the first constructor, but also hands the session to AbstractDao.
     */
    public MemoTodoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // String fields become nullable TEXT columns and primitive fields become INTEGER NOT NULL.
        // This matches bindValues, which may leave null strings unbound but binds every number.
        // AUTOINCREMENT makes SQLite never hand out the id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"group_id\" INTEGER NOT NULL ," + // 1: groupId
                "\"content\" TEXT," + // 2: content
                "\"detail\" TEXT," + // 3: detail
                "\"status\" INTEGER NOT NULL ," + // 4: status
                "\"order_num\" INTEGER NOT NULL ," + // 5: orderNum
                "\"creaet_time\" TEXT," + // 6: createDate
                "\"update_time\" TEXT," + // 7: updateDate
                "\"start_time\" TEXT," + // 8: startDate
                "\"priority\" INTEGER NOT NULL ," + // 9: priority
                "\"color\" TEXT," + // 10: color
                "\"repeat_type\" INTEGER NOT NULL ," + // 11: repeatType
                "\"repeat_rule\" TEXT," + // 12: repeatRule
                "\"excute_date\" TEXT," + // 13: excuteDate
                "\"conditions_type\" INTEGER NOT NULL ," + // 14: conditionsType
                "\"conditions_times\" INTEGER NOT NULL ," + // 15: conditionsTimes
                "\"conditions_minites\" INTEGER NOT NULL ," + // 16: conditionsMinite
                "\"opType\" INTEGER NOT NULL ," + // 17: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 18: rowVersion
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is absent does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MemoTodo entity) {
        // Clearing first matters because null strings are skipped rather than bound. A cleared
        // slot is sent as NULL, whereas a reused statement without this call would keep the
        // previous entity's value in that slot.
        stmt.clearBindings();

        // Bind indexes are 1-based and one above the Property ordinal: id has ordinal 0 and goes
        // to index 1, and rowVersion has ordinal 18 and goes to index 19.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getGroupId());

        String content = entity.getContent();
        // A null content leaves parameter 3 unbound, and the earlier clearBindings turns that into
        // NULL. readEntity maps the NULL back to null.
        if (content != null) {
            stmt.bindString(3, content);
        }

        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(4, detail);
        }
        // int fields are widened to long for bindLong, so their values are stored unchanged.
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getOrderNum());

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(7, createDate);
        }

        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(8, updateDate);
        }

        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(9, startDate);
        }
        stmt.bindLong(10, entity.getPriority());

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(11, color);
        }
        stmt.bindLong(12, entity.getRepeatType());

        String RepeatRule = entity.getRepeatRule();
        if (RepeatRule != null) {
            stmt.bindString(13, RepeatRule);
        }

        String excuteDate = entity.getExcuteDate();
        if (excuteDate != null) {
            stmt.bindString(14, excuteDate);
        }
        stmt.bindLong(15, entity.getConditionsType());
        stmt.bindLong(16, entity.getConditionsTimes());
        stmt.bindLong(17, entity.getConditionsMinite());
        stmt.bindLong(18, entity.getOpType());
        // rowVersion is the last of 19 parameters, so the statement receiving these bindings must
        // list all 19 columns in Properties order.
        stmt.bindLong(19, entity.getRowVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MemoTodo entity) {
        // Same bindings for the platform SQLiteStatement type. Both overloads must stay identical
        // in indexes and null handling, or rows written through one path would differ from rows
        // written through the other.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getGroupId());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(4, detail);
        }
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getOrderNum());

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(7, createDate);
        }

        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(8, updateDate);
        }

        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(9, startDate);
        }
        stmt.bindLong(10, entity.getPriority());

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(11, color);
        }
        stmt.bindLong(12, entity.getRepeatType());

        String RepeatRule = entity.getRepeatRule();
        if (RepeatRule != null) {
            stmt.bindString(13, RepeatRule);
        }

        String excuteDate = entity.getExcuteDate();
        if (excuteDate != null) {
            stmt.bindString(14, excuteDate);
        }
        stmt.bindLong(15, entity.getConditionsType());
        stmt.bindLong(16, entity.getConditionsTimes());
        stmt.bindLong(17, entity.getConditionsMinite());
        stmt.bindLong(18, entity.getOpType());
        stmt.bindLong(19, entity.getRowVersion());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, which lets the row sit
        // after other columns. offset + 0 is _id, so with offset 5 the key is read from column 5.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MemoTodo readEntity(Cursor cursor, int offset) {
        // Only TEXT columns are checked with isNull, since every INTEGER column is declared NOT
        // NULL. Values go in ordinal order to the 19-argument constructor, and memoTodoGroup stays
        // null.
        MemoTodo entity = new MemoTodo( //
                cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // groupId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // detail
                cursor.getInt(offset + 4), // status
                cursor.getInt(offset + 5), // orderNum
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createDate
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // updateDate
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // startDate
                cursor.getInt(offset + 9), // priority
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // color
                cursor.getInt(offset + 11), // repeatType
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // RepeatRule
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // excuteDate
                cursor.getInt(offset + 14), // conditionsType
                cursor.getInt(offset + 15), // conditionsTimes
                cursor.getInt(offset + 16), // conditionsMinite
                cursor.getInt(offset + 17),
                cursor.getInt(offset + 18)
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MemoTodo entity, int offset) {
        // Refills an existing instance in place with the same offsets as the constructor path.
        // memoTodoGroup is not touched, so a group a caller attached survives the reload.
        entity.setId(cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDetail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setOrderNum(cursor.getInt(offset + 5));
        entity.setCreateDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUpdateDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStartDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPriority(cursor.getInt(offset + 9));
        entity.setColor(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRepeatType(cursor.getInt(offset + 11));
        entity.setRepeatRule(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExcuteDate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setConditionsType(cursor.getInt(offset + 14));
        entity.setConditionsTimes(cursor.getInt(offset + 15));
        entity.setConditionsMinite(cursor.getInt(offset + 16));
        entity.setOpType(cursor.getInt(offset + 17));
        entity.setRowVersion(cursor.getInt(offset + 18));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(MemoTodo entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so getKey afterwards returns the new
        // row's id.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(MemoTodo entity) {
        // The key is a primitive long boxed into a Long, so it is null only when the entity itself
        // is null. A new entity yields its current id, 0 by default.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(MemoTodo entity) {
        // Every call throws UnsupportedOperationException, whatever the entity holds.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that instances may be refreshed in place, which the
        // three-argument readEntity provides.
        return true;
    }

}
