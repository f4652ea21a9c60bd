/*
 * Opens the app's SQLite database through SQLiteOpenHelper and creates the fonts table on first
 * use; FontsDataDao gets its readable and writable databases from here.
 */
package app.fonts

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class FontsDbHelper(mContext: Context) : SQLiteOpenHelper(
    mContext,
    DB_NAME,
    null,
    DB_VERSION
) {
    companion object FontsDbHelperCompanion {
        /*
        * 数据库名称
        * */
        private const val DB_NAME = "mumu.db"

        /*
        * 数据库版本
        * */
        private const val DB_VERSION = 100
    }

    /*
    *
    * create table 表名（字段1,字段2,字段3,...);
        sqlite支持的数据类型：
        1.null类型为空。
        2.integer整数类型。
        3.real浮点类型。
        4.text字符串类型。
        5.blob二进制数据，用什么存就是什么样。
    * */
    private val createTableSql: String = "create table fonts (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Path TEXT )"

    /**
     * SQLiteOpenHelper calls this only when the database is first created, so edits to
     * createTableSql do not reach an existing database this way.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }
}
