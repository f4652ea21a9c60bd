package com.jalvazo.time.backup

import android.content.Context

/** Where an export (DbExportAsyncTask) or a restore (RestoreTask) reports its result. */
interface DbExportCallback {
    val context: Context

    fun onExportResult(success: Boolean) {}

    fun onRestoreFinished(success: Boolean) {}
}
