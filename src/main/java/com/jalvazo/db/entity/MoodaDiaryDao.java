/*
 * Maps MoodaDiary objects to rows of the SQLite table diary through greenDAO's AbstractDao. The
 * static createTable and dropTable methods manage the schema. The two bindValues overloads copy an
 * entity's fields into the 22 parameters of an insert or update statement, and readKey and both
 * readEntity variants copy a cursor row back. All of these, and the Properties descriptors, share
 * one fixed column order from id at 0 to rowVersion at 21, so a column that is added, removed or
 * moved must change in every one of them together. Because id is the INTEGER PRIMARY KEY, it is
 * also the SQLite row id, which updateKeyAfterInsert writes back after an insert.
 */
package com.jalvazo.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MoodaDiaryDao extends AbstractDao<MoodaDiary, Long> {

    /**
     * Must match the quoted literal diary in createTable and dropTable, which spell the name out
     * instead of using this constant, so a rename has to touch all three.
     */
    public static final String TABLENAME = "diary";

    public MoodaDiaryDao(DaoConfig config) {
        super(config);
    }

    /**
     * Both constructors hand the config, which carries the table and property metadata, to
     * AbstractDao; this one also links the DAO to its session.
     */
    public MoodaDiaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "diary" and does
        // nothing on an existing table; with false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields are declared NOT NULL while every TEXT column is nullable, which
        // matches bindValues leaving a String parameter unbound when its value is null. Booleans
        // are stored as INTEGER 0 or 1 and the coordinates as REAL.
        db.execSQL("CREATE TABLE " + constraint + "\"diary\" (" +
                "\"id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"moodid\" INTEGER NOT NULL ," + // 1: moodid
                "\"moodTitle\" TEXT," + // 2: moodTitle
                "\"alreadyInitHoliday\" INTEGER NOT NULL ," + // 3: alreadyInitHoliday
                "\"alreadyUploadToServer\" INTEGER NOT NULL ," + // 4: alreadyUploadToServer
                "\"content\" TEXT," + // 5: content
                "\"isAllResUpload\" INTEGER NOT NULL ," + // 6: isAllResUpload
                "\"longitude\" REAL NOT NULL ," + // 7: longitude
                "\"latitude\" REAL NOT NULL ," + // 8: latitude
                "\"locationName\" TEXT," + // 9: locationName
                "\"weather\" INTEGER NOT NULL ," + // 10: weather
                "\"createdAt\" TEXT," + // 11: createdAt
                "\"emptyMood\" INTEGER NOT NULL ," + // 12: emptyMood
                "\"image_url\" TEXT," + // 13: image_url
                "\"isAnimation\" INTEGER NOT NULL ," + // 14: isAnimation
                "\"isDeleted\" INTEGER NOT NULL ," + // 15: isDeleted
                "\"isHide\" INTEGER NOT NULL ," + // 16: isHide
                "\"isHoliday\" INTEGER NOT NULL ," + // 17: isHoliday
                "\"tickers\" TEXT," + // 18: tickers
                "\"updatedAt\" TEXT," + // 19: updatedAt
                "\"opType\" INTEGER NOT NULL ," + // 20: opType
                "\"rowVersion\" INTEGER NOT NULL );"); // 21: rowVersion
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"diary\"";
        db.execSQL(sql);
    }

    /**
     * Binds against greenDAO's own statement wrapper; the SQLiteStatement overload below must bind
     * the same values at the same positions, or rows written through one path read back shifted.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MoodaDiary entity) {
        // Clearing first matters because a statement can be reused: a String parameter skipped
        // below for null would otherwise keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
        // Parameters are 1-based, one past the column index in createTable, so id at column 0
        // binds at 1 and rowVersion at column 21 binds at 22.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getMoodid());
 
        String moodTitle = entity.getMoodTitle();
        // A null String is simply not bound, which leaves that parameter NULL after clearBindings.
        if (moodTitle != null) {
            stmt.bindString(3, moodTitle);
        }
        // Booleans become 1 or 0, which readEntity turns back into a boolean with getShort != 0.
        stmt.bindLong(4, entity.getAlreadyInitHoliday() ? 1L: 0L);
        stmt.bindLong(5, entity.getAlreadyUploadToServer() ? 1L: 0L);
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getIsAllResUpload() ? 1L: 0L);
        stmt.bindDouble(8, entity.getLongitude());
        stmt.bindDouble(9, entity.getLatitude());
 
        String locationName = entity.getLocationName();
        if (locationName != null) {
            stmt.bindString(10, locationName);
        }
        stmt.bindLong(11, entity.getWeather());
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(12, createdAt);
        }
        stmt.bindLong(13, entity.getEmptyMood() ? 1L: 0L);
 
        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(14, image_url);
        }
        stmt.bindLong(15, entity.getIsAnimation() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsDeleted() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsHide() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsHoliday() ? 1L: 0L);
 
        String tickers = entity.getTickers();
        if (tickers != null) {
            stmt.bindString(19, tickers);
        }
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(20, updatedAt);
        }
        stmt.bindLong(21, entity.getOpType());
        stmt.bindLong(22, entity.getRowVersion());
    }

    /**
     * Same binding sequence as the DatabaseStatement overload, but on the raw Android statement;
     * keep both in step when a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MoodaDiary entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getMoodid());
 
        String moodTitle = entity.getMoodTitle();
        if (moodTitle != null) {
            stmt.bindString(3, moodTitle);
        }
        stmt.bindLong(4, entity.getAlreadyInitHoliday() ? 1L: 0L);
        stmt.bindLong(5, entity.getAlreadyUploadToServer() ? 1L: 0L);
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getIsAllResUpload() ? 1L: 0L);
        stmt.bindDouble(8, entity.getLongitude());
        stmt.bindDouble(9, entity.getLatitude());
 
        String locationName = entity.getLocationName();
        if (locationName != null) {
            stmt.bindString(10, locationName);
        }
        stmt.bindLong(11, entity.getWeather());
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(12, createdAt);
        }
        stmt.bindLong(13, entity.getEmptyMood() ? 1L: 0L);
 
        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(14, image_url);
        }
        stmt.bindLong(15, entity.getIsAnimation() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsDeleted() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsHide() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsHoliday() ? 1L: 0L);
 
        String tickers = entity.getTickers();
        if (tickers != null) {
            stmt.bindString(19, tickers);
        }
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(20, updatedAt);
        }
        stmt.bindLong(21, entity.getOpType());
        stmt.bindLong(22, entity.getRowVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset, so greenDAO can look the entity up by key before it
        // builds the whole row.
        return cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the 22 columns starting at offset. The offset is 0 for a plain
     * query but larger when diary columns follow other columns in a joined row; with offset 5, for
     * example, moodTitle is read from column 7.
     */
    @Override
    public MoodaDiary readEntity(Cursor cursor, int offset) {
        // Arguments go to the constructor by position, so their order must match MoodaDiary's
        // constructor exactly. Text columns are checked with isNull so that a NULL becomes a Java
        // null, while numeric columns are read directly because createTable declares them NOT
        // NULL.
        MoodaDiary entity = new MoodaDiary(
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // moodid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // moodTitle
            cursor.getShort(offset + 3) != 0, // alreadyInitHoliday
            cursor.getShort(offset + 4) != 0, // alreadyUploadToServer
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.getShort(offset + 6) != 0, // isAllResUpload
            cursor.getDouble(offset + 7), // longitude
            cursor.getDouble(offset + 8), // latitude
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // locationName
            cursor.getInt(offset + 10), // weather
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // createdAt
            cursor.getShort(offset + 12) != 0, // emptyMood
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // image_url
            cursor.getShort(offset + 14) != 0, // isAnimation
            cursor.getShort(offset + 15) != 0, // isDeleted
            cursor.getShort(offset + 16) != 0, // isHide
            cursor.getShort(offset + 17) != 0, // isHoliday
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // tickers
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // updatedAt
            cursor.getInt(offset + 20), // opType
            cursor.getInt(offset + 21) // rowVersion
        );
        return entity;
    }
     
    /**
     * Overwrites an existing instance in place, for example when greenDAO refreshes it, using the
     * same offsets and null handling as the constructor variant above; the two must stay
     * column-for-column identical.
     */
    @Override
    public void readEntity(Cursor cursor, MoodaDiary entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setMoodid(cursor.getLong(offset + 1));
        entity.setMoodTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlreadyInitHoliday(cursor.getShort(offset + 3) != 0);
        entity.setAlreadyUploadToServer(cursor.getShort(offset + 4) != 0);
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsAllResUpload(cursor.getShort(offset + 6) != 0);
        entity.setLongitude(cursor.getDouble(offset + 7));
        entity.setLatitude(cursor.getDouble(offset + 8));
        entity.setLocationName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWeather(cursor.getInt(offset + 10));
        entity.setCreatedAt(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEmptyMood(cursor.getShort(offset + 12) != 0);
        entity.setImage_url(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsAnimation(cursor.getShort(offset + 14) != 0);
        entity.setIsDeleted(cursor.getShort(offset + 15) != 0);
        entity.setIsHide(cursor.getShort(offset + 16) != 0);
        entity.setIsHoliday(cursor.getShort(offset + 17) != 0);
        entity.setTickers(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUpdatedAt(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOpType(cursor.getInt(offset + 20));
        entity.setRowVersion(cursor.getInt(offset + 21));
     }
    
    /**
     * Because id is the INTEGER PRIMARY KEY, the row id SQLite returns for the insert is the id
     * itself. Writing it back keeps the entity and its key in step, and greenDAO uses the returned
     * value as the entity's key.
     */
    @Override
    protected final Long updateKeyAfterInsert(MoodaDiary entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MoodaDiary entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MoodaDiary entity) {
        // Every call throws, so no caller can use this DAO to ask whether an entity already has a
        // key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO's update and refresh operations on this entity type.
        return true;
    }
    
    /** Properties of entity MoodaDiary.
    */
    public static class Properties {
        /**
         * Each descriptor's first argument is the column index used throughout this DAO, and its
         * last argument is the column name used in generated SQL; only Id is flagged as the
         * primary key. Queries name columns through these descriptors, as in
         * Properties.IsDeleted.eq(false).
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Moodid = new Property(1, long.class, "moodid", false, "moodid");
        public final static Property MoodTitle = new Property(2, String.class, "moodTitle", false, "moodTitle");
        public final static Property AlreadyInitHoliday = new Property(3, boolean.class, "alreadyInitHoliday", false, "alreadyInitHoliday");
        public final static Property AlreadyUploadToServer = new Property(4, boolean.class, "alreadyUploadToServer", false, "alreadyUploadToServer");
        public final static Property Content = new Property(5, String.class, "content", false, "content");
        public final static Property IsAllResUpload = new Property(6, boolean.class, "isAllResUpload", false, "isAllResUpload");
        public final static Property Longitude = new Property(7, double.class, "longitude", false, "longitude");
        public final static Property Latitude = new Property(8, double.class, "latitude", false, "latitude");
        public final static Property LocationName = new Property(9, String.class, "locationName", false, "locationName");
        public final static Property Weather = new Property(10, int.class, "weather", false, "weather");
        public final static Property CreatedAt = new Property(11, String.class, "createdAt", false, "createdAt");
        public final static Property EmptyMood = new Property(12, boolean.class, "emptyMood", false, "emptyMood");
        public final static Property Image_url = new Property(13, String.class, "image_url", false, "image_url");
        public final static Property IsAnimation = new Property(14, boolean.class, "isAnimation", false, "isAnimation");
        public final static Property IsDeleted = new Property(15, boolean.class, "isDeleted", false, "isDeleted");
        public final static Property IsHide = new Property(16, boolean.class, "isHide", false, "isHide");
        public final static Property IsHoliday = new Property(17, boolean.class, "isHoliday", false, "isHoliday");
        public final static Property Tickers = new Property(18, String.class, "tickers", false, "tickers");
        public final static Property UpdatedAt = new Property(19, String.class, "updatedAt", false, "updatedAt");
        public final static Property OpType = new Property(20, int.class, "opType", false, "opType");
        public final static Property RowVersion = new Property(21, int.class, "rowVersion", false, "rowVersion");
    }

}
