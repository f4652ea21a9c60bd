/*
 * Builds the ongoing progress notification for a backup. createNotification makes sure the channel
 * exists, then returns a builder. The caller shows that builder through getNotificationManager.
 */
package com.jalvazo.time.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/** The notification of a running backup, on its own low-importance channel. */
class BackupNotificationHelper(private val context: Context) {

    fun getNotificationManager(): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** [progress] is a percentage; 0 shows an indeterminate bar. */
    fun createNotification(
        title: String,
        text: String,
        progress: Int,
        contentIntent: PendingIntent
    ): NotificationCompat.Builder {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26. Creating one with an id that already exists updates
            // that channel rather than adding another, so this can run before every notification.
            getNotificationManager().createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "数据备份", NotificationManager.IMPORTANCE_LOW)
            )
        }
        // The builder is returned unbuilt so the caller can still change it before build().
        // setOngoing keeps the user from swiping the notification away while the backup runs.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .setContentTitle(title)
            .setContentText(text)
            .setProgress(100, progress, progress == 0)
            .setContentIntent(contentIntent)
            .setOngoing(true)
    }

    private companion object {
        const val CHANNEL_ID = "backup"
    }
}
