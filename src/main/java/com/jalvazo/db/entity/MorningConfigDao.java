/*
 * Maps MorningConfig entities to rows of the MORNING_CONFIG table for greenDAO. The static
 * createTable and dropTable manage the schema. The bindValues pair copies an entity's 21 fields
 * into a prepared statement, and the two readEntity methods copy a cursor row back into an entity.
 * All of them depend on one shared column order, set by the ordinals in Properties: the column at
 * ordinal i is cursor column offset + i and statement parameter i + 1. AbstractDao calls these
 * hooks, and after an insert it calls updateKeyAfterInsert to store the new row id in the entity.
 */
package com.jalvazo.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "MORNING_CONFIG".
 */
public class MorningConfigDao extends AbstractDao<MorningConfig, Long> {

    /**
     * Holds the table name, but createTable and dropTable write the quoted name out again instead
     * of reading this constant, so a rename has to change all three places.
     */
    public static final String TABLENAME = "MORNING_CONFIG";

    /**
     * Properties of entity MorningConfig.<br/>
     * 记录父类(AbstractDao)中的各个Property的详细信息
     */
    public static class Properties {
        /**
         * Each ordinal must equal the column's position in createTable, and each column name must
         * name a column created there, because queries built from these Properties use that name.
         * Because the id is a primitive long, every entity always carries some key value.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");

        // 序号、类型、键名、是否主键字段、数据表字段名

        public final static Property ConfigKey = new Property(1, String.class, "configKey", false, "CONFIG_KEY");
        /**
         * Only ConfigKey, ValidFrom, ValidTo, CreatedAt and UpdatedAt are nullable Strings. Every
         * other property is a primitive int stored in a NOT NULL INTEGER column, including those
         * whose names read like on/off switches, such as AutoCheckInEnabled.
         */
        public final static Property StartMinute = new Property(2, int.class, "startMinute", false, "START_MINUTE");
        public final static Property EndMinute = new Property(3, int.class, "endMinute", false, "END_MINUTE");
        public final static Property AutoCheckInEnabled = new Property(4, int.class, "autoCheckInEnabled", false, "AUTO_CHECK_IN_ENABLED");
        public final static Property AllowMakeup = new Property(5, int.class, "allowMakeup", false, "ALLOW_MAKEUP");
        public final static Property MakeupCostNut = new Property(6, int.class, "makeupCostNut", false, "MAKEUP_COST_NUT");
        public final static Property BaseGrowth = new Property(7, int.class, "baseGrowth", false, "BASE_GROWTH");
        public final static Property BaseNut = new Property(8, int.class, "baseNut", false, "BASE_NUT");
        public final static Property ContinuityGrowthStep = new Property(9, int.class, "continuityGrowthStep", false, "CONTINUITY_GROWTH_STEP");
        public final static Property ContinuityNutStep = new Property(10, int.class, "continuityNutStep", false, "CONTINUITY_NUT_STEP");
        public final static Property ContinuityMaxStep = new Property(11, int.class, "continuityMaxStep", false, "CONTINUITY_MAX_STEP");
        public final static Property ReferenceLineEnabled = new Property(12, int.class, "referenceLineEnabled", false, "REFERENCE_LINE_ENABLED");
        public final static Property ReferenceLineMinute = new Property(13, int.class, "referenceLineMinute", false, "REFERENCE_LINE_MINUTE");
        public final static Property ValidFrom = new Property(14, String.class, "validFrom", false, "VALID_FROM");
        public final static Property ValidTo = new Property(15, String.class, "validTo", false, "VALID_TO");
        public final static Property Status = new Property(16, int.class, "status", false, "status");
        public final static Property CreatedAt = new Property(17, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(18, String.class, "updatedAt", false, "UPDATED_AT");
        public final static Property OpType = new Property(19, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(20, int.class, "rowVersion", false, "rowVersion");
    }

    /**
     * Both constructors pass the DaoConfig, which carries the database and the table metadata, to
     * AbstractDao; the second one also links the session.
     */
    public MorningConfigDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public MorningConfigDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here is the ordinal order of Properties and must move only together with
        // it. _id is an AUTOINCREMENT INTEGER PRIMARY KEY, so SQLite never reuses the row id of a
        // deleted row. Every int field is NOT NULL, while the String fields accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MORNING_CONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"CONFIG_KEY\" TEXT," + // 1: configKey
                "\"START_MINUTE\" INTEGER NOT NULL ," + // 2: startMinute
                "\"END_MINUTE\" INTEGER NOT NULL ," + // 3: endMinute
                "\"AUTO_CHECK_IN_ENABLED\" INTEGER NOT NULL ," + // 4: autoCheckInEnabled
                "\"ALLOW_MAKEUP\" INTEGER NOT NULL ," + // 5: allowMakeup
                "\"MAKEUP_COST_NUT\" INTEGER NOT NULL ," + // 6: makeupCostNut
                "\"BASE_GROWTH\" INTEGER NOT NULL ," + // 7: baseGrowth
                "\"BASE_NUT\" INTEGER NOT NULL ," + // 8: baseNut
                "\"CONTINUITY_GROWTH_STEP\" INTEGER NOT NULL ," + // 9: continuityGrowthStep
                "\"CONTINUITY_NUT_STEP\" INTEGER NOT NULL ," + // 10: continuityNutStep
                "\"CONTINUITY_MAX_STEP\" INTEGER NOT NULL ," + // 11: continuityMaxStep
                "\"REFERENCE_LINE_ENABLED\" INTEGER NOT NULL ," + // 12: referenceLineEnabled
                "\"REFERENCE_LINE_MINUTE\" INTEGER NOT NULL ," + // 13: referenceLineMinute
                "\"VALID_FROM\" TEXT," + // 14: validFrom
                "\"VALID_TO\" TEXT," + // 15: validTo
                "\"status\" INTEGER NOT NULL ," + // 16: status
                "\"CREATED_AT\" TEXT," + // 17: createdAt
                "\"UPDATED_AT\" TEXT," + // 18: updatedAt
                "\"opType\" INTEGER NOT NULL ," + // 19: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 20: rowVersion

    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, execSQL raises an SQL error if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MORNING_CONFIG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MorningConfig entity) {
        // Statements are reused across entities, and bindings persist until cleared. Clearing
        // first means that a skipped null string leaves its parameter NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        // Parameter numbers are one-based, so each one is the Property ordinal plus one. The id is
        // bound unconditionally because a primitive long cannot be null.
        stmt.bindLong(1, entity.getId());

        // A null string is simply not bound, which stores SQL NULL in CONFIG_KEY. The same pattern
        // follows for VALID_FROM, VALID_TO, CREATED_AT and UPDATED_AT.
        String configKey = entity.getConfigKey();
        if (configKey != null) {
            stmt.bindString(2, configKey);
        }
        // Each int widens to long for bindLong and lands in a NOT NULL column, so no null check is
        // needed.
        stmt.bindLong(3, entity.getStartMinute());
        stmt.bindLong(4, entity.getEndMinute());
        stmt.bindLong(5, entity.getAutoCheckInEnabled());
        stmt.bindLong(6, entity.getAllowMakeup());
        stmt.bindLong(7, entity.getMakeupCostNut());
        stmt.bindLong(8, entity.getBaseGrowth());
        stmt.bindLong(9, entity.getBaseNut());
        stmt.bindLong(10, entity.getContinuityGrowthStep());
        stmt.bindLong(11, entity.getContinuityNutStep());
        stmt.bindLong(12, entity.getContinuityMaxStep());
        stmt.bindLong(13, entity.getReferenceLineEnabled());
        stmt.bindLong(14, entity.getReferenceLineMinute());

        String validFrom = entity.getValidFrom();
        if (validFrom != null) {
            stmt.bindString(15, validFrom);
        }

        String validTo = entity.getValidTo();
        if (validTo != null) {
            stmt.bindString(16, validTo);
        }
        stmt.bindLong(17, entity.getStatus());

        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(18, createdAt);
        }

        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(19, updatedAt);
        }
        stmt.bindLong(20, entity.getOpType());
        stmt.bindLong(21, entity.getRowVersion());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MorningConfig entity) {
        // Writes the same bindings as the DatabaseStatement overload above, but to the platform
        // SQLiteStatement. The two must be edited together, or the two insert paths will write
        // different rows.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String configKey = entity.getConfigKey();
        if (configKey != null) {
            stmt.bindString(2, configKey);
        }
        stmt.bindLong(3, entity.getStartMinute());
        stmt.bindLong(4, entity.getEndMinute());
        stmt.bindLong(5, entity.getAutoCheckInEnabled());
        stmt.bindLong(6, entity.getAllowMakeup());
        stmt.bindLong(7, entity.getMakeupCostNut());
        stmt.bindLong(8, entity.getBaseGrowth());
        stmt.bindLong(9, entity.getBaseNut());
        stmt.bindLong(10, entity.getContinuityGrowthStep());
        stmt.bindLong(11, entity.getContinuityNutStep());
        stmt.bindLong(12, entity.getContinuityMaxStep());
        stmt.bindLong(13, entity.getReferenceLineEnabled());
        stmt.bindLong(14, entity.getReferenceLineMinute());

        String validFrom = entity.getValidFrom();
        if (validFrom != null) {
            stmt.bindString(15, validFrom);
        }

        String validTo = entity.getValidTo();
        if (validTo != null) {
            stmt.bindString(16, validTo);
        }
        stmt.bindLong(17, entity.getStatus());

        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(18, createdAt);
        }

        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(19, updatedAt);
        }
        stmt.bindLong(20, entity.getOpType());
        stmt.bindLong(21, entity.getRowVersion());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the row's first column, so it is read at offset itself, and the result is
        // always a non-null Long.
        return cursor.getLong(offset);
    }

    /** @inheritdoc */
    @Override
    public MorningConfig readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, which lets a query put
        // other columns before them; each column is read at offset plus its ordinal. String
        // columns check isNull so that NULL stays null. Int columns are read directly because the
        // schema forbids NULL there. The arguments follow the constructor's parameter order, which
        // is the ordinal order.
        MorningConfig entity = new MorningConfig( //
                cursor.getLong(offset),     // Id 0
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ConfigKey 1
                cursor.getInt(offset + 2),  // StartMinute 2
                cursor.getInt(offset + 3),  // EndMinute 3
                cursor.getInt(offset + 4),  // AutoCheckInEnabled 4
                cursor.getInt(offset + 5),  // AllowMakeup 5
                cursor.getInt(offset + 6),  // MakeupCostNut 6
                cursor.getInt(offset + 7),  // BaseGrowth 7
                cursor.getInt(offset + 8),  // BaseNut 8
                cursor.getInt(offset + 9),  // ContinuityGrowthStep 9
                cursor.getInt(offset + 10), // ContinuityNutStep 10
                cursor.getInt(offset + 11), // ContinuityMaxStep 11
                cursor.getInt(offset + 12), // ReferenceLineEnabled 12
                cursor.getInt(offset + 13), // ReferenceLineMinute 13
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // ValidFrom 14
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // ValidTo 15
                cursor.getInt(offset + 16), // Status 16
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // CreatedAt 17
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // UpdatedAt 18
                cursor.getInt(offset + 19), // OpType 19
                cursor.getInt(offset + 20)  // RowVersion 20
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MorningConfig entity, int offset) {
        // Fills an existing instance through its setters instead of allocating a new one, reading
        // the same columns at the same offsets as the method above. Keep the two in step when
        // columns change.
        entity.setId(cursor.getLong(offset));
        entity.setConfigKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartMinute(cursor.getInt(offset + 2));
        entity.setEndMinute(cursor.getInt(offset + 3));
        entity.setAutoCheckInEnabled(cursor.getInt(offset + 4));
        entity.setAllowMakeup(cursor.getInt(offset + 5));
        entity.setMakeupCostNut(cursor.getInt(offset + 6));
        entity.setBaseGrowth(cursor.getInt(offset + 7));
        entity.setBaseNut(cursor.getInt(offset + 8));
        entity.setContinuityGrowthStep(cursor.getInt(offset + 9));
        entity.setContinuityNutStep(cursor.getInt(offset + 10));
        entity.setContinuityMaxStep(cursor.getInt(offset + 11));
        entity.setReferenceLineEnabled(cursor.getInt(offset + 12));
        entity.setReferenceLineMinute(cursor.getInt(offset + 13));
        entity.setValidFrom(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setValidTo(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setStatus(cursor.getInt(offset + 16));
        entity.setCreatedAt(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUpdatedAt(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setOpType(cursor.getInt(offset + 19));
        entity.setRowVersion(cursor.getInt(offset + 20));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MorningConfig entity, long rowId) {
        // Copies the row id that SQLite assigned on insert into the entity. Because _id is an
        // INTEGER PRIMARY KEY, the row id and _id are the same value.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MorningConfig entity) {
        // A null entity yields a null key rather than an exception. Otherwise the primitive id is
        // boxed, so a real entity never gives null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** The key is a primitive long, so this check is not supported. */
    @Override
    public boolean hasKey(MorningConfig entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @see org.greenrobot.greendao.AbstractDao#isEntityUpdateable() */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that the entity can change after creation, which
        // updateKeyAfterInsert and the in-place readEntity rely on when they call its setters.
        return true;
    }
}
