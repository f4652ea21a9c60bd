/*
 * Stores and looks up font name and path pairs in the fonts table that FontsDbHelper creates. Each
 * method opens a database from the helper, keeps it in the shared database field, runs one insert
 * or query, and closes it before returning, so no connection stays open between calls.
 */
package app.fonts

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.miroto.mumulibrary.data.FontEntity
import com.miroto.mumulibrary.extentions.Log

class FontsDataDao(mContext: Context) {
    private val dbHelper: FontsDbHelper = FontsDbHelper(mContext)
    private var database:SQLiteDatabase? = null

    fun insertFont(font: FontEntity) {
        database = dbHelper.writableDatabase
        val values = ContentValues()
        values.put("Name",font.name)
        values.put("Path",font.path)
        // Name and Path must match the column names in FontsDbHelper's create statement.
        database!!.insert("fonts",null,values)
        database!!.close()
    }

    @SuppressLint("Range")
    fun getPathByName(name:String):String{
        database = dbHelper.readableDatabase
        val cursor = database?.rawQuery("select * from fonts where name = ?", arrayOf(name))
        var path = ""
        // If several rows share the name, the loop keeps the last row's path; with no match the
        // result stays empty.
        while (cursor!!.moveToNext()){
            path = cursor.getString(cursor.getColumnIndex("Path"))
        }
        database!!.close()
        cursor.close()
        return path
    }

    @SuppressLint("Range")
    fun getFontsByNames(names: List<String>): List<FontEntity> {
        try {
            database = dbHelper.readableDatabase
            // one bound placeholder per name
            var str = ""
            repeat(names.size) {
                str += "?,"
            }
            // Drops the trailing comma, so three names give (?,?,?); an empty list makes this call
            // throw, and the catch then returns an empty list.
            str = str.substring(0, str.length - 1)
            str = "($str)"
            val cursor = database?.rawQuery("select * from fonts where name in $str", names.toTypedArray())
            val list = mutableListOf<FontEntity>()
            while (cursor!!.moveToNext()) {
                val name = cursor.getString(cursor.getColumnIndex("Name"))
                val path = cursor.getString(cursor.getColumnIndex("Path"))
                list.add(FontEntity(name, path))
            }
            database!!.close()
            cursor.close()
            return list
        } catch (e: Exception) {
            Log.error(e)
            return mutableListOf()
        }
    }


}
