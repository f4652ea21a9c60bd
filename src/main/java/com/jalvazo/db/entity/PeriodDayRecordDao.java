/*
 * Maps PeriodDayRecord objects to rows of the PERIOD_DAY_RECORD SQLite table through greenDAO's
 * AbstractDao with a Long key. createTable and dropTable manage the schema, the two bindValues
 * overloads write an entity's fields into insert or update statements, and readKey and the two
 * readEntity methods rebuild keys and entities from cursor rows. All of them use the same fixed
 * column order, 0 for _id through 21 for rowVersion, so a column added or moved must be changed in
 * Properties, createTable, both bindValues methods and both readEntity methods together.
 */
package com.jalvazo.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PeriodDayRecordDao extends AbstractDao<PeriodDayRecord, Long> {

    /**
     * Table name given to greenDAO; it must match the quoted name used in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "PERIOD_DAY_RECORD";

    /**
     * Properties of entity PeriodDayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal: it equals the cursor offset used
         * in readEntity and is one less than the 1-based slot used in bindValues. Id is the only
         * primary key and its column is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RecordDate = new Property(1, long.class, "recordDate", false, "RECORD_DATE");
        public final static Property FlowLevel = new Property(2, int.class, "flowLevel", false, "FLOW_LEVEL");
        public final static Property BloodColor = new Property(3, int.class, "bloodColor", false, "BLOOD_COLOR");
        public final static Property PainLevel = new Property(4, int.class, "painLevel", false, "PAIN_LEVEL");
        public final static Property LoveStatus = new Property(5, int.class, "loveStatus", false, "LOVE_STATUS");
        public final static Property LoveDetailJson = new Property(6, String.class, "loveDetailJson", false, "LOVE_DETAIL_JSON");
        public final static Property LeukorrheaType = new Property(7, int.class, "leukorrheaType", false, "LEUKORRHEA_TYPE");
        public final static Property SymptomJson = new Property(8, String.class, "symptomJson", false, "SYMPTOM_JSON");
        public final static Property MoodValue = new Property(9, int.class, "moodValue", false, "MOOD_VALUE");
        public final static Property WeightValue = new Property(10, float.class, "weightValue", false, "WEIGHT_VALUE");
        public final static Property TemperatureValue = new Property(11, float.class, "temperatureValue", false, "TEMPERATURE_VALUE");
        public final static Property PoopValue = new Property(12, int.class, "poopValue", false, "POOP_VALUE");
        public final static Property SleepJson = new Property(13, String.class, "sleepJson", false, "SLEEP_JSON");
        public final static Property HabitJson = new Property(14, String.class, "habitJson", false, "HABIT_JSON");
        public final static Property Note = new Property(15, String.class, "note", false, "NOTE");
        public final static Property PeriodStatus = new Property(16, int.class, "periodStatus", false, "PERIOD_STATUS");
        public final static Property Status = new Property(17, int.class, "status", false, "STATUS");
        public final static Property CreatedAt = new Property(18, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(19, String.class, "updatedAt", false, "UPDATED_AT");
        /**
         * Unlike the other columns, opType and rowVersion keep camelCase column names, so raw SQL
         * must use these exact spellings.
         */
        public final static Property OpType = new Property(20, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(21, int.class, "rowVersion", false, "rowVersion");
    }


    /**
     * Both constructors only pass the configuration to AbstractDao; the second also hands over the
     * DaoSession.
     */
    public PeriodDayRecordDao(DaoConfig config) {
        super(config);
    }

    public PeriodDayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and its unique index, so with ifNotExists true an
        // existing schema is left unchanged, while with false execSQL fails if either already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns an id when none is bound and
        // does not reuse ids of deleted rows; the unique ascending index created next on
        // RECORD_DATE rejects a second row with an existing recordDate.
        db.execSQL("CREATE TABLE " + constraint + "\"PERIOD_DAY_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECORD_DATE\" INTEGER NOT NULL ," + // 1: recordDate
                "\"FLOW_LEVEL\" INTEGER NOT NULL ," + // 2: flowLevel
                "\"BLOOD_COLOR\" INTEGER NOT NULL ," + // 3: bloodColor
                "\"PAIN_LEVEL\" INTEGER NOT NULL ," + // 4: painLevel
                "\"LOVE_STATUS\" INTEGER NOT NULL ," + // 5: loveStatus
                "\"LOVE_DETAIL_JSON\" TEXT," + // 6: loveDetailJson
                "\"LEUKORRHEA_TYPE\" INTEGER NOT NULL ," + // 7: leukorrheaType
                "\"SYMPTOM_JSON\" TEXT," + // 8: symptomJson
                "\"MOOD_VALUE\" INTEGER NOT NULL ," + // 9: moodValue
                "\"WEIGHT_VALUE\" REAL NOT NULL ," + // 10: weightValue
                "\"TEMPERATURE_VALUE\" REAL NOT NULL ," + // 11: temperatureValue
                "\"POOP_VALUE\" INTEGER NOT NULL ," + // 12: poopValue
                "\"SLEEP_JSON\" TEXT," + // 13: sleepJson
                "\"HABIT_JSON\" TEXT," + // 14: habitJson
                "\"NOTE\" TEXT," + // 15: note
                "\"PERIOD_STATUS\" INTEGER NOT NULL ," + // 16: periodStatus
                "\"STATUS\" INTEGER NOT NULL ," + // 17: status
                "\"CREATED_AT\" TEXT," + // 18: createdAt
                "\"UPDATED_AT\" TEXT," + // 19: updatedAt
                "\"opType\" INTEGER NOT NULL ," + // 20: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 21: rowVersion
        // 创建唯一索引: IDX_PERIOD_DAY_RECORD_RECORD_DATE
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PERIOD_DAY_RECORD_RECORD_DATE" +
                " ON \"PERIOD_DAY_RECORD\"" +
                " (\"RECORD_DATE\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite dropping the table also drops its RECORD_DATE index; without IF EXISTS a
        // missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERIOD_DAY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PeriodDayRecord entity) {
        // Clearing first matters because greenDAO reuses cached statements: a null id or string is
        // skipped below rather than bound, and without this step the previous entity's value would
        // stay in that slot instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound and inserted as NULL, which lets SQLite generate the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slots are 1-based, so each slot is the Property ordinal plus one: RecordDate with
        // ordinal 1 goes to slot 2, and RowVersion with ordinal 21 goes to slot 22.
        stmt.bindLong(2, entity.getRecordDate());
        stmt.bindLong(3, entity.getFlowLevel());
        stmt.bindLong(4, entity.getBloodColor());
        stmt.bindLong(5, entity.getPainLevel());
        stmt.bindLong(6, entity.getLoveStatus());

        String loveDetailJson = entity.getLoveDetailJson();
        if (loveDetailJson != null) {
            stmt.bindString(7, loveDetailJson);
        }
        stmt.bindLong(8, entity.getLeukorrheaType());

        String symptomJson = entity.getSymptomJson();
        if (symptomJson != null) {
            stmt.bindString(9, symptomJson);
        }
        stmt.bindLong(10, entity.getMoodValue());
        // Float fields are widened to double for the REAL columns.
        stmt.bindDouble(11, entity.getWeightValue());
        stmt.bindDouble(12, entity.getTemperatureValue());
        stmt.bindLong(13, entity.getPoopValue());

        String sleepJson = entity.getSleepJson();
        if (sleepJson != null) {
            stmt.bindString(14, sleepJson);
        }

        String habitJson = entity.getHabitJson();
        if (habitJson != null) {
            stmt.bindString(15, habitJson);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(16, note);
        }
        stmt.bindLong(17, entity.getPeriodStatus());
        stmt.bindLong(18, entity.getStatus());

        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(19, createdAt);
        }

        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(20, updatedAt);
        }
        stmt.bindLong(21, entity.getOpType());
        stmt.bindLong(22, entity.getRowVersion());
    }

    /**
     * Same bindings as the DatabaseStatement overload but on Android's SQLiteStatement; the slot
     * numbers and null handling must stay identical in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PeriodDayRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRecordDate());
        stmt.bindLong(3, entity.getFlowLevel());
        stmt.bindLong(4, entity.getBloodColor());
        stmt.bindLong(5, entity.getPainLevel());
        stmt.bindLong(6, entity.getLoveStatus());

        String loveDetailJson = entity.getLoveDetailJson();
        if (loveDetailJson != null) {
            stmt.bindString(7, loveDetailJson);
        }
        stmt.bindLong(8, entity.getLeukorrheaType());

        String symptomJson = entity.getSymptomJson();
        if (symptomJson != null) {
            stmt.bindString(9, symptomJson);
        }
        stmt.bindLong(10, entity.getMoodValue());
        stmt.bindDouble(11, entity.getWeightValue());
        stmt.bindDouble(12, entity.getTemperatureValue());
        stmt.bindLong(13, entity.getPoopValue());

        String sleepJson = entity.getSleepJson();
        if (sleepJson != null) {
            stmt.bindString(14, sleepJson);
        }

        String habitJson = entity.getHabitJson();
        if (habitJson != null) {
            stmt.bindString(15, habitJson);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(16, note);
        }
        stmt.bindLong(17, entity.getPeriodStatus());
        stmt.bindLong(18, entity.getStatus());

        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(19, createdAt);
        }

        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(20, updatedAt);
        }
        stmt.bindLong(21, entity.getOpType());
        stmt.bindLong(22, entity.getRowVersion());
    }

    /**
     * Reads only the key column at offset, returning null for a NULL _id instead of the 0 that
     * getLong would give.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the row, where offset is the cursor index of the _id column; with
     * offset 3, for example, recordDate is read from column 4 and rowVersion from column 24.
     * Nullable columns are checked with isNull first, while NOT NULL columns are read directly.
     */
    @Override
    public PeriodDayRecord readEntity(Cursor cursor, int offset) {
        PeriodDayRecord entity = new PeriodDayRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // recordDate
                cursor.getInt(offset + 2), // flowLevel
                cursor.getInt(offset + 3), // bloodColor
                cursor.getInt(offset + 4), // painLevel
                cursor.getInt(offset + 5), // loveStatus
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // loveDetailJson
                cursor.getInt(offset + 7), // leukorrheaType
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // symptomJson
                cursor.getInt(offset + 9), // moodValue
                cursor.getFloat(offset + 10), // weightValue
                cursor.getFloat(offset + 11), // temperatureValue
                cursor.getInt(offset + 12), // poopValue
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sleepJson
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // habitJson
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // note
                cursor.getInt(offset + 16), // periodStatus
                cursor.getInt(offset + 17), // status
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // createdAt
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // updatedAt
                cursor.getInt(offset + 20), // opType
                cursor.getInt(offset + 21) // rowVersion
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the row, using the same offsets as the
     * constructor-based readEntity, so an instance can be refreshed in place.
     */
    @Override
    public void readEntity(Cursor cursor, PeriodDayRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordDate(cursor.getLong(offset + 1));
        entity.setFlowLevel(cursor.getInt(offset + 2));
        entity.setBloodColor(cursor.getInt(offset + 3));
        entity.setPainLevel(cursor.getInt(offset + 4));
        entity.setLoveStatus(cursor.getInt(offset + 5));
        entity.setLoveDetailJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLeukorrheaType(cursor.getInt(offset + 7));
        entity.setSymptomJson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMoodValue(cursor.getInt(offset + 9));
        entity.setWeightValue(cursor.getFloat(offset + 10));
        entity.setTemperatureValue(cursor.getFloat(offset + 11));
        entity.setPoopValue(cursor.getInt(offset + 12));
        entity.setSleepJson(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setHabitJson(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNote(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPeriodStatus(cursor.getInt(offset + 16));
        entity.setStatus(cursor.getInt(offset + 17));
        entity.setCreatedAt(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUpdatedAt(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOpType(cursor.getInt(offset + 20));
        entity.setRowVersion(cursor.getInt(offset + 21));
    }

    /**
     * Copies SQLite's row id into the entity after an insert so later updates and deletes find the
     * same row; an insert that reports row 42 leaves getId() returning 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(PeriodDayRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    @Override
    public Long getKey(PeriodDayRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity and so needs a non-null argument; a null id
     * means the record has no row yet.
     */
    @Override
    public boolean hasKey(PeriodDayRecord entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells greenDAO that rows of this entity may be updated through this DAO.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
