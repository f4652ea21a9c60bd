package com.jalvazo.time.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.prefs.AppPreferences
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.ui.Timing2Activity
import com.jalvazo.time.utils.DateUtils2
import java.util.Date

/**
 * Started on each minute tick while a timing runs: shows how long the timed todo has run in an
 * ongoing notification that opens the timing screen, then stops.
 */
class Timing2Service : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val prefs = AppPreferences(this)
        val todoId = prefs.timingInvestId
        val todo = if (todoId != -1L) DataRepository.getInstance().getTodoById(todoId) else null
        if (todo != null) {
            val minutes = DateUtils2.minutesBetween(Date(), DateUtils2.parseDateTime(prefs.timingStartDate))
            // The extra key matches Timing2Activity's EXTRA_TODO_ID. NEW_TASK is needed because a
            // service context starts the activity.
            val open = Intent(this, Timing2Activity::class.java)
                .putExtra("todoId", todoId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(todo.content)
                .setContentText("已计时${minutes}分钟")
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .build()
            // The fixed id makes each tick replace the previous notification instead of adding
            // another.
            manager(this).notify(NOTIFICATION_ID, notification)
        }
        // stopSelf(startId) stops the service only if no newer start has arrived. START_NOT_STICKY
        // keeps the system from restarting it after it is killed.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "timing"
        private const val NOTIFICATION_ID = 2001

        fun start(context: Context) {
            context.startService(Intent(context, Timing2Service::class.java))
        }

        /** Removes the timing notification once the timing ends. */
        fun cancel(context: Context) {
            manager(context).cancel(NOTIFICATION_ID)
        }

        private fun manager(context: Context): NotificationManager {
            val manager = context.getSystemService(NotificationManager::class.java)
            // Channels exist only from API 26. Creating the same channel id again on later calls
            // does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "计时", NotificationManager.IMPORTANCE_LOW))
            }
            return manager
        }
    }
}
