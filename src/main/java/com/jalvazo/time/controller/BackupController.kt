/*
 * Restores the app database from a JSON backup file and offers a dialog for choosing a merge or
 * overwrite restore. showRestoreDialog builds two radio options, maps the choice to a RestoreMode
 * and calls restoreDbDataFromSdCard. That method picks a backup directory by type. In overwrite
 * mode it deletes rows from every backup table the JSON carries, then hands all tables to a
 * RestoreTask. When the task reports back, RestoreTaskListener clears the stored manifest key,
 * clears the DAO session and runs restoreCallback on success, and in every case posts refresh
 * events and shows a result message.
 */
package com.jalvazo.time.controller

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import android.util.Log
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.customView
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.data.RefreshEvent
import com.jalvazo.time.backup.DbExportCallback
import com.jalvazo.time.backup.RestoreMode
import com.jalvazo.time.backup.RestoreParams
import com.jalvazo.time.backup.RestoreTask
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.logError
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.utillibrary.util.StorageDirs

import java.io.File

import notice.RestoreDoneEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import events.DataChangedEvent
import events.DiaryRefreshEvent
import events.ListRefreshEvent
import events.RecordRefreshEvent
import event.RefreshEvent2

object BackupController {

    /**
     * Optional hook that the listener calls only after a successful restore, before synced deleted
     * rows are cleaned up.
     */
    var restoreCallback: (() -> Unit)? = null

    /**
     * Receives the RestoreTask result and keeps the context that was passed to
     * restoreDbDataFromSdCard, for broadcasts and preferences.
     */
    class RestoreTaskListener(private val ctx: android.content.Context) :
        DbExportCallback {
        override val context get() = ctx

        override fun onRestoreFinished(success: Boolean) {
            if (success) {
                clearManifestPrefs(ctx)
                // Clearing the DAO session stops entities cached before the restore from being
                // returned in place of the restored rows.
                BaseDBManager.getInstance().daoSession.clear()
                restoreCallback?.invoke()
                // 恢复完成后清理本地已同步的逻辑删除行
                BaseDBManager.getInstance().cleanupSyncedDeletedRows()
            }
            // Refresh notifications go out on failure too, since overwrite mode may already have
            // deleted rows before the task ran.
            EventBus.getDefault().post(DataChangedEvent())
            ctx.sendBroadcast(Intent("com.example.itime.BROADCAST_ACTION_RECORD_CHANGE"))
            EventBus.getDefault().post(RestoreDoneEvent())
            EventBus.getDefault().post(DiaryRefreshEvent())
            EventBus.getDefault().post(ListRefreshEvent())
            EventBus.getDefault().post(RecordRefreshEvent())
            EventBus.getDefault().post(RefreshEvent2(-1))
            val event = RefreshEvent(5)
            LiveEventBus.get().with("refresh_event", RefreshEvent::class.java).post(event)
            if (success) {
                "数据恢复成功！".showText(0)
            } else {
                "数据恢复失败！".showText(0)
            }
        }
    }

    private const val TAG = "BackupController"
    private const val PREFS_NAME = "save_canch"
    private const val KEY_LAST_MANIFEST = "last_backup_manifest"
    /**
     * These are the type values that restoreDbDataFromSdCard accepts; any other type makes it
     * search for the backup with findBackupDirWithFile.
     */
    private const val MODE_CLOUD = 0
    private const val MODE_LOCAL = 1

    val backupFileName = "my_time_db.json"
    val externalBackupPath: String = "/aJalvazo/backup/"

    /**
     * Resolved on first access and then cached, so the application context must be available from
     * ActivityStackManager at that moment.
     */
    val localBackupPath: String by lazy {
        resolveLocalBackupPath()
    }

    val cloudBackupPath: String by lazy {
        resolveCloudBackupPath()
    }

    private fun resolveCloudBackupPath(): String {
        return StorageDirs.dirFile(ActivityStackManager.getApplicationContext(), "cloudBackup").path
    }

    private fun resolveLocalBackupPath(): String {
        return StorageDirs.dirFile(ActivityStackManager.getApplicationContext(), "backup").path
    }

    /**
     * Uses the app-specific external files directory, or internal filesDir when
     * getExternalFilesDir returns null, and creates the directory if it is missing.
     */
    fun getAppBackupDir(context: android.content.Context): String {
        val baseDir = context.getExternalFilesDir(null) ?: context.filesDir
        val dir = File(baseDir, "aJalvazo" + File.separator + "backup")
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }

    /**
     * Recomputed on every read, so each access also creates the directory if it is missing.
     */
    val defaultBackupDir: String
        get() = getAppBackupDir(ActivityStackManager.getApplicationContext())

    fun getExternalStorageBackupDir(): String {
        return Environment.getExternalStorageDirectory().absolutePath + externalBackupPath
    }

    /**
     * Checks the app backup dir first, then the external storage path; if neither holds
     * backupFileName the app dir is still returned, so callers must check the file exists.
     */
    fun findBackupDirWithFile(context: android.content.Context): String {
        val appDir = getAppBackupDir(context)
        if (File(appDir, backupFileName).exists()) return appDir
        val extDir = getExternalStorageBackupDir()
        if (File(extDir, backupFileName).exists()) return extDir
        return appDir
    }

    fun restoreDbDataFromSdCard(
        context: android.content.Context,
        type: Int,
        restoreMode: RestoreMode = RestoreMode.OVERWRITE
    ) {
        val restoreTask = RestoreTask(RestoreTaskListener(context), restoreMode)
        val db = BaseDBManager.getInstance().sqLiteDatabase
        val backupPath = when (type) {
            MODE_CLOUD -> cloudBackupPath
            MODE_LOCAL -> localBackupPath
            else -> findBackupDirWithFile(context)
        }
        Log.w(TAG, "restoreDbDataFromSdCard: type=$type, mode=$restoreMode, path=$backupPath")
        try {
            // Example: with type 1 the file is localBackupPath followed by "/my_time_db.json".
            val jsonFile = File("$backupPath/$backupFileName")
            Log.w(
                TAG,
                "restoreDbDataFromSdCard: json=${jsonFile.absolutePath}, exists=${jsonFile.exists()}, size=${if (jsonFile.exists()) jsonFile.length() else -1L}"
            )
            // If the file is missing, no rows are deleted and the restore task still runs against
            // the directory.
            if (jsonFile.exists()) {
                val jsonStr = jsonFile.readText()
                // All tables sit under a top-level "my_time_db" object; a missing key or wrong
                // type throws, which is caught below before any delete happens.
                val mDataObj =
                    JSONObject(jsonStr).get("my_time_db") as JSONObject
                // -1 marks an absent array in the log, which keeps it apart from an empty one (0).
                val diaryCount = mDataObj.optJSONArray("diary")?.length() ?: -1
                val diaryTempCount = mDataObj.optJSONArray("diary_TEMP")?.length() ?: -1
                Log.w(
                    TAG,
                    "restoreDbDataFromSdCard: JSON has diary=${mDataObj.has("diary")}, diaryRows=$diaryCount, diary_TEMP=${mDataObj.has("diary_TEMP")}, diaryTempRows=$diaryTempCount, dbDiaryBefore=${countRows(
                        db,
                        "diary"
                    )}"
                )
                // In overwrite mode a table is cleared only if the JSON has it under its own name
                // or with a "_TEMP" suffix, so tables absent from the backup keep their rows.
                // Example: a JSON with only "diary_TEMP" still clears diary.
                if (restoreMode == RestoreMode.OVERWRITE) {
                    BaseDBManager.backUpTables.forEach {
                        val hasRealTable = mDataObj.opt(it) != null
                        val hasTempTable = mDataObj.opt(it + "_TEMP") != null
                        if (hasRealTable || hasTempTable) {
                            if (it == "diary") {
                                Log.w(
                                    TAG,
                                    "restoreDbDataFromSdCard: delete diary before overwrite, hasDiary=$hasRealTable, hasDiaryTemp=$hasTempTable"
                                )
                            }
                            deleteTableRows(db, it)
                        }
                    }
                    Log.w(
                        TAG,
                        "restoreDbDataFromSdCard: dbDiaryAfterDelete=${countRows(db, "diary")}"
                    )
                }
            }
        } catch (e: Exception) {
            // Any parse or delete error shows its message and returns without starting the task;
            // tables already cleared before the error stay empty.
            logError(e)
            e.message.showText()
            return
        }

        // The name "my_time_db" matches the top-level JSON key read above, and the directory is
        // passed, not the file.
        val restoreParams =
            RestoreParams(
                db, "my_time_db",
                File(backupPath), BaseDBManager.tableDefaultValues
            )

        // Every backup table is registered, whether the mode is merge or overwrite.
        BaseDBManager.backUpTables.forEach {
            restoreParams.addTable(it)
        }

        // The outcome arrives later through RestoreTaskListener.onRestoreFinished.
        restoreTask.execute(restoreParams)
    }

    fun showRestoreDialog(context: Context, type: Int, extraMessage: String? = null) {
        val customFont = FontUtils.getTypeface(context)
        // Starts at 0 to match the pre-checked merge option; only index 1 maps to OVERWRITE, and
        // any other value maps to MERGE.
        var selectedMode = 0
        val optionsView = createModeOptionsView(context, customFont) { selectedMode = it }
        val dialog = MaterialDialog(context).apply {
            title(text = "数据恢复")
            // Example: an extraMessage of "  Found backup " becomes "Found backup", then a blank
            // line, then the prompt.
            val baseMessage = buildString {
                if (!extraMessage.isNullOrBlank()) {
                    append(extraMessage.trim())
                    append("\n\n")
                }
                append("请选择恢复方式：")
            }
            message(text = baseMessage)
            customView(view = optionsView, scrollable = true)
            positiveButton(text = "开始恢复") {
                val mode = if (selectedMode == 1) {
                    RestoreMode.OVERWRITE
                } else {
                    RestoreMode.MERGE
                }
                restoreDbDataFromSdCard(context, type, mode)
            }
            negativeButton(text = "取消")
        }

        dialog.show()
        // The library takes its fonts from the theme; the app font is applied to the buttons.
        dialog.getActionButton(WhichButton.POSITIVE).typeface = customFont
        dialog.getActionButton(WhichButton.NEGATIVE).typeface = customFont
    }

    /**
     * Removes only the last_backup_manifest entry from the save_canch preferences and leaves other
     * keys untouched.
     */
    private fun clearManifestPrefs(context: Context) {
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_LAST_MANIFEST)
            .apply()
    }

    /**
     * Used only in log messages; returns -1 for an empty cursor or any error, such as a missing
     * table, instead of throwing.
     */
    private fun countRows(db: SQLiteDatabase, table: String): Int {
        return try {
            db.rawQuery("SELECT COUNT(*) FROM \"$table\"", null).use { cursor ->
                if (cursor.moveToFirst()) cursor.getInt(0) else -1
            }
        } catch (e: Throwable) {
            Log.w(TAG, "countRows failed: $table", e)
            -1
        }
    }

    private fun createModeOptionsView(
        context: Context,
        customFont: android.graphics.Typeface,
        onModeSelected: (Int) -> Unit
    ): android.view.View {
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(context.dpToPx(2), 0, context.dpToPx(20), 0)
        }

        // Holds both radio buttons; they are not in a RadioGroup, so selecting one unchecks the
        // others through this list.
        val options = ArrayList<RadioButton>(2)

        container.addView(
            createOptionView(
                context = context,
                customFont = customFont,
                title = "合并恢复（推荐）",
                description = "保留当前本地数据，并补入备份中的缺失数据",
                checked = true,
                group = options,
                index = 0,
                onModeSelected = onModeSelected
            )
        )
        container.addView(
            createOptionView(
                context = context,
                customFont = customFont,
                title = "覆盖恢复",
                description = "使用备份数据替换当前本地数据，可能丢失本地未备份内容",
                checked = false,
                group = options,
                index = 1,
                onModeSelected = onModeSelected
            )
        )

        return container
    }

    private fun createOptionView(
        context: Context,
        customFont: android.graphics.Typeface,
        title: String,
        description: String,
        checked: Boolean,
        group: MutableList<RadioButton>,
        index: Int,
        onModeSelected: (Int) -> Unit
    ): android.view.View {
        val optionLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(context.dpToPx(4), context.dpToPx(8), context.dpToPx(12), context.dpToPx(8))
        }
        val radio = RadioButton(context).apply {
            text = title
            isChecked = checked
            typeface = customFont
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        group.add(radio)
        val descView = TextView(context).apply {
            text = description
            typeface = customFont
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            alpha = 0.72f
            setPadding(context.dpToPx(36), context.dpToPx(2), 0, 0)
        }
        // Checks only this option's radio, compared by identity, then reports its index; the
        // radio, the row and the description all call it, so a tap anywhere selects.
        val select = {
            group.forEach { it.isChecked = it === radio }
            onModeSelected(index)
        }
        radio.setOnClickListener { select() }
        optionLayout.setOnClickListener { select() }
        descView.setOnClickListener { select() }
        optionLayout.addView(radio)
        optionLayout.addView(descView)
        return optionLayout
    }

    /**
     * Scales dp by the display density and truncates the result; for example, 20dp at density 2.0
     * gives 40px.
     */
    private fun Context.dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

    /**
     * Deletes every row of the table and keeps its schema.
     */
    fun deleteTableRows(db: android.database.sqlite.SQLiteDatabase, table: String) {
        db.execSQL("DELETE FROM $table")
    }
}
