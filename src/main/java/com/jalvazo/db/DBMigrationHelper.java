/*
 * The caller brackets its own drop and create of each table between generateTempTables and
 * restoreDataWithDefaults, passing the same DAO classes to both so each table meets its own copy.
 * Each step looks the table name up from the DAO class and silently skips a table or copy that
 * does not exist. Columns are matched by lower-cased name, and defaults are looked up by column
 * name ignoring case.
 */
package com.jalvazo.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keeps the rows of a table whose DAO changed shape: generateTempTables copies each table to
 * "TABLE_TEMP" before the caller drops and recreates it; restoreDataWithDefaults copies the rows
 * back, giving each column the old table lacked its value from the defaults map (or 0 when it is a
 * primitive, NOT NULL column), and drops the copy. ensureTableColumnsWithDefaults adds missing columns in place.
 */
public class DBMigrationHelper {

    private static final String TAG = "DBMigrationHelper";
    private static final String TEMP_SUFFIX = "_TEMP";

    @SafeVarargs
    public static void generateTempTables(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (!tableExists(db, table)) {
                continue;
            }
            String temp = table + TEMP_SUFFIX;
            // A copy left by an earlier interrupted run is dropped first, because CREATE TABLE AS
            // fails if the name is taken.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            // The copy keeps rows and column names but no keys or constraints; it only holds data
            // until the restore.
            db.execSQL("CREATE TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
        }
    }

    @SafeVarargs
    public static void restoreDataWithDefaults(Database db, Map<String, Object> defaults,
                                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String temp = config.tablename + TEMP_SUFFIX;
            // With no copy there is nothing to restore, so calling this without generateTempTables
            // changes nothing.
            if (!tableExists(db, temp)) {
                continue;
            }
            Set<String> oldColumns = columns(db, temp);
            StringBuilder into = new StringBuilder();
            StringBuilder select = new StringBuilder();
            List<Object> args = new ArrayList<>();
            for (Property property : config.properties) {
                String column = property.columnName;
                Object value = null;
                String source;
                // Both sides are compared lower-cased, e.g. property column GROUP_ID matches an
                // old column named group_id.
                if (oldColumns.contains(column.toLowerCase())) {
                    source = "\"" + column + "\"";
                } else if ((value = defaultValue(defaults, column, property)) != null) {
                    // A column new to the schema takes its default as a bound ? parameter, e.g. an
                    // int column absent from the map gets 0. A nullable column with no default is
                    // left out, so the new table's own default, or NULL, applies.
                    source = "?";
                    args.add(value);
                } else {
                    continue;
                }
                // into and select grow in the same order, so the nth column receives the nth
                // source, and args follow the order of the ? marks.
                into.append(into.length() == 0 ? "" : ",").append('"').append(column).append('"');
                select.append(select.length() == 0 ? "" : ",").append(source);
            }
            // One INSERT…SELECT copies every row, with each ? the same constant for all rows. If a
            // row breaks the new table's constraints this throws, and the copy is not dropped.
            db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + into + ") SELECT " + select
                    + " FROM \"" + temp + "\"", args.toArray());
            db.execSQL("DROP TABLE \"" + temp + "\"");
            Log.i(TAG, "restored " + config.tablename + " from " + temp);
        }
    }

    @SafeVarargs
    public static void ensureTableColumnsWithDefaults(Database db, Map<String, Object> defaults,
                                                      Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            if (!tableExists(db, config.tablename)) {
                continue;
            }
            Set<String> existing = columns(db, config.tablename);
            for (Property property : config.properties) {
                if (existing.contains(property.columnName.toLowerCase())) {
                    continue;
                }
                Object value = defaultValue(defaults, property.columnName, property);
                // DDL takes no bound values: the default is written as an SQL literal.
                String literal = value == null ? "" : " DEFAULT " + (value instanceof String
                        ? DatabaseUtils.sqlEscapeString((String) value) : String.valueOf(value));
                // SQLite rejects ADD COLUMN NOT NULL without a non-null default, so NOT NULL comes
                // only with a value, e.g. a missing int ORDER_NUM becomes INTEGER NOT NULL DEFAULT
                // 0.
                String notNull = property.type.isPrimitive() && value != null ? " NOT NULL" : "";
                db.execSQL("ALTER TABLE \"" + config.tablename + "\" ADD COLUMN \"" + property.columnName + "\" "
                        + sqlType(property.type) + notNull + literal);
                Log.w(TAG, "added missing column " + config.tablename + "." + property.columnName);
            }
        }
    }

    /** The value given for the column, else 0 for a primitive column, which is NOT NULL, else null. */
    private static Object defaultValue(Map<String, Object> defaults, String column, Property property) {
        if (defaults != null) {
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                // The first key that matches in any case wins; a key mapped to null returns null
                // rather than falling through to 0.
                if (entry.getKey().equalsIgnoreCase(column)) {
                    return entry.getValue();
                }
            }
        }
        return property.type.isPrimitive() ? (Object) 0 : null;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    private static boolean tableExists(Database db, String table) {
        // name=? compares exactly, so the name must match the stored case.
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{table})) {
            return cursor.moveToFirst();
        }
    }

    /** The table's column names, lower-cased: SQLite matches names regardless of case. */
    private static Set<String> columns(Database db, String table) {
        Set<String> out = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (cursor.moveToNext()) {
                out.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        return out;
    }
}
