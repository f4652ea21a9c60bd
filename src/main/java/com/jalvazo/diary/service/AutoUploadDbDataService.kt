/*
 * Uploads the local database to the cloud for one user as a foreground service, trying an
 * incremental upload first and falling back to exporting the whole database as JSON and uploading
 * that file. onStartCommand stores the user id, file name and base timestamp, and
 * startForegroundNotification shows the notification and calls startUploadIfReady to choose a
 * path. Most success and failure paths end in restartOrStop, which either runs a request that was
 * queued during the current run or stops the service. isDestroyed makes callbacks that arrive
 * after onDestroy do nothing.
 */
package com.jalvazo.diary.service

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.AsyncTask
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.jalvazo.db.BaseDBManager
import com.jalvazo.diary.backup.BackupManifestStore
import com.jalvazo.diary.backup.IncrementalBackupBuilder
import com.jalvazo.diary.controller.AutoBackUp
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.time.R
import com.jalvazo.time.backup.DbExportAsyncTask
import com.jalvazo.time.backup.DbExportCallback
import com.jalvazo.time.backup.DbExportTask
import com.jalvazo.time.controller.BackupController
import com.jalvazo.time.controller.TimeController
import com.jalvazo.time.utils.BackupNotificationHelper
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.utils.AppUtil
import com.miroto.newapi.cashback.gen.models.AutoBackUpReq
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class AutoUploadDbDataService : Service() {

    /**
     * True while a run is in progress. onStartCommand uses it to queue a request instead of
     * starting one, and restartOrStop clears it.
     */
    private var isForegroundStarted = false
    /**
     * Only one queued request is kept, so a later start overwrites the earlier pending values.
     */
    private var pendingRestart = false

    /**
     * The pending fields hold the latest queued request until restartOrStop copies them into the
     * active fields below.
     */
    private var pendingUserId: Long = 0
    private var pendingFileName: String? = null
    /**
     * A userId of 0 or a blank fileName makes startUploadIfReady end the run without uploading.
     */
    private var userId: Long = 0
    private var fileName: String? = null
    /**
     * Given to IncrementalBackupBuilder.buildRequest as the base for the incremental request, and
     * may be null.
     */
    private var baseBackupUpdatedAt: String? = null
    /**
     * Set in startUploadIfReady on each run. The full export and uploadDbFile dereference it with
     * !!.
     */
    private var backupDirPath: String? = null

    private var notificationBuilder: NotificationCompat.Builder? = null
    private var notificationHelper: BackupNotificationHelper? = null

    /**
     * At most one upload chain is kept. Each new chain disposes the previous one first, and
     * onDestroy disposes the current one.
     */
    private var uploadDisposable: Disposable? = null
    private var pendingBaseUpdatedAt: String? = null

    /**
     * Atomic because Rx callbacks read it. Once it is set, results that arrive later are dropped.
     */
    private val isDestroyed = AtomicBoolean(false)

    // Tries the incremental upload first; falls back to a full export when it is not possible
    private var preferIncrementalBackup = true

    /**
     * Missing extras become userId 0 and null strings. The service still enters the foreground,
     * then startUploadIfReady stops it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val newUserId = intent?.getLongExtra(EXTRA_USER_ID, 0L) ?: 0L

        val newFileName = intent?.getStringExtra(EXTRA_FILE_NAME)
        val newBaseUpdatedAt = intent?.getStringExtra(EXTRA_BASE_BACKUP_UPDATED_AT)
        // A request that arrives mid-run is only queued and runs when the current run ends.
        if (isForegroundStarted) {
            pendingRestart = true
            pendingUserId = newUserId
            pendingFileName = newFileName
            pendingBaseUpdatedAt = newBaseUpdatedAt
        } else {
            userId = newUserId
            fileName = newFileName
            baseBackupUpdatedAt = newBaseUpdatedAt
            startForegroundNotification()
        }
        // Asks the system to redeliver the last intent if the process is killed before the service
        // stops.
        return START_REDELIVER_INTENT
    }

    private fun startForegroundNotification() {
        isForegroundStarted = true

        notificationHelper = BackupNotificationHelper(this)
        // Tapping the notification opens TimeController.mainClass.
        val intent = Intent(this, TimeController.mainClass)

        val pendingIntent = run {
            PendingIntent.getActivity(
                this,
                REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }

        notificationBuilder = notificationHelper!!.createNotification(
            getString(R.string.app_name),
            "数据自动备份中..",
            0,
            pendingIntent,
        )
        notificationHelper!!.getNotificationManager()
            .notify(FOREGROUND_NOTIFICATION_ID, notificationBuilder!!.build())
        // On API 34 and above startForeground gets the data-sync service type. Older versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                FOREGROUND_NOTIFICATION_ID,
                notificationBuilder!!.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
            )
        } else {
            startForeground(
                FOREGROUND_NOTIFICATION_ID,
                notificationBuilder!!.build(),
            )
        }
        startUploadIfReady()
    }

    /**
     * Ends a run. For example, if request A is running and B then C arrive, the pending fields
     * hold only C. When A ends, C runs and B is never run.
     */
    private fun restartOrStop() {
        isForegroundStarted = false
        if (pendingRestart) {
            pendingRestart = false
            userId = pendingUserId
            fileName = pendingFileName
            baseBackupUpdatedAt = pendingBaseUpdatedAt
            pendingUserId = 0
            pendingFileName = null
            pendingBaseUpdatedAt = null
            startForegroundNotification()
        } else {
            stopSelf()
        }
    }

    /**
     * Fetches the server manifest on an io thread and stores it as the local baseline. An
     * unsuccessful response or an error clears the store instead of keeping the old baseline. The
     * subscription is not kept, so onDestroy does not cancel it.
     */
    private fun refreshCloudManifest() {
        UserManager.moodaService.getUserMoodaBackupManifest()
            .subscribeOn(Schedulers.io())
            .subscribe(
                { rsp ->
                    if (rsp.isSuccess) {
                        BackupManifestStore.saveRemote(
                            rsp.busParam,
                        )
                    } else {
                        BackupManifestStore.clear()
                    }
                },
                { error ->
                    Log.e(LOG_TAG, "refreshCloudBackupManifestBaseline failed", error)
                    BackupManifestStore.clear()
                },
            )
    }

    /**
     * Runs cleanupSyncedDeletedRows off the main thread. The result is ignored and errors are only
     * logged.
     */
    private fun triggerLightBackupCleanup() {
        Observable.fromCallable { BaseDBManager.getInstance().cleanupSyncedDeletedRows() }
            .subscribeOn(Schedulers.io())
            .subscribe(
                {},
                { error -> Log.e(LOG_TAG, "triggerLightBackupCleanup failed", error) },
            )
    }

    /**
     * Every run passes through here. Invalid input ends the run at once through restartOrStop.
     */
    private fun startUploadIfReady() {
        if (fileName.isNullOrBlank() || userId == 0L) {
            restartOrStop()
            return
        }
        backupDirPath = BackupController.cloudBackupPath
        if (preferIncrementalBackup) {
            startIncrementalUpload()
        } else {
            startFullBackupTask()
        }
    }

    /**
     * The deferred chain emits false when no request can be built or the manifests differ, emits
     * the BuildResult on success, and errors on an unsuccessful response. Both false and an error
     * lead to a full backup.
     */
    private fun startIncrementalUpload() {
        uploadDisposable?.dispose()
        uploadDisposable = Observable.defer<Any> {
            // A null result from buildRequest means no incremental request is possible, so false
            // is emitted.
            val build = IncrementalBackupBuilder.buildRequest(baseBackupUpdatedAt)
                ?: return@defer Observable.just(false)
            // blockingFirst is run on the io scheduler set by subscribeOn below, not on the main
            // thread.
            val manifestRsp = UserManager.moodaService.getUserMoodaBackupManifest().blockingFirst()
            // The server manifest must match the locally stored baseline. Otherwise false is
            // emitted and the full backup runs instead.
            if (!manifestRsp.isSuccess ||
                !BackupManifestStore.isUpToDate(manifestRsp.busParam)
            ) {
                return@defer Observable.just(false)
            }
            // An unsuccessful response is turned into an error, which the error handler below
            // answers with a full backup.
            UserManager.moodaService.incrementalBackUp2(build.request)
                .map { rsp ->
                    if (!rsp.isSuccess) {
                        throw IllegalStateException(rsp.msg ?: "增量备份失败")
                    }
                    build
                }
        }
            .subscribeOn(Schedulers.io())
            .iOToMain()
            .subscribe(
                { result ->
                    if (isDestroyed.get()) {
                        return@subscribe
                    }
                    // A false result means the incremental upload was not attempted.
                    if (result == false) {
                        startFullBackupTask()
                        return@subscribe
                    }
                    (result as? IncrementalBackupBuilder.BuildResult)
                        ?.syncedRows
                        ?.forEach { ref ->
                            BaseDBManager.getInstance()
                                .handleIncrementalBackupUploadSuccess(ref.table, ref.rowKey)
                        }
                    // The synced rows were reported to BaseDBManager just above. Refreshing the
                    // manifest afterwards updates the baseline that the next isUpToDate check
                    // compares against.
                    refreshCloudManifest()
                    // Marks today as backed up. LiveEventBus then posts true to listeners of
                    // refresh_auto_back_up.
                    AppUtil.markTodayUsed("today_is_auto_back_up")
                    LiveEventBus.get()
                        .with("refresh_auto_back_up", Boolean::class.javaObjectType)
                        .post(true)
                    triggerLightBackupCleanup()
                    AutoBackUp.clearCachedUserInfo()
                    restartOrStop()
                },
                {
                    // Any error, such as a failed manifest fetch or a rejected incremental
                    // request, falls back to the full backup unless the service is destroyed.
                    if (!isDestroyed.get()) {
                        startFullBackupTask()
                    }
                },
            )
    }

    /**
     * Exports the database named my_time_db as JSON into backupDirPath on an AsyncTask. On success
     * the callback uploads the file. On failure it shows a message, posts false and ends the run.
     */
    private fun startFullBackupTask() {
        val backupCallback = object : DbExportCallback {
            override val context: Context
                get() = applicationContext

            override fun onExportResult(success: Boolean) {
                if (success) {
                    uploadDbFile()
                } else {
                    showText("本地导出失败，无法上传云端")
                    LiveEventBus.get()
                        .with(
                            "refresh_auto_back_up",
                            Boolean::class.javaObjectType,
                        )
                        .post(false)
                    restartOrStop()
                }
            }
        }
        val exportTask: AsyncTask<DbExportTask, String, Boolean> =
            DbExportAsyncTask(backupCallback)
        // backupDirPath!! throws if startUploadIfReady has not set it for this run.
        exportTask.execute(
            DbExportTask(
                BaseDBManager.getInstance().sqLiteDatabase,
                "my_time_db",
                File(backupDirPath!!),
                DbExportTask.Format.JSON,
            ),
        )
    }

    /**
     * Reads the exported file from backupDirPath and BackupController.backupFileName on an io
     * thread, and sends its whole text as an AutoBackUpReq.
     */
    private fun uploadDbFile() {
        // Checks the active request again because this is reached from the export callback, not
        // from startUploadIfReady.
        if (fileName == null || userId == 0L) {
            return
        }
        val file = File(backupDirPath!!, BackupController.backupFileName)
        uploadDisposable?.dispose()
        uploadDisposable = Observable.fromCallable {
            // A missing file becomes an error. The error handler shows its message and ends the
            // run.
            if (!file.isFile) {
                throw IllegalStateException("备份文件不存在")
            }
            file.readText()
        }
            .subscribeOn(Schedulers.io())
            .flatMap { backUpData: String ->
                UserManager.moodaService.autoBackUp(AutoBackUpReq(backUpData))
            }
            .iOToMain()
            .subscribe(
                { rsp ->
                    if (isDestroyed.get()) {
                        return@subscribe
                    }
                    // An unsuccessful response still ends the run, but without the success
                    // bookkeeping and without a message.
                    if (rsp.isSuccess) {
                        AppUtil.markTodayUsed("today_is_auto_back_up")
                        LiveEventBus.get()
                            .with("refresh_auto_back_up", Boolean::class.javaObjectType)
                            .post(true)
                        // A full upload is recorded in a single call, whereas the incremental path
                        // reports each synced row.
                        BaseDBManager.getInstance().handleFullBackupUploadSuccess()
                        refreshCloudManifest()
                        triggerLightBackupCleanup()
                        AutoBackUp.clearCachedUserInfo()
                    }
                    restartOrStop()
                },
                { error ->
                    if (isDestroyed.get()) {
                        // After destroy no message is shown and restartOrStop is not called.
                        return@subscribe
                    }
                    showText(error.message ?: "备份失败")
                    restartOrStop()
                },
            )
    }

    /**
     * The service is started only and returns no binder.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * isDestroyed is set first so in-flight callbacks drop their results. Clearing pendingRestart
     * discards any queued request.
     */
    override fun onDestroy() {
        isDestroyed.set(true)
        isForegroundStarted = false
        pendingRestart = false
        uploadDisposable?.dispose()
        uploadDisposable = null
        stopForeground(true)
        // Also cancels the notification posted with notify under the same id.
        notificationHelper?.getNotificationManager()?.cancel(FOREGROUND_NOTIFICATION_ID)
        super.onDestroy()
    }

    companion object {
        const val EXTRA_USER_ID = "user_id"
        const val EXTRA_FILE_NAME = "file_name"
        const val EXTRA_BASE_BACKUP_UPDATED_AT = "base_backup_updated_at"
        private const val LOG_TAG = "AutoUploadDbDataSvc"

        /**
         * Entry point for callers. On API 26 and above it uses startForegroundService, and
         * startForegroundNotification calls startForeground for each request that is not queued.
         */
        @JvmStatic
        fun startUpload(
            context: Context,
            userId: Long,
            fileName: String,
            baseBackupUpdatedAt: String? = null,
        ) {
            val intent = Intent(context, AutoUploadDbDataService::class.java).apply {
                putExtra(EXTRA_USER_ID, userId)
                putExtra(EXTRA_FILE_NAME, fileName)
                putExtra(EXTRA_BASE_BACKUP_UPDATED_AT, baseBackupUpdatedAt)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        private const val FOREGROUND_NOTIFICATION_ID = 20001
        private const val REQUEST_CODE = 2001
        const val SERVICE_CLASS_NAME =
            "com.jalvazo.diary.service.AutoUploadDbDataService"
    }
}
