/*
 * Drives the in-app upgrade flow. checkUpdate reads the upgrade settings from UserManager and
 * starts a download with no listener. When the upgrade is forced or the caller asks, it also
 * builds and shows the update dialog. Pressing the dialog's confirm button swaps the buttons for a
 * progress bar and starts a second download, whose DownloadCallback reports progress and then
 * installs the file or reports failure. FlowerMedalDialogManager.dialogShown is set true each time
 * this code shows an update dialog and false each time it dismisses one. For a forced upgrade, a
 * new dialog is shown after both success and failure.
 */
package com.jalvazo.diary.controller

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jalvazo.diary.R
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.dialog.FlowerMedalDialogManager
import com.jalvazo.diary.launch.InitGlobalDataStep
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.post
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.utils.RoundCornerTransformation
import com.miroto.mumulibrary.view.FontButton
import com.miroto.mumulibrary.view.FontTextView
import com.miroto.mumulibrary.widget.MyDialog
import com.miroto.utillibrary.util.FileDownloader
import com.miroto.utillibrary.widget.CustomProgressBar

import java.io.File

object UpdateController {
    /** Where the new version's APK is saved, under the app's external files. */
    private const val APK_DIR = "/apk"

    /**
     * Receives the events of one download started from one dialog. forced and onDismiss are kept
     * so that a replacement dialog can be built with the same dismiss callback.
     */
    private class DownloadCallback(
        private val bar:              CustomProgressBar?,
        private val dialog:           MyDialog,
        private val forced:           Boolean,
        private val context:          Context,
        private val onDismiss:        (() -> Unit)?
    ) : FileDownloader.DownloadListener {

        override fun onProgress(progress: Int) {
            bar?.setState(102)
            bar?.setProgress(progress)
        }

        override fun onSuccess(file: File) {
            bar?.setProgress(100)
            // The install and dialog work is deferred through post rather than run inside the
            // downloader's callback.
            post {
                installAndReopen(file, dialog, forced, context, onDismiss)
            }
        }

        override fun onFailed(msg: String) {
            showText("\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5")
            dialog.dismiss()
            // The flag is cleared before any replacement dialog is shown, so it tracks whichever
            // dialog is currently up.
            FlowerMedalDialogManager.dialogShown = false
            if (forced) {
                post {
                    reopenUpdateDialog(context, onDismiss)
                }
            }
        }

        private fun reopenUpdateDialog(context: Context, onDismiss: (() -> Unit)?) {
            // Force mode is read again from the current settings rather than reusing the forced
            // field.
            val isForce = UserManager.getAppSetting().upGrade.isForceUpGrade
            createUpdateDialog(context, isForce, onDismiss).show()
            FlowerMedalDialogManager.dialogShown = true
        }

        private fun installAndReopen(
            file: File,
            dialog: MyDialog,
            forced: Boolean,
            context: Context,
            onDismiss: (() -> Unit)?
        ) {
            // The install intent is launched before the dismiss, and the dismiss listener then
            // releases FileDownloader and runs onDismiss.
            installApk(file)
            dialog.dismiss()
            FlowerMedalDialogManager.dialogShown = false

            if (forced) {
                val isForce = UserManager.getAppSetting().upGrade.isForceUpGrade
                createUpdateDialog(context, isForce, onDismiss).show()
                FlowerMedalDialogManager.dialogShown = true
            }
        }
    }

    /**
     * Each finder is a lambda over the inflated view, so the object holds no widget references
     * between dialogs and every caller looks the widget up again.
     */
    private val btnLayout = { view: View ->
        view.findViewById<LinearLayout>(R.id.btn_layout)
    }

    private val cancel = { view: View ->
        view.findViewById<FontButton>(R.id.cancle)
    }

    private val content = { view: View ->
        view.findViewById<FontTextView>(R.id.content)
    }

    private val enter = { view: View ->
        view.findViewById<FontButton>(R.id.enter)
    }

    private val bg =  {view: View ->
        view.findViewById<ImageView>(R.id.iv_bg_update)
    }

    private val rewardProgress = { view: View ->
        view.findViewById<CustomProgressBar>(R.id.time_reward_progress)
    }

    /**
     * Uses the application context, so no activity is needed; every launched intent carries
     * FLAG_ACTIVITY_NEW_TASK for that reason. On Android 8.0 and later without install permission,
     * it opens this app's unknown-sources settings page, shows a hint and returns without
     * installing, so the user must start the update again.
     */
    fun installApk(file: File) {
        val context = ActivityStackManager.getApplicationContext()
        // Android 8.0+ 动态权限检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !context.packageManager.canRequestPackageInstalls()
        ) {
            try {
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    data = Uri.parse("package:${context.packageName}")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (NonFatal: Exception) {
                Log.error(NonFatal)
            }
            showText("\u8bf7\u5148\u5141\u8bb8\u300c\u5b89\u88c5\u672a\u77e5\u5e94\u7528\u300d\uff0c\u8bbe\u7f6e\u5b8c\u6210\u540e\u8bf7\u518d\u6b21\u66f4\u65b0")
            return
        }
        // 构建安装意图
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // The authority must match a FileProvider declared as "<package>.fileProvider".
            // Otherwise getUriForFile throws, and the catch shows an error toast.
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileProvider",
                file
            )
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            // clipData is set in addition to data so that the read-URI grant travels with the
            // content URI.
            intent.clipData = ClipData.newRawUri("", uri)
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.error(e)
            showText("\u65e0\u6cd5\u6253\u5f00\u5b89\u88c5\u754c\u9762")
        }

    }

    /**
     * 检查app更新
     * @return true: 已处理, false:未处理
     */
    fun checkUpdate(
        context: Context,
        isSetting: Boolean,
        onDismiss: (() -> Unit)? = null
    ): Boolean {
        return try {
            // Returns false before reading any upgrade setting when
            // InitGlobalDataStep.settingsFetched is true.
            if(InitGlobalDataStep.settingsFetched) return false

            // 只在需要更新时才检查更新
            if (!UserManager.getAppSetting().upGrade.isUpGrade) {
                return false
            }

            // 静默下载
            FileDownloader.download(UserManager.getAppSetting().upGrade.downloadLink!!, APK_DIR, null)

            // Example: with forced false and isSetting true, the dialog is shown and the method
            // returns true. With both false, it returns false, but the silent download above has
            // still started.
            val isForceUpGrade = UserManager.getAppSetting().upGrade.isForceUpGrade
            val isShow = isForceUpGrade || isSetting

            // 只在需要显示时才创建和显示弹窗
            if (isShow) {
                createUpdateDialog(context, isForceUpGrade, onDismiss).show()
                FlowerMedalDialogManager.dialogShown = true
                return true
            } else {
                return false
            }
        } catch (NonFatal: Exception) {
            // Any exception, including a null downloadLink hitting the non-null assertion, ends
            // here and makes the method report the update as unhandled.
            Log.error(NonFatal)
            false
        }
    }

    // 创建更新弹窗
    private fun createUpdateDialog(
        context: Context,
        forced: Boolean,
        onDismiss: (() -> Unit)?
    ): MyDialog {
        val dialog = MyDialog(context, R.style.transparent_dialog)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null)

        dialog.setView(view)
        // Outside taps cannot close the dialog; the back key is handled by the listener below.
        dialog.setCanceledOnTouchOutside(false)
        content(view).text = UserManager.getAppSetting().upGrade.newVersionDesc.toString()
        Glide.with(view)
            .load(R.drawable.bg_update)
            .apply(RequestOptions.bitmapTransform(RoundCornerTransformation(context, 5f, 5f, 0f, 0f)))
            .into(bg(view))

        // In forced mode the cancel button is hidden, so confirm is the only control left.
        if (forced) {
            cancel(view).visibility = View.GONE
            enter(view).setBackgroundResource(R.drawable.bg_update_full_confirm)
            enter(view).text = "\u6211\u77e5\u9053\u4e86"
        } else {
            cancel(view).setThrottledClick {
                dialog.dismiss()
                FlowerMedalDialogManager.dialogShown = false
            }
        }

        // pb may be null if the layout has no such bar. Every use of it is null-safe, so the
        // download still runs without any progress display.
        val pb = rewardProgress(view)
        pb?.setProgress(0)

        // Each press starts a new download with a fresh DownloadCallback bound to this dialog.
        enter(view).setThrottledClick {
            // 切换 UI 到进度条
            btnLayout(view)?.visibility = View.GONE
            rewardProgress(view)?.visibility = View.VISIBLE
            pb?.setProgress(0)
            pb?.setState(102)

            // 开始下载
            FileDownloader.download(
                UserManager.getAppSetting().upGrade.downloadLink!!,
                APK_DIR,
                DownloadCallback(
                    bar       = pb,
                    dialog    = dialog,
                    forced    = forced,
                    context   = context,
                    onDismiss = onDismiss
                )
            )
        }

        // For a non-forced upgrade, back dismisses the dialog, clears the flag and returns false.
        // For a forced upgrade, it returns true, which consumes the back press and keeps the
        // dialog open.
        dialog.setOnKeyListener { di, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!forced) {
                    di?.dismiss()
                    FlowerMedalDialogManager.dialogShown = false
                    return@setOnKeyListener false
                } else {
                    return@setOnKeyListener true
                }
            }
            false
        }
        // Runs on every dismissal, including those made by DownloadCallback just before it shows a
        // replacement dialog, so onDismiss can run more than once during a forced upgrade.
        dialog.setOnDismissListener { _ ->
            FileDownloader.release()
            onDismiss?.invoke()
        }

        return dialog
    }

}
