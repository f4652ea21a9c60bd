/*
 * Shows the cloud backup screen and keeps it in step with backup runs. onCreate wires the toolbar,
 * binds the auto-backup switch to a stored preference and hands the backup button to
 * AutoBackUp.startManualBackup. It then loads the cloud copy's info once. Each
 * "refresh_auto_back_up" event closes the progress dialog and loads that info again.
 * showBackupProgress is public, and only hideBackupProgress is called inside this class.
 */
package com.jalvazo.diary.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.appbar.MaterialToolbar
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.sniffer.applyToolbarInsets
import com.jalvazo.diary.backup.LocalBackupUploadStats
import com.jalvazo.diary.controller.AutoBackUp
import com.jalvazo.diary.data.constant.AUTO_BACKUP
import com.jalvazo.diary.data.manager.UserManager
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.logError
import com.miroto.mumulibrary.extentions.observeIO
import com.miroto.mumulibrary.popup.LoadingDialog
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle

/**
 * The cloud backup screen: back up now (through AutoBackUp's gate), backing up on its own, the
 * cloud copy's time and size, and the backup history (toolbar menu).
 */
class AutoBackUpActivity : BaseFragmentActivity() {

    /**
     * Persisted through SPDefault under the key AUTO_BACKUP with false as its default, so the
     * switch shows the stored value each time the screen opens.
     */
    private var autoBackUp by SPDefault({ AUTO_BACKUP }, Boolean::class.javaObjectType, false)

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AutoBackUpActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_backup)
        findViewById<View>(R.id.auto_backup_toolbar_container).applyToolbarInsets()
        findViewById<TextView>(R.id.auto_backup_toolbar_title).text = "云端备份"
        findViewById<MaterialToolbar>(R.id.top_tool_bar).apply {
            setNavigationOnClickListener { finish() }
            inflateMenu(R.menu.auto_backup_toolbar_menu)
            // Every menu item opens the history, since the listener never looks at which item was
            // tapped; returning true marks the click as handled.
            setOnMenuItemClickListener {
                MoodaBackupHistoryActivity.start(this@AutoBackUpActivity)
                true
            }
        }
        findViewById<SwitchCompat>(R.id.auto_backup).apply {
            isChecked = autoBackUp
            // Each toggle is written straight to the preference; no backup starts here.
            setOnCheckedChangeListener { _, checked -> autoBackUp = checked }
        }
        findViewById<View>(R.id.tv_backup).setOnClickListener { AutoBackUp.startManualBackup(this) }
        // Posted when a backup run ends (true on success) or a restore changed the cloud copy.
        LiveEventBus.get().with("refresh_auto_back_up", Boolean::class.javaObjectType).observe(this) {
            // The dialog is dismissed whatever value is posted, so a failed run clears it too.
            hideBackupProgress()
            loadCloudInfo()
        }
        // First load; without a login loadCloudInfo returns at once and the labels keep their
        // layout text.
        loadCloudInfo()
    }

    fun showBackupProgress() {
        LoadingDialog.showDialog(this, "正在备份…")
    }

    fun hideBackupProgress() {
        LoadingDialog.dismissCurrent()
    }

    @SuppressLint("CheckResult")
    private fun loadCloudInfo() {
        if (!UserManager.isLogin) return
        // The request runs on the IO scheduler, is disposed with this activity's lifecycle and
        // delivers on the main thread; errors are only logged.
        UserManager.moodaService.getUserMoodaInfo()
            .observeIO()
            .bindToLifecycle(this)
            .iOToMain()
            .subscribe({ rsp ->
                val info = rsp.busParam?.takeIf { rsp.isSuccess } ?: return@subscribe
                findViewById<TextView>(R.id.tv_backup_time).text =
                    getString(R.string.backup_record_time_prefix) + (info.backUpFileUpdatedAt ?: "暂无")
                findViewById<TextView>(R.id.tv_backup_stats).text =
                    "云端共 ${LocalBackupUploadStats.cloudCount(info)} 条记录"
            }, { it.logError() })
    }
}
