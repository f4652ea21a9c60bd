/*
 * Forwards restore requests to BackupController, either restoring a slot directly (default mode
 * OVERWRITE) or showing the restore dialog, optionally for a zip path.
 */
package com.jalvazo.diary.controller

import android.content.Context
import com.jalvazo.time.backup.RestoreMode
import com.jalvazo.time.controller.BackupController

object RestoreDelegate {
    fun restoreBackup(context: Context, slot: Int, restoreMode: RestoreMode = RestoreMode.OVERWRITE) {
        BackupController.restoreDbDataFromSdCard(context, slot, restoreMode)
    }

    fun restoreFromPath(context: Context, slot: Int, zipPath: String? = null) {
        BackupController.showRestoreDialog(context, slot, zipPath)
    }
}
