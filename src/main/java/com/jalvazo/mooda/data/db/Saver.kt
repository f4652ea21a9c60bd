package com.jalvazo.mooda.data.db

import com.miroto.mumulibrary.extentions.SPDefault

object Saver {
    fun setChanged() {
        // Counter kept in shared preferences under "db_data_change"
        var dbChangedCount by SPDefault({ "db_data_change" }, Int::class.javaObjectType, 0)
        // Reads the stored count, 0 if unset, then writes back one more.
        dbChangedCount++
    }
}
