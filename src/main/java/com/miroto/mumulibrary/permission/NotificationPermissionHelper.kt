/*
 * Asks for the notification permission on Android 13 and later, and runs the caller's action
 * whether or not it is granted. requestNotificationPermission runs the action at once when no
 * request is needed. Otherwise it parks the action in pendingAction and asks the system. The
 * activity must pass its permission result to handlePermissionResult, which clears the slot, calls
 * showText on denial and then runs the action.
 */
package com.miroto.mumulibrary.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.miroto.mumulibrary.extentions.showText

object NotificationPermissionHelper {
    const val REQUEST_CODE_NOTIFICATION = 20004
    const val REQUEST_CODE_NOTIFICATION_RETRY = 20005

    /**
     * Holds a single action, so a second request made before the first result arrives overwrites
     * the first action, which then never runs.
     */
    private var pendingAction: (() -> Unit)? = null

    @JvmStatic
    fun handlePermissionResult(
        activity: FragmentActivity,
        requestCode: Int,
        grantResults: IntArray
    ): Boolean {
        // Returning false lets the caller route other request codes elsewhere.
        if (requestCode != REQUEST_CODE_NOTIFICATION &&
            requestCode != REQUEST_CODE_NOTIFICATION_RETRY
        ) {
            return false
        }

        val action = pendingAction
        // Cleared before invoking, so a repeated result cannot run the same action twice.
        pendingAction = null
        // An empty grantResults counts as a denial, and the action still runs after the message.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showText("未开启通知权限，上传/备份仍会进行，通知栏可能不显示进度")
        }
        action?.invoke()
        return true
    }


    @JvmStatic
    fun requestNotificationPermission(
        activity: FragmentActivity,
        requestCode: Int,
        action: () -> Unit
    ) {
        // Below API 33, POST_NOTIFICATIONS is not a runtime permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            action()
            return
        }
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            action()
            return
        }
        pendingAction = action
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            requestCode
        )
    }
}
