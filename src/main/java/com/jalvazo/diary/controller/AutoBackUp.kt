/*
 * Decides, on launch, on resume and on request, whether to show a login prompt, a once-a-day
 * manual-backup prompt, or to start a cloud backup run. It also offers a once-a-day restore after
 * login when the cloud holds more than this device. A run passes an ad/free-quota gate, then
 * uploads pending images through UploadImage2Service and waits for a session-tagged result on
 * LiveEventBus. When no pending items remain, it compares cloud and local counts and starts
 * AutoUploadDbDataService. State shared across calls is kept in SPDefault-backed timestamps,
 * counters and day strings, a cached user-info response and two weak per-activity maps.
 */
package com.jalvazo.diary.controller

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import app.model.AdTrackPosition2
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.AutoBackUpActivity
import com.jalvazo.diary.activity.LoginActivity
import com.jalvazo.diary.backup.IncrementalBackupBuilder
import com.jalvazo.diary.backup.LocalBackupStructuralCounts
import com.jalvazo.diary.backup.LocalBackupUploadStats
import com.jalvazo.diary.data.manager.AdManager
import com.jalvazo.diary.data.manager.SdkManger
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.launch.InitGlobalDataStep
import com.jalvazo.diary.service.AutoUploadDbDataService
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.time.controller.BackupController
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.service.UploadImage2Service
import com.miroto.ad.views.VideoAdManager
import com.jalvazo.time.utils.DateUtils2
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.data.AutoBackupImageUploadResult
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.observeIO
import com.miroto.mumulibrary.extentions.logError
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.popup.LoadingDialog
import com.miroto.mumulibrary.manager.PermissionController
import com.miroto.mumulibrary.oss.OssUploadTracker
import com.miroto.mumulibrary.permission.NotificationPermissionHelper
import com.jalvazo.diary.util.NetworkHelper
import com.miroto.mumulibrary.utils.AppUtil
import com.miroto.newapi.cashback.gen.models.UserMoodaInfoRsp
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.WeakHashMap

@SuppressLint("SimpleDateFormat")
object AutoBackUp {

    /**
     * On resume with auto backup on, 25 or more pending rows offer a run at once, ignoring the
     * cooldown.
     */
    private const val FORCE_BACKUP_COUNT = 25
    /**
     * Pending counts from 8 to 24 offer a run only once COOLDOWN_MS has passed since the last
     * automatic attempt.
     */
    private const val LOGIN_PROMPT_THRESHOLD = 8
    /**
     * Passed to tryAutoBackup together with requirePriorBackupPoint = true, so the resume-time
     * manual prompt needs more than 5 rows, i.e. at least 6.
     */
    private const val BACKUP_MIN_COUNT = 5
    /**
     * The logged-out prompt needs at least 5 pending rows; 4 shows nothing.
     */
    private const val PROMPT_MIN_COUNT = 5
    private const val RESUME_MIN_COUNT = 5
    private const val ZERO_COUNT = 0
    /**
     * 45 minutes, i.e. 2,700,000 ms, measured from lastAutoBackupAttemptAt.
     */
    private const val COOLDOWN_MS = 45L * 60_000L
    /**
     * After the user picks the login button, the next logged-out prompt waits at least this long.
     */
    private const val TWO_HOURS_MS = 2L * 60L * 60_000L
    /**
     * After the user picks the later button, the next logged-out prompt waits at least a day.
     */
    private const val ONE_DAY_MS = 24L * 60L * 60_000L
    /**
     * After an automatic ad gate is cancelled, further automatic gates stay hidden for 30 minutes;
     * manual gates ignore this window.
     */
    private const val MANUAL_PROMPT_INTERVAL_MS = 30L * 60_000L

    /**
     * Epoch millis, written only when an autoAttempt run actually proceeds past the gate; the
     * default 0 makes the first cooldown check pass.
     */
    private var lastAutoBackupAttemptAt by SPDefault({ "last_auto_backup_attempt_at" }, Long::class.javaObjectType, 0L)
    /**
     * Earliest epoch millis for the next logged-out prompt; the default 0 lets the first one show
     * at once.
     */
    private var nextLoginBackupPromptAt by SPDefault({ "next_login_backup_prompt_at" }, Long::class.javaObjectType, 0L)
    /**
     * Pending count at the last logged-out prompt; while it is 0 the count-growth override in
     * promptUnsyncedLocalRecords cannot fire.
     */
    private var lastLoginBackupPromptPendingCount by SPDefault(
        { "last_login_backup_prompt_pending_count" },
        Int::class.javaObjectType,
        0
    )
    /**
     * Epoch millis of the last cancelled automatic ad gate; read by recordFreeQuotaUsageFlag.
     */
    private var lastAutoBackupAdGateCancelAt by SPDefault(
        { "last_auto_backup_ad_gate_cancel_at" },
        Long::class.javaObjectType,
        0L
    )
    /**
     * Only read here, to compute the days since first launch; the default 0 maps to the epoch day.
     */
    private var firstLaunch by SPDefault({ "first_launch" }, Long::class.javaObjectType, 0L)

    /**
     * Filled by the first successful fetchUserMoodaInfo and cleared only by clearCachedUserInfo;
     * it is written from an Rx callback, so it is marked volatile for cross-thread visibility.
     */
    @Volatile
    private var cachedUserInfo: UserMoodaInfoRsp? = null

    /**
     * Used as a set of activities that already observe image results. The weak keys let a
     * collected activity drop out without explicit removal.
     */
    private val autoBackUpImageResultRegistered: MutableMap<FragmentActivity, Unit> =
        Collections.synchronizedMap(WeakHashMap())

    /**
     * Maps each activity to the session id of its current image upload. Results carrying any other
     * id are ignored. The entry is removed on failure, or when the post-upload recount is handled.
     */
    private val activeAutoBackUpImageSessions: MutableMap<FragmentActivity, String> =
        Collections.synchronizedMap(WeakHashMap())

    /**
     * Passes a minimum of 0 with no prior-point rule, so a single pending row is enough for the
     * daily manual prompt.
     */
    fun triggerAutoBackupOnLaunch(activity: FragmentActivity) {
        if (InitGlobalDataStep.isRunning()) return
        tryAutoBackup(activity, 0, false)
    }

    /**
     * Manual runs skip the cooldown stamp and the cancel window, but still pass through the
     * free-quota/ad gate.
     */
    fun startManualBackup(activity: BaseFragmentActivity) {
        if (!NetworkHelper.isNetworkConnected()) {
            showText("网络无法连接，备份失败！")
            return
        }
        if (!UserManager.isLogin) {
            showText("未登录，备份失败！")
            return
        }
        showAdGateThenBackup(activity, isManual = true, autoAttempt = false)
    }

    /**
     * Worked tiers with auto backup on: 30 pending rows start the gate now; 10 rows start it only
     * if 45 minutes have passed since the last attempt; 3 rows start it only when the
     * "today_is_auto_back_up" check fails, the day difference from first launch is positive, and
     * the count is above zero.
     */
    fun onAppResumed(activity: FragmentActivity) {
        if (InitGlobalDataStep.isRunning()) return
        if (!NetworkHelper.isNetworkConnected()) return
        if (!UserManager.isLogin) {
            promptUnsyncedLocalRecords(activity)
            return
        }
        // Read on every call, so toggling the preference affects the next resume.
        val autoBackUp by SPDefault({ "auto_backup" }, Boolean::class.javaObjectType, false)
        if (!autoBackUp) {
            tryAutoBackup(activity, BACKUP_MIN_COUNT, true)
            return
        }
        // A counting failure yields null and ends the check silently.
        val countItems = getUnsyncedRecordCount() ?: return
        val now = System.currentTimeMillis()

        // 未备份条数较多时立即备份，中等数量时按冷却时间备份
        if (countItems >= FORCE_BACKUP_COUNT) {
            showAdGateThenBackup(activity, isManual = false, autoAttempt = true)
            return
        }

        if (countItems >= LOGIN_PROMPT_THRESHOLD) {
            if (now - lastAutoBackupAttemptAt >= COOLDOWN_MS) {
                showAdGateThenBackup(activity, isManual = false, autoAttempt = true)
            }
            return
        }

        // This lowest tier passes autoAttempt = false, so it does not stamp the cooldown.
        if (!AppUtil.wasUsedToday("today_is_auto_back_up") && getDaysSinceFirstLaunch() > 0 && countItems > ZERO_COUNT) {
            showAdGateThenBackup(activity, isManual = false, autoAttempt = false)
        }
    }

    /**
     * Wraps the pending-row count so callers can bail out with ?: return; any Throwable is logged
     * and turned into null.
     */
    private fun getUnsyncedRecordCount(): Int? {
        return try {
            IncrementalBackupBuilder.countPendingRows()
        } catch (error: Throwable) {
            error.logError()
            null
        }
    }

    /**
     * Both dates are reduced to day strings before daysBetween, so the time of day does not
     * matter; onAppResumed only checks whether the result is above 0.
     */
    private fun getDaysSinceFirstLaunch(): Int {
        val firstDay = DateUtils2.formatDay(Date(firstLaunch))
        val today = DateUtils2.formatDay(Date())
        return DateUtils2.daysBetween(today, firstDay)
    }

    /**
     * Example: last prompted at 7 pending rows; inside the wait window, 12 rows prompt again
     * because 12 ≥ 7 + 5, while 11 rows do not.
     */
    private fun promptUnsyncedLocalRecords(activity: FragmentActivity) {
        val countItems = getUnsyncedRecordCount() ?: return
        if (countItems < PROMPT_MIN_COUNT) return
        val now = System.currentTimeMillis()
        // 未到下次提示时间时，只有未备份条数明显增加才再次提示
        val countWarrantsPrompt = lastLoginBackupPromptPendingCount > 0 &&
            countItems >= lastLoginBackupPromptPendingCount + 5
        if (now < nextLoginBackupPromptAt && !countWarrantsPrompt) return

        // Recorded as soon as the dialog is built, before either button is chosen.
        lastLoginBackupPromptPendingCount = countItems
        val message = "你已经保存了约" + countItems +
            "条未备份记录。当前未登录，数据只保存在本机；如果卸载应用、清除数据或更换手机，这些记录可能会丢失。登录后可以备份到云端。"
        PermissionController(activity).showConfirm(
            message,
            "稍后再说",
            "去登录",
            onCancel = {
                nextLoginBackupPromptAt = System.currentTimeMillis() + ONE_DAY_MS
            },
            onConfirm = {
                nextLoginBackupPromptAt = System.currentTimeMillis() + TWO_HOURS_MS
                activity.startActivity(LoginActivity.createIntent(activity, true))
            }
        )
    }

    /**
     * Checks run in this order: shouldShowAd returning true proceeds directly; a null free count
     * proceeds; remaining free quota consumes one use and proceeds; an automatic gate within 30
     * minutes of a cancel is dropped; otherwise a confirm dialog offers the reward ad.
     */
    private fun showAdGateThenBackup(
        activity: FragmentActivity,
        isManual: Boolean,
        autoAttempt: Boolean
    ) {
        // The cooldown is stamped when the run actually proceeds, so an ad that is declined or
        // fails leaves the cooldown untouched.
        val proceedWithBackup = {
            if (autoAttempt) {
                lastAutoBackupAttemptAt = System.currentTimeMillis()
            }
            prepareDbBackup(activity)
        }

        if (AdManager.shouldShowAd(AdTrackPosition2.LOOP_REWARD_AD) == true) {
            proceedWithBackup()
            return
        }

        // A null value means no quota is configured, and the backup proceeds without a dialog.
        val loopAdId = AdManager.getBackupFreeCount()
        if (loopAdId == null) {
            proceedWithBackup()
            return
        }

        // The check runs before the increment, so with a quota of 3 the fourth run of the day
        // reaches the ad dialog.
        if (hasFreeQuotaLeft()) {
            tryAutoBackupQuota()
            proceedWithBackup()
            return
        }

        // Returning here shows no dialog and leaves every timestamp unchanged.
        if (!isManual && !recordFreeQuotaUsageFlag()) return

        val confirmMsg = if (isManual) {
            activity.getString(R.string.backup_ad_gate_manual_message)
        } else {
            activity.getString(R.string.backup_ad_gate_auto_message)
        }
        PermissionController(activity).showConfirm(
            message = confirmMsg,
            cancelStr = "取消",
            confirmStr = "观看广告",
            onCancel = {
                if (!isManual) {
                    // Only automatic cancels open the 30-minute suppression window.
                    markAdGateCancelled()
                }
            },
            onConfirm = {
                showRewardAdThen(activity, proceedWithBackup)
            }
        )
    }

    /**
     * Shows the rewarded ad with a loading dialog around the load. onSuccess runs only after a
     * positive reward verification. Closing the ad, an unverified reward, or an error never starts
     * the backup.
     */
    private fun showRewardAdThen(activity: FragmentActivity, onSuccess: () -> Unit) {
        SdkManger.showAd(
            activity,
            AdTrackPosition2.LOOP_REWARD_AD,
            "cloud_backup",
            object : VideoAdManager.AdCallback {
                override fun onLoadStart() {
                    // Closed in onLoadFinished. The 120,000 ms timeout bounds the dialog if that
                    // callback never arrives.
                    LoadingDialog.showDialog(
                        activity,
                        "广告加载中…",
                        durationMillis = 120000L
                    )
                }

                override fun onAdClosed(rewarded: Boolean) {}

                override fun onLoadFinished() {
                    LoadingDialog.dismissCurrent()
                }

                override fun onRewardVerified(isReward: Boolean) {
                    // Callbacks are moved to the UI thread because onSuccess shows backup progress
                    // and builds dialogs.
                    activity.runOnUiThread {
                        if (isReward) {
                            onSuccess()
                        } else {
                            showText("请完整观看视频以获得备份权限")
                        }
                    }
                }

                override fun onEcpmReported(ecpm: String) {}

                override fun onError(code: Int, errorMsg: String?) {
                    activity.runOnUiThread {
                        showText(errorMsg ?: "广告加载失败")
                    }
                }
            }
        )
    }

    /**
     * Examples with a quota of 3: stored day is today and 2 used gives true; 3 used gives false;
     * stored day is yesterday gives true whatever the count, since the reset happens lazily in
     * tryAutoBackupQuota. A quota of 0 or less gives false; null gives true.
     */
    private fun hasFreeQuotaLeft(): Boolean {
        val quota = AdManager.getBackupFreeCount() ?: return true
        if (quota <= 0) return false
        val today = todayDateString()
        val quotaDay by SPDefault({ "backup_free_quota_day" }, String::class.java, "")
        val quotaUsed by SPDefault({ "backup_free_quota_used" }, Int::class.javaObjectType, 0)
        if (quotaDay != today) return true
        return quotaUsed < quota
    }

    /**
     * Example: stored day is yesterday with 3 used, so the day becomes today, the count resets to
     * 0, and then increments to 1. Each delegated assignment is persisted.
     */
    private fun tryAutoBackupQuota() {
        val quota = AdManager.getBackupFreeCount() ?: return
        if (quota <= 0) return
        val today = todayDateString()
        var quotaDay by SPDefault({ "backup_free_quota_day" }, String::class.java, "")
        var quotaUsed by SPDefault({ "backup_free_quota_used" }, Int::class.javaObjectType, 0)
        if (quotaDay != today) {
            quotaDay = today
            quotaUsed = 0
        }
        quotaUsed++
    }

    /**
     * Day strings use the default locale and time zone and are compared as plain strings against
     * the stored day.
     */
    private fun todayDateString(): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    private fun recordFreeQuotaUsageFlag(): Boolean {
        // The default 0 gives true; within 30 minutes of the last automatic cancel it gives false.
        return System.currentTimeMillis() - lastAutoBackupAdGateCancelAt >= MANUAL_PROMPT_INTERVAL_MS
    }

    private fun markAdGateCancelled() {
        lastAutoBackupAdGateCancelAt = System.currentTimeMillis()
    }

    /**
     * Does not start an upload itself: it shows at most one prompt per day that opens
     * AutoBackUpActivity, and only while auto backup is off and the user is logged in.
     */
    @SuppressLint("CheckResult")
    private fun tryAutoBackup(
        activity: FragmentActivity,
        minUnsyncedRecordCount: Int,
        requirePriorBackupPoint: Boolean
    ) {
        if (!NetworkHelper.isNetworkConnected() || !UserManager.isLogin) return
        // 手动备份提示每天最多一次
        if (!isManualBackupPromptDue()) return

        val autoBackUp by SPDefault({ "auto_backup" }, Boolean::class.javaObjectType, false)
        if (autoBackUp) {
            return
        }

        val recordCount = getUnsyncedRecordCount() ?: return
        if (recordCount <= 0) return

        // Example: launch passes (0, false), so 1 row prompts; resume passes (5, true), so 5 rows
        // return here and 6 prompt.
        if (requirePriorBackupPoint && recordCount <= minUnsyncedRecordCount) return

        // May use the cached response, so the cloud count shown can predate the latest upload
        // until clearCachedUserInfo runs. An empty result or an error never reaches the success
        // branch, which leaves the day unmarked so a later call can prompt again.
        fetchUserMoodaInfo()
            .observeIO()
            .bindToLifecycle(activity)
            .iOToMain()
            .subscribe(
                { userInfo ->
                    markManualBackupPromptShown()
                    PermissionController(activity).showConfirm(
                        message = activity.getString(
                            R.string.manual_backup_prompt_message,
                            recordCount,
                            LocalBackupUploadStats.cloudCount(userInfo)
                        ),
                        cancelStr = "取消",
                        confirmStr = "去备份",
                        onCancel = null,
                        onConfirm = { AutoBackUpActivity.start(activity) }
                    )
                },
                { logError(it) }
            )
    }

    private fun isManualBackupPromptDue(): Boolean {
        val todayText = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val lastShown by SPDefault({ "last_manual_backup_prompt_day" }, String::class.java, "")
        return lastShown != todayText
    }

    private fun markManualBackupPromptShown() {
        val todayText = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        var lastShown by SPDefault({ "last_manual_backup_prompt_day" }, String::class.java, "")
        lastShown = todayText
    }

    /**
     * Final step before the database upload. It always fetches fresh user info rather than the
     * cache and computes local counts on the IO scheduler. When the cloud is ahead, it asks before
     * overwriting. Errors hide progress, post false on "refresh_auto_back_up" and show the
     * message.
     */
    @SuppressLint("CheckResult")
    private fun checkCloudBackup(activity: FragmentActivity) {
        UserManager.moodaService.getUserMoodaInfo()
            .observeIO()
            .flatMap { rsp ->
                if (!rsp.isSuccess || rsp.busParam == null) {
                    // A failed or empty response ends in an error, so no upload starts.
                    return@flatMap Observable.error<Pair<UserMoodaInfoRsp, LocalBackupStructuralCounts>>(Exception(rsp.msg))
                }
                val userInfo = rsp.busParam as UserMoodaInfoRsp
                // The local counts are computed on the IO scheduler, off the thread that delivered
                // the network response.
                Observable.fromCallable { userInfo to LocalBackupUploadStats.localCounts() }
                    .subscribeOn(Schedulers.io())
            }
            .bindToLifecycle(activity)
            .iOToMain()
            .subscribe(
                { (userInfo, localCounts) ->
                    if (LocalBackupUploadStats.cloudAheadOfLocal(userInfo, localCounts)) {
                        // 云端数据比本地更多时，先确认是否仍要覆盖云端
                        (activity as? AutoBackUpActivity)?.hideBackupProgress()
                        val warningMessage = activity.getString(
                            R.string.backup_overwrite_cloud_richer_message,
                            LocalBackupUploadStats.cloudCount(userInfo),
                            localCounts.resolveTotalRowsExcludingDayCard()
                        )
                        PermissionController(activity).showConfirm(
                            message = warningMessage,
                            cancelStr = "取消",
                            confirmStr = "仍要备份",
                            onCancel = null,
                            onConfirm = { uploadDbBackup(activity, userInfo) }
                        )
                        return@subscribe
                    }
                    uploadDbBackup(activity, userInfo)
                },
                {
                    // This path also catches the error raised for a failed or empty response.
                    logCloudCheckError(it)
                    (activity as? AutoBackUpActivity)?.hideBackupProgress()
                    LiveEventBus.get()
                        .with("refresh_auto_back_up", Boolean::class.javaObjectType)
                        .post(false)
                    showText(it.message ?: "备份失败")
                }
            )
    }

    /**
     * Runs at most once per day and only when the cloud holds more than the device. A failed
     * response completes empty, so nothing shows and the day is not marked.
     */
    @SuppressLint("CheckResult")
    fun checkCloudResumeOnLogin(activity: FragmentActivity) {
        if (!NetworkHelper.isNetworkConnected() || !UserManager.isLogin) return
        if (!isCloudResumePromptDue()) return

        UserManager.moodaService.getUserMoodaInfo()
            .observeIO()
            .flatMap { rsp ->
                if (!rsp.isSuccess || rsp.busParam == null) {
                    return@flatMap Observable.empty<Pair<UserMoodaInfoRsp, LocalBackupStructuralCounts>>()
                }
                val userInfo = rsp.busParam as UserMoodaInfoRsp
                Observable.fromCallable { userInfo to LocalBackupUploadStats.localCounts() }
                    .subscribeOn(Schedulers.io())
            }
            .bindToLifecycle(activity)
            .iOToMain()
            .subscribe(
                { (userInfo, localCounts) ->
                    if (!LocalBackupUploadStats.cloudAheadOfLocal(userInfo, localCounts)) return@subscribe
                    // Marked only when the dialog will actually show, so a call where the cloud is
                    // not ahead can be repeated the same day.
                    markCloudResumePromptShown()
                    val resumeMessage = activity.getString(
                        R.string.backup_resume_prompt_message,
                        LocalBackupUploadStats.cloudCount(userInfo),
                        localCounts.resolveTotalRowsExcludingDayCard()
                    )
                    PermissionController(activity).showConfirm(
                        message = resumeMessage,
                        cancelStr = "稍后",
                        confirmStr = "去恢复",
                        onCancel = null,
                        onConfirm = { downloadCloudBackupToFile(activity) }
                    )
                },
                { logResumeError(it) }
            )
    }

    /**
     * Zip pairs the first values of both sources, so the summed total is emitted only after each
     * source has produced one. ImageUploadStartObserver then chooses between uploading images and
     * going straight to the cloud check.
     */
    private fun prepareDbBackup(activity: FragmentActivity) {
        (activity as? AutoBackUpActivity)?.showBackupProgress()
        Observable.zip(
            DataRepository.getInstance().observeUnsyncedCount().observeIO(),
            DBManager.getInstance().needUploadImageNum,
            BiFunction<Long, Long, Long> { todayCards: Long, photos: Long -> todayCards + photos }
        )
            .iOToMain()
            .bindToLifecycle(activity)
            .subscribe(
                ImageUploadStartObserver(activity)
            )
    }

    /**
     * Receives the zipped total as Any, so it casts through Number. It disposes its own
     * subscription on complete or error.
     */
    private class ImageUploadStartObserver(
        private val activity: FragmentActivity
    ) : Observer<Any> {

        private var subscription: Disposable? = null

        override fun onSubscribe(disposable: Disposable) {
            subscription = disposable
        }

        override fun onNext(count: Any) {
            handleImageCountForUpload((count as Number).toLong())
        }

        override fun onError(error: Throwable) {
            handleImageQueryError(error)
        }

        override fun onComplete() {
            subscription?.dispose()
        }

        /**
         * Example: a total of 0 goes straight to checkCloudBackup; a total of 3 starts a new
         * image-upload session.
         */
        private fun handleImageCountForUpload(imageCount: Long) {
            if (imageCount <= 0) {
                checkCloudBackup(activity)
                return
            }

            // 先上传图片，上传结果通过事件回调后再备份数据库
            val sessionId = UUID.randomUUID().toString()
            activeAutoBackUpImageSessions[activity] = sessionId
            registerImageResultListener(activity)
            // The service starts only from the permission helper's callback.
            NotificationPermissionHelper.requestNotificationPermission(activity, 20004) {
                startImageUploadService(activity, sessionId)
            }
        }

        private fun handleImageQueryError(error: Throwable) {
            error.logError()
            (activity as? AutoBackUpActivity)?.hideBackupProgress()
            subscription?.dispose()
        }

        private fun startImageUploadService(activity: FragmentActivity, sessionId: String) {
            // Reset before each upload so the later snapshot reflects only this run.
            OssUploadTracker.reset()
            UploadImage2Service.start(activity, true, sessionId)
        }
    }

    /**
     * Guarded by the weak map, so repeated runs on the same activity add at most one observer.
     */
    private fun registerImageResultListener(activity: FragmentActivity) {
        if (autoBackUpImageResultRegistered.containsKey(activity)) return
        LiveEventBus.get()
            .with(
                "auto_back_up_image_result",
                AutoBackupImageUploadResult::class.java
            )
            .observe(activity) { result ->
                onImageUploadResult(activity, result)
            }
        autoBackUpImageResultRegistered[activity] = Unit
    }

    private fun onImageUploadResult(
        activity: FragmentActivity,
        result: AutoBackupImageUploadResult?
    ) {
        // An activity with no open session ignores the event.
        val expectedSessionId = activeAutoBackUpImageSessions[activity] ?: return
        // A null result also fails this comparison, so result is non-null below.
        if (result?.sessionId != expectedSessionId) return

        // On success the session stays open until ImagesUploadedObserver consumes it.
        if (result.success) {
            confirmImagesUploadedThenStartDbBackup(activity, expectedSessionId)
            return
        }

        activeAutoBackUpImageSessions.remove(activity)
        (activity as? AutoBackUpActivity)?.hideBackupProgress()
        LiveEventBus.get()
            .with("refresh_auto_back_up", Boolean::class.javaObjectType)
            .post(false)
        showText("图片上传失败，已暂停本次备份")
    }

    /**
     * Recounts pending items after the image service reports success, using the same zipped sum,
     * before allowing the database backup.
     */
    private fun confirmImagesUploadedThenStartDbBackup(
        activity: FragmentActivity,
        sessionId: String
    ) {
        Observable
            .zip(
                DataRepository.getInstance().observeUnsyncedCount().observeIO(),
                DBManager.getInstance().needUploadImageNum,
                BiFunction<Long, Long, Long> { todayCards: Long, photos: Long -> todayCards + photos }
            )
            .iOToMain()
            .bindToLifecycle(activity)
            .subscribe(
                ImagesUploadedObserver(activity, sessionId)
            )
    }

    /**
     * Continues to the cloud check only if this session is still the current one for the activity.
     */
    private class ImagesUploadedObserver(
        private val activity: FragmentActivity,
        private val sessionId: String
    ) : Observer<Any> {

        private var subscription: Disposable? = null

        override fun onSubscribe(disposable: Disposable) {
            subscription = disposable
        }

        override fun onNext(count: Any) {
            handleUploadedCount((count as Number).toLong())
        }

        override fun onError(error: Throwable) {
            val autoBackUpActivity = activity as? AutoBackUpActivity
            error.logError()
            // Clearing the session makes any later result for it a no-op.
            activeAutoBackUpImageSessions.remove(activity)
            autoBackUpActivity?.hideBackupProgress()
            LiveEventBus.get()
                .with("refresh_auto_back_up", Boolean::class.javaObjectType)
                .post(false)
            subscription?.dispose()
        }

        override fun onComplete() {
            subscription?.dispose()
        }

        /**
         * The session is checked and then removed, so each session continues at most once.
         * Oversized skipped files show the limit dialog and the run still goes on. Example: 0
         * remaining goes on to checkCloudBackup; 2 remaining pause the run.
         */
        private fun handleUploadedCount(todayTotal: Long) {
            if (activeAutoBackUpImageSessions[activity] != sessionId) return
            activeAutoBackUpImageSessions.remove(activity)

            val waterfall = OssUploadTracker.snapshot()
            if (waterfall.hasSkippedOversize()) {
                UploadLimitDialog.showUploadLimitDialog(activity, waterfall)
                checkCloudBackup(activity)
                return
            }

            if (todayTotal <= ZERO_COUNT) {
                checkCloudBackup(activity)
                return
            }

            (activity as? AutoBackUpActivity)?.hideBackupProgress()
            LiveEventBus.get()
                .with("refresh_auto_back_up", Boolean::class.javaObjectType)
                .post(false)
            showText("仍有图片未上传完成，已暂停本次备份")
        }
    }

    /**
     * Passes the user id and the cloud file's update time to the upload service, and starts it
     * only from the permission callback.
     */
    private fun uploadDbBackup(activity: FragmentActivity, userInfo: UserMoodaInfoRsp) {
        NotificationPermissionHelper.requestNotificationPermission(activity, 20005) {
            AutoUploadDbDataService.startUpload(
                activity,
                userInfo.userId,
                "auto_backup",
                userInfo.backUpFileUpdatedAt
            )
        }
    }

    private fun isCloudResumePromptDue(): Boolean {
        val todayText = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val lastShown by SPDefault({ "last_cloud_resume_prompt_day" }, String::class.java, "")
        return lastShown != todayText
    }

    private fun markCloudResumePromptShown() {
        val todayText = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        var lastShown by SPDefault({ "last_cloud_resume_prompt_day" }, String::class.java, "")
        lastShown = todayText
    }

    /**
     * Downloads the backup JSON to a fixed local file, creating parent folders first, then hands
     * off to RestoreDelegate. A non-success response or blank JSON throws, so the error branch
     * dismisses the loading dialog and shows the message instead of restoring.
     */
    @SuppressLint("CheckResult")
    private fun downloadCloudBackupToFile(activity: FragmentActivity) {
        val backupFile = File(
            BackupController.cloudBackupPath + File.separator + BackupController.backupFileName
        )
        LoadingDialog.showDialog(activity, "从云端载入数据中...")
        UserManager.moodaService
            .getUserMoodaBackUpJson()
            .subscribeOn(Schedulers.io())
            .map { rsp ->
                if (!rsp.isSuccess) {
                    throw Exception(rsp.msg)
                }
                val json = rsp.busParam?.json
                if (json.isNullOrBlank()) {
                    throw Exception("暂无备份内容")
                }
                backupFile.parentFile?.mkdirs()
                // Overwrites any existing file at this path.
                backupFile.writeText(json)
            }
            .bindToLifecycle(activity)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    LoadingDialog.dismissCurrent()
                    RestoreDelegate.restoreBackup(activity, 0)
                },
                {
                    LoadingDialog.dismissCurrent()
                    showText(it.message ?: "载入失败")
                }
            )
    }

    private fun logCloudCheckError(error: Throwable) {
        error.logError()
    }

    private fun logResumeError(error: Throwable) {
        error.logError()
    }

    private fun logError(error: Throwable) {
        error.logError()
    }

    /**
     * Forces the next fetchUserMoodaInfo to call the network.
     */
    fun clearCachedUserInfo() {
        cachedUserInfo = null
    }

    /**
     * Serves the cached response when present. Otherwise it fetches and caches only a successful,
     * non-null body. A failure completes empty, so subscribers see neither a value nor an error.
     */
    private fun fetchUserMoodaInfo(): Observable<UserMoodaInfoRsp> = cachedUserInfo?.let {
        Observable.just(it)
    } ?: UserManager.moodaService.getUserMoodaInfo().flatMap { rsp ->
        if (rsp.isSuccess && rsp.busParam != null) {
            val userInfo = rsp.busParam as UserMoodaInfoRsp
            cachedUserInfo = userInfo
            return@flatMap Observable.just(userInfo)
        }
        Observable.empty<UserMoodaInfoRsp>()
    }

}
